/*
 * Gives shared SQLite access to the inbox and outbox caches, working on the table name a subclass
 * passes in. Each instance opens the database through its own EmailsDbHelper. Reads and deletes
 * filter by mail type, user id or message id, and value() turns null arguments into empty strings.
 * saveSetEmail writes type and user in the same empty-string form, so a null that was stored and a
 * null that is queried still match.
 */
package com.jaltatec.email.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltatec.email.db.EmailsDbHelper;
import com.jaltatec.email.model.Email;

import java.util.ArrayList;

/**
 * 收件箱和发件箱缓存表的共同读写
 */
abstract class EmailsDAO {
    private final EmailsDbHelper helper;
    /**
     * Concatenated straight into the SQL text; the shown subclasses pass only TABLE_INBOX or
     * TABLE_OUTBOX.
     */
    private final String table;

    EmailsDAO(Context context, String table) {
        this.helper = new EmailsDbHelper(context);
        this.table = table;
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    public int getEmailCount() {
        // Counts every row of the table across all types and users, unlike getEmailTypeCount.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select count(*) from " + table, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public int getEmailTypeCount(String type, String userId) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("select count(*) from " + table
                + " where emailtype = ? and userid = ?", new String[]{value(type), value(userId)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public ArrayList<Email> queryEmails(String type, String userId) {
        ArrayList<Email> emails = new ArrayList<Email>();
        // The column order here must match the cursor indexes 0 to 12 read below. Rows come back
        // in ascending _id order, which is the order they were inserted.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select messageid, subject, sender, fromaddress,"
                + " receivers, toaddress, image, sentdata, isread, ishavefile, emailtype, userid, content from "
                + table + " where emailtype = ? and userid = ? order by _id", new String[]{value(type), value(userId)});
        try {
            while (cursor.moveToNext()) {
                Email email = new Email();
                email.setMessageID(cursor.getString(0));
                email.setSubject(cursor.getString(1));
                email.setFrom(cursor.getString(2));
                email.setFromAddress(cursor.getString(3));
                email.setTo(cursor.getString(4));
                email.setToAdress(cursor.getString(5));
                email.setImage(cursor.getInt(6));
                email.setSentdata(cursor.getString(7));
                // Flags are stored as integers, and only 1 reads as true; 0 or any other value
                // gives false.
                email.setIsRead(cursor.getInt(8) == 1);
                email.setIsHaveFile(cursor.getInt(9) == 1);
                email.setEmailType(cursor.getString(10));
                email.setUserId(cursor.getString(11));
                email.setContent(cursor.getString(12));
                emails.add(email);
            }
        } finally {
            cursor.close();
        }
        return emails;
    }

    public void setIsRead(String id) {
        ContentValues values = new ContentValues();
        values.put("isread", 1);
        // Marks every row in this table with that message id as read, whatever its type or user.
        helper.getWritableDatabase().update(table, values, "messageid = ?", new String[]{value(id)});
    }

    /**
     * Removes that type's rows for all users.
     */
    public void deleteDataByType(String type) {
        helper.getWritableDatabase().delete(table, "emailtype = ?", new String[]{value(type)});
    }

    public void deleteEmailById(String id) {
        helper.getWritableDatabase().delete(table, "messageid = ?", new String[]{value(id)});
    }

    /** 保存一页邮件，已缓存的同一封邮件先删掉 */
    public void saveSetEmail(ArrayList<Email> emails) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction covers the whole list. If any step throws, endTransaction runs without
        // setTransactionSuccessful and nothing from the batch is kept.
        db.beginTransaction();
        try {
            for (Email email : emails) {
                // Deleting the same message id and type first means a re-saved page replaces its
                // cached rows instead of duplicating them.
                db.delete(table, "messageid = ? and emailtype = ?",
                        new String[]{value(email.getMessageID()), value(email.getEmailType())});
                ContentValues values = new ContentValues();
                values.put("messageid", email.getMessageID());
                values.put("subject", email.getSubject());
                values.put("sender", email.getFrom());
                values.put("fromaddress", email.getFromAddress());
                values.put("receivers", email.getTo());
                values.put("toaddress", email.getToAdress());
                values.put("image", email.getImage());
                values.put("sentdata", email.getSentdata());
                values.put("isread", email.getIsRead() ? 1 : 0);
                // isHaveFile is a Boolean that may be null; both null and false are stored as 0.
                values.put("ishavefile", Boolean.TRUE.equals(email.getIsHaveFile()) ? 1 : 0);
                values.put("emailtype", value(email.getEmailType()));
                values.put("userid", value(email.getUserId()));
                values.put("content", email.getContent());
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
