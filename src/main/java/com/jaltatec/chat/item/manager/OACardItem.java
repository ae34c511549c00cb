/*
 * Card message labelled OA; layout and field reading are inherited from the parent.
 */
package com.jaltatec.chat.item.manager;

import android.content.Context;

import com.jaltatec.chat.item.CardMessageItem;

/**
 * OA卡片消息体
 */
public class OACardItem extends CardMessageItem {

    public OACardItem(Context context) {
        super(context, "OA");
    }
}
