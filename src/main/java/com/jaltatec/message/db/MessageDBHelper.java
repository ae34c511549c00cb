package com.jaltatec.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltatec.constant.EnvironmentVariable;

/**
 * The message store of the logged-in chat user (one SQLite file per chat user): table struct002
 * holds every IMStruct002 sent or received, keyed by its message ID, with its conversation key
 * (IMStruct002.getUserID) and its states.
 */
public class MessageDBHelper extends SQLiteOpenHelper {
    public static final String TABLE = "struct002";
    private static final int VERSION = 1;

    public MessageDBHelper(Context context) {
        super(context, "message_" + EnvironmentVariable.getProperty("chatUserId", "") + ".db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (messageID TEXT PRIMARY KEY, userID TEXT,"
                + " fromUserId INTEGER, toUserId INTEGER, time INTEGER, serverTime INTEGER, msgId INTEGER,"
                + " toUserType INTEGER, messageChildType INTEGER, body BLOB, state INTEGER, readState INTEGER,"
                + " offline INTEGER, enable INTEGER, version INTEGER, pMsgId TEXT, pUserId INTEGER,"
                + " localTime INTEGER)");
        db.execSQL("CREATE INDEX struct002_user_time ON " + TABLE + " (userID, time)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
