/*
 * SQLite helper for a small test database that holds one user table.
 */
package com.jaltatec.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The database TestDBActivity tries DBManager on: a "user" table whose rows have _id 1..n. */
public class DBHelper extends SQLiteOpenHelper {
    private static final String NAME = "testdb.db";
    private static final int VERSION = 1;

    public DBHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. Each _id is the array index plus one,
        // so the two rows get ids 1 and 2.
        db.execSQL("create table user (_id integer primary key, name text, nickname text)");
        String[][] users = {{"zhangsan", "张三"}, {"lisi", "李四"}};
        for (int i = 0; i < users.length; i++) {
            ContentValues values = new ContentValues();
            values.put("_id", i + 1);
            values.put("name", users[i][0]);
            values.put("nickname", users[i][1]);
            db.insert("user", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
