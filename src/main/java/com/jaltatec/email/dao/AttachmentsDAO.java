/*
 * Clears cached attachment rows for one mail type and one box through its own EmailsDbHelper.
 */
package com.jaltatec.email.dao;

import android.content.Context;

import com.jaltatec.email.db.EmailsDbHelper;

/**
 * 邮件附件的本地缓存
 */
public class AttachmentsDAO {
    private final EmailsDbHelper helper;

    public AttachmentsDAO(Context context) {
        helper = new EmailsDbHelper(context);
    }

    /** 删掉某种邮件（DPEMAIL/EMAIL）某个邮箱（inbox/outbox）的附件记录 */
    public void deleteTableData(String emailType, String box) {
        // A null emailType is matched as the empty string, so it removes only rows stored with an
        // empty type.
        helper.getWritableDatabase().delete(EmailsDbHelper.TABLE_ATTACHMENTS, "emailtype = ? and box = ?",
                new String[]{emailType == null ? "" : emailType, box});
    }
}
