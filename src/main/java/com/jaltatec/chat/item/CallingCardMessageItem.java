/*
 * Shows a personal-card message as a card and opens the user's profile on tap, reading fields from
 * the JSON the parent has parsed.
 */
package com.jaltatec.chat.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jaltatec.chat.activity.UserInfoActivity;
import com.jaltatec.message.struct.IMStruct002;

/**
 * 名片消息体：点击打开该用户的资料
 */
public class CallingCardMessageItem extends CardMessageItem implements View.OnClickListener {

    public CallingCardMessageItem(Context context) {
        super(context, "个人名片");
        setOnClickListener(this);
    }

    @Override
    public void setIMStruct002(IMStruct002 message) {
        super.setIMStruct002(message);
        // Runs after super has filled json, replacing the parent's detail line with the first
        // non-empty phone field or the signature.
        detailView.setText(first("mobilePhone", "phone", "sign"));
    }

    @Override
    public void onClick(View v) {
        String id = first("userId", "id");
        // first returns an empty string when neither key has a value, so a tap on a card without
        // an id does nothing.
        if (!id.isEmpty()) {
            Intent intent = new Intent(getContext(), UserInfoActivity.class);
            intent.putExtra("id", Integer.parseInt(id));
            getContext().startActivity(intent);
        }
    }
}
