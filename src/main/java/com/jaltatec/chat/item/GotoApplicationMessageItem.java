/*
 * Card message labelled as an application, with all behaviour inherited.
 */
package com.jaltatec.chat.item;

import android.content.Context;

/**
 * 应用消息体
 */
public class GotoApplicationMessageItem extends CardMessageItem {

    public GotoApplicationMessageItem(Context context) {
        super(context, "应用");
    }
}
