/*
 * Drop-down menu with three rows, each opening a screen from the given activity: group creation,
 * adding friends, or the QR scanner. The constructor inflates the layout and wires every row to
 * onClick, which launches the chosen screen and then closes the menu.
 */
package com.jaltatec.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaltatec.chat.R;
import com.jaltatec.chat.activity.AddFriendsOneActivity;
import com.jaltatec.chat.activity.CreatChatRoomActivity;
import com.jaltatec.chat.zxing.qrcode.MipcaActivityCapture;

/**
 * 聊天主界面右上角"+"菜单：发起群聊、添加朋友、扫一扫
 */
public class AddPopWindow extends PopupWindow implements View.OnClickListener {

    private final Activity activity;

    public AddPopWindow(Activity activity) {
        // The window is sized to its content and is focusable, so it receives key events such as
        // Back while it is shown.
        super(LayoutInflater.from(activity).inflate(R.layout.popupwindow_add, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        View content = getContentView();
        content.findViewById(R.id.re_create_group).setOnClickListener(this);
        content.findViewById(R.id.re_add_friend).setOnClickListener(this);
        content.findViewById(R.id.re_scan).setOnClickListener(this);
        setOutsideTouchable(true);
        // A transparent background together with setOutsideTouchable lets a touch outside the menu
        // close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.AnimationPreview);
    }

    public void showPopupWindow(View parent) {
        // Calling this again while the menu is open closes it, so one toolbar button both opens
        // and closes the menu.
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(parent, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Class<?> target;
        if (id == R.id.re_create_group) {
            target = CreatChatRoomActivity.class;
        } else if (id == R.id.re_add_friend) {
            target = AddFriendsOneActivity.class;
        } else {
            target = MipcaActivityCapture.class;
        }
        activity.startActivity(new Intent(activity, target));
        dismiss();
    }
}
