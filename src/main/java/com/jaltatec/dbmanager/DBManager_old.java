package com.jaltatec.dbmanager;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作工具类,提供简便的insert,delete,update,query方法 使用方法： 1、定义一个类,继承SQLiteOpenHelper,比如 ：DBHelper.java
 * 2、新建DBManager实例，传入DBHelper即可使用 ,DBManager dbManager = new DBManager(new DBHelper(this)); 3、尽量构造单例，不要频繁创建对象
 * ，构造函数会打开数据库，开销较大
 *
 */

class DBManager_old {

    private SQLiteOpenHelper helper;
    /**
     * The handle shared by every method. It is opened once in the constructor and stays closed
     * after closeDB.
     */
    private SQLiteDatabase db;

    private static final String TAG = "DBManager";

    public DBManager_old(SQLiteOpenHelper helper) {
        this.helper = helper;
        // getWritableDatabase opens or creates the database and runs the helper's onCreate or
        // onUpgrade when needed.
        this.db = helper.getWritableDatabase();
    }

    /**
     * 插入一个dataSet
     * rowSet 中value为null的列 写入null
     */

    public boolean insert(EFDataSet dataSet) {
        List<EFRowSet> efRowSets = dataSet.getRowSetArray();
        List<String> sqlList = new ArrayList<>();
        String tableName = dataSet.getTableName();
        // Columns come from the table schema, so row entries without a matching column are
        // dropped, and an unknown table produces no statements.
        String[] columnNames = getColumnNames(tableName);
        for (EFRowSet rowSet : efRowSets) {
            StringBuffer columnNamesBuffer = new StringBuffer();
            StringBuffer columnValuesbBuffer = new StringBuffer();
            for (String columnName : columnNames) {
                // Values become quoted literals through String.valueOf and sqlEscapeString, and a
                // byte[] becomes an X'..' blob literal (toSqlLiteral). Example: 21 is written as
                // '21', and the column's affinity decides the stored type.
                Object value = rowSet.getValue(columnName, null);
                columnNamesBuffer = columnNamesBuffer.append(columnName)
                        .append(",");
                if (value != null) {
                    columnValuesbBuffer = columnValuesbBuffer
                            .append(toSqlLiteral(value)).append(",");
                } else {
                    // A missing value is written as the bare keyword null, unquoted, so the column
                    // stores NULL.
                    columnValuesbBuffer = columnValuesbBuffer.append("null")
                            .append(",");
                }
            }

            if (columnNamesBuffer.length() > 0
                    && columnValuesbBuffer.length() > 0) {
                // Each name and value was followed by a comma, so dropping the last character
                // trims it. Example: _id 7 and a null name give INSERT INTO user (_id,name) VALUES
                // ('7',null).
                String columnNames_String = columnNamesBuffer.substring(0,
                        columnNamesBuffer.length() - 1);
                String columnValues_String = columnValuesbBuffer.substring(0,
                        columnValuesbBuffer.length() - 1);
                String sql = "INSERT INTO " + tableName + " ("
                        + columnNames_String
                        + ") VALUES (" + columnValues_String
                        + ")";
                sqlList.add(sql);
            }

        }
        Log.i(TAG, "insert(EFDataSet dataSet)-------sqls:" + sqlList);
        return execSqls(sqlList);
    }

    /**
     * 根据dataSet的主键，删除数据库表中的数据，只有主键相同才是同一条数据
     */

    public boolean delete(EFDataSet dataSet) {
        List<EFRowSet> efRowSets = dataSet.getRowSetArray();
        String[] primaryKeys = dataSet.getPrimeKey();
        List<String> sqlList = new ArrayList<>();
        String tableName = dataSet.getTableName();
        for (EFRowSet rowSet : efRowSets) {
            StringBuffer whereStringBuffer = new StringBuffer();
            for (String primaryKey : primaryKeys) {
                Object value = rowSet.getValue(primaryKey, null);
                if (value == null) {
                    // "is null" is used because "=" never matches NULL in SQLite.
                    whereStringBuffer = whereStringBuffer.append(primaryKey)
                            .append(" is null ")
                            .append(" and ");
                } else {
                    // Key values are always quoted text. Compared with an INTEGER column, SQLite
                    // applies the column's affinity to the literal, so '3' still matches 3.
                    whereStringBuffer = whereStringBuffer.append(primaryKey)
                            .append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(value)))
                            .append(" and ");
                }

            }
            if (whereStringBuffer.length() > 0) {
                // Each condition ends in " and " (five characters). Cutting four removes "and "
                // and leaves a harmless trailing space. Example: keys [_id, code] with values 3
                // and null give "_id='3' and code is null  ".
                String wheresString = whereStringBuffer.substring(0,
                        whereStringBuffer.length() - 4);
                String sql = "DELETE FROM " + tableName + "  WHERE "
                        + wheresString;
                sqlList.add(sql);
            }
        }
        Log.i(TAG, "delete(EFDataSet dataSet)-------sqls:" + sqlList);
        return execSqls(sqlList);
    }

    /**
     * 根据dataSet的主键，更新数据库表中的数据，只有主键相同才更新
     */

    public boolean update(EFDataSet dataSet) {
        List<EFRowSet> efRowSets = dataSet.getRowSetArray();
        String[] primaryKeys = dataSet.getPrimeKey();
        List<String> sqlList = new ArrayList<>();
        String tableName = dataSet.getTableName();
        String[] columnNames = getColumnNames(tableName);
        for (EFRowSet rowSet : efRowSets) {
            StringBuffer setStringBuffer = new StringBuffer();
            StringBuffer whereStringBuffer = new StringBuffer();
            for (String columnName : columnNames) {
                Object value = rowSet.getValue(columnName, null);
                // Key columns named by the dataSet build the WHERE clause, and every other table
                // column is rewritten in SET.
                if (arrayContains(primaryKeys, columnName)) {
                    if (value == null) {
                        whereStringBuffer = whereStringBuffer.append(columnName)
                                .append(" is null ").append(" and ");
                    } else {
                        whereStringBuffer = whereStringBuffer.append(columnName)
                                .append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(value)))
                                .append(" and ");
                    }
                } else {
                    if (value == null) {
                        // A null value sets the column to NULL rather than leaving it unchanged.
                        setStringBuffer = setStringBuffer.append(columnName)
                                .append("=").append("null").append(",");
                    } else {
                        setStringBuffer = setStringBuffer.append(columnName)
                                .append("=").append(toSqlLiteral(value))
                                .append(",");
                    }
                }

            }
            // A row with no keys or no non-key columns is skipped, so no statement with an empty
            // clause is produced.
            if (setStringBuffer.length() > 0 && whereStringBuffer.length() > 0) {
                String setString = setStringBuffer.substring(0,
                        setStringBuffer.length() - 1);
                // The same four-character cut as in delete drops the last "and ".
                String whereString = whereStringBuffer.substring(0,
                        whereStringBuffer.length() - 4);
                String sql = "UPDATE " + tableName + " SET " + setString
                        + " WHERE " + whereString;
                sqlList.add(sql);
            }
        }
        Log.i(TAG, "update(EFDataSet dataSet)-------sqls:" + sqlList);
        return execSqls(sqlList);
    }

    /**
     * 查询数据库，table为表名，主键也从表里面获取到，whereString是查询条件 如：name="user01" AND age > 20
     */

    public EFDataSet queryForDataSet(String table, String whereString) {
        String sql;
        // A null whereString selects every row; otherwise the text is appended as is, so it must
        // be a complete condition.
        if (whereString == null) {
            sql = "SELECT * FROM " + table;

        } else {
            sql = "SELECT * FROM " + table + "  where " + whereString;
        }
        return queryForDataSetWithSql(table,sql);
    }
    /**
     * 使用原生sql查询数据库，table为表名，主键也从表里面获取到
     */

    public EFDataSet queryForDataSetWithSql(String table, String sql) {
        EFDataSet efDataSet = new EFDataSet();
        efDataSet.setTableName(table);
        // Keys come from the named table even when sql reads other tables, so the result's updates
        // and deletes target that table.
        String[] primaryKeys = getPrimaryKeys(table);
        efDataSet.setPrimeKey(primaryKeys);
        Cursor cursor  =db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            EFRowSet efRowSet = new EFRowSet();
            String[] columnNames = cursor.getColumnNames();
            for (String columnName : columnNames) {
                int columnIndex = cursor.getColumnIndex(columnName);
                // Each value is stored by its storage type in this row: INTEGER as long, REAL as
                // double, BLOB as byte[], NULL as null, and all else as a string.
                int columnType = cursor.getType(columnIndex);
                switch (columnType) {
                    case Cursor.FIELD_TYPE_BLOB:
                        efRowSet.putObject(columnName, cursor.getBlob(columnIndex));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        efRowSet.putNumber(columnName, cursor.getDouble(columnIndex));
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        efRowSet.putNumber(columnName, cursor.getLong(columnIndex));
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        efRowSet.putObject(columnName, null);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        efRowSet.putString(columnName, cursor.getString(columnIndex));
                        break;
                    default:
                        efRowSet.putString(columnName, cursor.getString(columnIndex));
                        break;
                }
            }
            efDataSet.addRowSet(efRowSet);
        }
        cursor.close();

        return efDataSet;
    }


    /**
     * 批量执行sql语句，成功则commit事务，失败则回滚
     * @param sqls 要执行的sql语句
     * @return 全部执行成功返回true
     */

    public boolean execSqls(List<String> sqls) {
        // 开启事务
        db.beginTransaction();
        boolean isSuccess = false;
        try {
            // Statements take no arguments, so each must be complete SQL with its values inlined.
            for (String sql : sqls) {
                // 执行批量更新
                db.execSQL(sql);
            }

            // 设置事务标志为成功，当结束事务时就会提交事务
            db.setTransactionSuccessful();
            // The finally block still runs after this return and commits, since success was
            // marked. An SQLException skips the marking, so the batch rolls back and false is
            // returned.
            return true;
        } catch (SQLException e) {
            // 执行时发生异常，事务结束时回滚
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return isSuccess;
    }

    /**
     * 获取数据库表的结构
     */
    private Cursor getTableSchema(String tableName) {
        // One row per column in declaration order, with its name and pk fields. The caller closes
        // the cursor.
        Cursor c = db.rawQuery("pragma table_info(" + "'" + tableName + "'"
                + ")", null);
        return c;
    }

    /**
     * 获取表的主键
     */

    public String[] getPrimaryKeys(String tableName) {
        Cursor cursor = getTableSchema(tableName);
        List<String> primaryKeys = new ArrayList<>();
        while (cursor.moveToNext()) {
            // pk is the 1-based position within the key and 0 otherwise, so > 0 selects every key
            // column, in declaration order.
            if (cursor.getInt(cursor.getColumnIndex("pk")) > 0) {
                primaryKeys.add(cursor.getString(cursor
                        .getColumnIndex("name")));
            }
        }
        cursor.close();
        Log.i("", "primarykeys--------" + primaryKeys);
        return primaryKeys.toArray(new String[primaryKeys.size()]);
    }

    /**
     * 获取表非主键的列名
     */

    public String[] getColumnNamesWithoutPrimaryKeys(String tableName) {
        Cursor cursor = getTableSchema(tableName);
        List<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // The complement of getPrimaryKeys: only columns with pk == 0.
            if (cursor.getInt(cursor.getColumnIndex("pk")) == 0) {
                list.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        cursor.close();
        Log.i("", "ColumnNamesWithoutPrimaryKeys--------" + list);
        return list.toArray(new String[list.size()]);
    }



    /**
     * 获取表所有的列名
     */

    public String[] getColumnNames(String tableName) {
        Cursor cursor = getTableSchema(tableName);
        List<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // All column names in declaration order; an unknown table yields an empty array.
            list.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        Log.i("", "ColumnNames--------" + list);
        return list.toArray(new String[list.size()]);
    }


    /**
     * A byte[] becomes X'..', with two lowercase hex digits per byte, high nibble first. Masking
     * after the shift drops sign extension, so (byte)0xA0 gives "a0", {0x1F, (byte)0xA0} gives
     * X'1fa0', and an empty array gives X''. Any other value goes through String.valueOf and
     * sqlEscapeString, which wraps it in single quotes and doubles inner quotes: O'Neil becomes
     * 'O''Neil', and 2.5 becomes '2.5'.
     */
    private static String toSqlLiteral(Object value) {
        if (value instanceof byte[]) {
            StringBuilder hex = new StringBuilder("X'");
            for (byte b : (byte[]) value) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16))
                        .append(Character.forDigit(b & 0xF, 16));
            }
            return hex.append("'").toString();
        }
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public SQLiteDatabase getDB() {
        return db;
    }

    public void closeDB() {
        // After this the instance cannot run statements, since the field is never reopened.
        db.close();
    }

    /**
     * A linear scan using equals, so a match is case-sensitive. An empty array returns false.
     */
    public boolean arrayContains(Object[] array, Object arrayItem) {
        boolean contains = false;
        for (Object item : array)
            if (item.equals(arrayItem)) {
                contains = true;
                break;
            }
        return contains;
    }


}
