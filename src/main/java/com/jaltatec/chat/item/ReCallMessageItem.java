/*
 * Shows a notice that a user recalled a message. setIMStruct002 picks a user id from the message,
 * loads that user through WeChatDBManager, and shows the nickname in quotes followed by the fixed
 * Chinese suffix. For a user with nickname X, the text is "X" plus 撤回了一条消息.
 */
package com.jaltatec.chat.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.item.manager.IMessageItem;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.mobilecomps.contacts.User;

public class ReCallMessageItem extends LinearLayout implements IMessageItem {
    private Context mContext;

    private TextView textView;

    private WeChatDBManager weChatDBManager;

    public ReCallMessageItem(Context context) {
        super(context);
        mContext = context;
        setBackgroundResource(R.color.transparent);
        // Each item creates its own database manager, which setIMStruct002 uses for the user
        // lookup.
        weChatDBManager = new WeChatDBManager(context);

        LinearLayout.LayoutParams mLineaLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        setLayoutParams(mLineaLayoutParams);
        LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.chat_item_recallmessage, this);
        textView = (TextView) view.findViewById(R.id.recallmessage);
    }

    @Override
    public View messageView() {
        return this;
    }

    @Override
    public ViewSize messageViewSize() {
        return null;
    }

    @Override
    public void setIMStruct002(IMStruct002 message) {
        // 更改这条文本的显示文字
        User currentUser;
        // A pUserId of 0 marks a one-to-one chat, so the sender is named. Any other value names
        // the user stored in pUserId.
        if (message.getpUserId() == 0) {
            //用户
            currentUser = weChatDBManager.getOneUserById(message.getFromUserId());
        } else {
            //群组
            currentUser = weChatDBManager.getOneUserById(message.getpUserId());
        }
        // The lookup must find a user, because getNickName is called on the result without a null
        // check.
        textView.setText("\"" + currentUser.getNickName() + "\"" + "撤回了一条消息");

    }

    @Override
    public boolean getIsInUse() {
        return isShown();
    }

    @Override
    public void setIsInUse(boolean isInUse) {

    }


    @Override
    public void prepareForReuse() {

    }
}
