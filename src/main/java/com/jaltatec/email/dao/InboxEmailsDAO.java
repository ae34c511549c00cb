/*
 * Ties the shared cache logic of EmailsDAO to the inbox table and adds no behaviour of its own.
 */
package com.jaltatec.email.dao;

import android.content.Context;

import com.jaltatec.email.db.EmailsDbHelper;

/**
 * 收件箱邮件的本地缓存
 */
public class InboxEmailsDAO extends EmailsDAO {
    public InboxEmailsDAO(Context context) {
        super(context, EmailsDbHelper.TABLE_INBOX);
    }
}
