/*
 * Ties the shared cache logic of EmailsDAO to the outbox table and adds no behaviour of its own.
 */
package com.jaltatec.email.dao;

import android.content.Context;

import com.jaltatec.email.db.EmailsDbHelper;

/**
 * 发件箱邮件的本地缓存
 */
public class OutboxEmailsDAO extends EmailsDAO {
    public OutboxEmailsDAO(Context context) {
        super(context, EmailsDbHelper.TABLE_OUTBOX);
    }
}
