/*
 * Creates the local mail cache database at version 1, with two message tables of identical shape
 * and one attachment table.
 */
package com.jaltatec.email.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 邮件本地缓存库：收件箱、发件箱和附件三张表
 */
public class EmailsDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "emails.db";
    public static final String TABLE_INBOX = "inbox_emails";
    public static final String TABLE_OUTBOX = "outbox_emails";
    public static final String TABLE_ATTACHMENTS = "attachments";

    public EmailsDbHelper(Context context) {
        // Every EmailsDAO and AttachmentsDAO builds its own helper on this same file name and
        // version.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Inbox and outbox share one column layout, so EmailsDAO can read and write either one by
        // table name alone.
        for (String table : new String[]{TABLE_INBOX, TABLE_OUTBOX}) {
            db.execSQL("create table " + table + " (_id integer primary key autoincrement, messageid text,"
                    + " subject text, sender text, fromaddress text, receivers text, toaddress text,"
                    + " image integer, sentdata text, isread integer, ishavefile integer, emailtype text,"
                    + " userid text, content text)");
        }
        db.execSQL("create table " + TABLE_ATTACHMENTS + " (_id integer primary key autoincrement,"
                + " messageid text, emailtype text, box text, filename text, path text)");
    }

    /**
     * SQLiteOpenHelper calls this only after the version passed to the constructor is raised above
     * 1, so at version 1 it never runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
