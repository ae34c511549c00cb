/*
 * Card message labelled as an expense reimbursement; layout and field reading are inherited.
 */
package com.jaltatec.chat.item.manager;

import android.content.Context;

import com.jaltatec.chat.item.CardMessageItem;

/**
 * 费用报销卡片消息体
 */
public class FeiyongBaoxiaoCardItem extends CardMessageItem {

    public FeiyongBaoxiaoCardItem(Context context) {
        super(context, "费用报销");
    }
}
