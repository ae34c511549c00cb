/*
 * Card message labelled as a form, with all behaviour inherited.
 */
package com.jaltatec.chat.item;

import android.content.Context;

/**
 * 表单消息体
 */
public class FormMessageItem extends CardMessageItem {

    public FormMessageItem(Context context) {
        super(context, "表单");
    }
}
