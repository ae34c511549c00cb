package com.jaltatec.dbmanager;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库操作工具类,提供简便的insert,delete,update,query方法 使用方法：
 * 1、定义一个类,继承SQLiteOpenHelper,比如 ：DBHelper.java
 * 2、新建DBManager实例，传入DBHelper即可使用 ,DBManager dbManager = new DBManager(new DBHelper(this));
 * 3、尽量构造单例，不要频繁创建对象 ，构造函数会打开数据库，开销较大
 * 注意：每插入一个EFDataSet对象之前，要先清除他的主键数据，否则插入的时候会因为主键重复而插入失败
 */

public class DBManager {

    /**
     * The single handle every method uses. It is set once in the constructor and never reassigned,
     * so after closeDB this instance cannot be used again.
     */
    private SQLiteDatabase db;

    private static final String TAG = "DBManager";

    public DBManager(SQLiteOpenHelper helper) {
        // getWritableDatabase opens or creates the database and runs the helper's onCreate or
        // onUpgrade when needed, which is why building an instance is costly.
        this.db = helper.getWritableDatabase();
    }

    /**
     * 插入一个dataSet，每一列都以绑定参数的方式写入
     */

    public boolean insert(EFDataSet dataSet) {
        List<EFRowSet> efRowSets = dataSet.getRowSetArray();
        List<String> sqlList = new ArrayList<>();
        List<Object[]> bindArgsList = new ArrayList<>();
        String tableName = dataSet.getTableName();
        // Column names come from the live table schema rather than from the row, so every table
        // column is written and row entries with no matching column are ignored. An unknown table
        // gives no columns and no statements, and execSqls then returns true for the empty batch.
        String[] columnNames = getColumnNames(tableName);
        for (EFRowSet rowSet : efRowSets) {
            StringBuffer columnNamesBuffer = new StringBuffer();
            StringBuffer columnValuesbBuffer = new StringBuffer();
            Object[] bindArgs = new Object[columnNames.length];
            for (int i = 0; i < columnNames.length; i++) {
                String columnName = columnNames[i];
                if (columnNamesBuffer.length() == 0) {
                    columnNamesBuffer = columnNamesBuffer.append(columnName);
                } else {
                    columnNamesBuffer = columnNamesBuffer.append(",").append(columnName);
                }
                if (columnValuesbBuffer.length() == 0) {
                    columnValuesbBuffer = columnValuesbBuffer.append("?");
                } else {
                    columnValuesbBuffer = columnValuesbBuffer.append(",").append("?");
                }
                // Each column is bound with whatever getValue returns for it, null included, so
                // bindArgs has exactly one entry per placeholder, in column order.
                bindArgs[i] = rowSet.getValue(columnName, null);
            }

            if (columnNamesBuffer.length() > 0 && columnValuesbBuffer.length() > 0) {
                // Example for user(_id,name,nickname): INSERT INTO user (_id,name,nickname) VALUES
                // (?,?,?), with args [row _id, row name, row nickname].
                String sql = "INSERT INTO " + tableName + " ("
                        + columnNamesBuffer.toString()
                        + ") VALUES (" + columnValuesbBuffer.toString()
                        + ")";
                sqlList.add(sql);
                // The statement and its arguments are added together, so index i of sqlList and
                // index i of bindArgsList always belong to the same row; execSqls pairs them by
                // that index.
                bindArgsList.add(bindArgs);
            }

        }

        return execSqls(sqlList, bindArgsList);
    }

    /**
     * 根据dataSet的主键，删除数据库表中的数据，只有主键相同才是同一条数据
     */

    public boolean delete(EFDataSet dataSet) {
        List<EFRowSet> efRowSets = dataSet.getRowSetArray();
        // Keys come from the dataSet, not from the table. A dataSet from queryForDataSet carries
        // the table's keys, but a hand-built one must set them; with no keys the WHERE clause
        // stays empty and every row is skipped.
        String[] primaryKeys = dataSet.getPrimeKey();
        List<String> sqlList = new ArrayList<>();
        List<Object[]> bindArgsList = new ArrayList<>();
        String tableName = dataSet.getTableName();
        for (EFRowSet rowSet : efRowSets) {
            StringBuffer whereStringBuffer = new StringBuffer();
            Object[] bindArgs = new Object[primaryKeys.length];
            for (int i = 0; i < primaryKeys.length; i++) {
                String primaryKey = primaryKeys[i];
                bindArgs[i] = rowSet.getValue(primaryKey, null);
                // A null key uses "is ?" because "=" never matches NULL in SQLite, while IS bound
                // to null does. Example: keys [_id, code] with values 3 and null give WHERE _id=?
                // and code is ? with args [3, null].
                if (bindArgs[i] == null) {
                    if (whereStringBuffer.length() == 0) {
                        whereStringBuffer = whereStringBuffer.append(primaryKey).append(" is ? ");
                    } else {
                        whereStringBuffer = whereStringBuffer.append(" and ").append(primaryKey)
                                .append(" is ? ");
                    }
                } else {
                    if (whereStringBuffer.length() == 0) {
                        whereStringBuffer = whereStringBuffer.append(primaryKey).append("=?");
                    } else {
                        whereStringBuffer = whereStringBuffer.append(" and ").append(primaryKey)
                                .append("=?");
                    }
                }

            }
            if (whereStringBuffer.length() > 0) {
                String sql = "DELETE FROM " + tableName + " WHERE "
                        + whereStringBuffer.toString();
                sqlList.add(sql);
                bindArgsList.add(bindArgs);
            }
        }
        return execSqls(sqlList, bindArgsList);
    }

    /**
     * 根据dataSet的主键，更新数据库表中的数据，只有主键相同才更新
     */

    public boolean update(EFDataSet dataSet) {
        List<EFRowSet> efRowSets = dataSet.getRowSetArray();
        String[] primaryKeys = dataSet.getPrimeKey();
        List<String> sqlList = new ArrayList<>();
        List<Object[]> bindArgsList = new ArrayList<>();
        String tableName = dataSet.getTableName();
        String[] columnNames = getColumnNames(tableName);
        for (EFRowSet rowSet : efRowSets) {
            StringBuffer setStringBuffer = new StringBuffer();
            StringBuffer whereStringBuffer = new StringBuffer();
            List<Object> whereBindArgs = new ArrayList<>();
            List<Object> setBindArgs = new ArrayList<>();
            for (String columnName : columnNames) {
                Object value = rowSet.getValue(columnName, null);
                // A column counts as a key only if the dataSet names it and the table has it. Key
                // columns go to WHERE and all other columns go to SET, so non-key columns the row
                // lacks are overwritten with whatever getValue returns for them.
                if (arrayContains(primaryKeys, columnName)) {
                    if (value == null) {
                        if (whereStringBuffer.length() == 0) {
                            whereStringBuffer = whereStringBuffer.append(columnName).append(" is ? ");
                        } else {
                            whereStringBuffer = whereStringBuffer.append(" and ").append(columnName)
                                    .append(" is ? ");
                        }
                    } else {
                        if (whereStringBuffer.length() == 0) {
                            whereStringBuffer = whereStringBuffer.append(columnName).append("=?");
                        } else {
                            whereStringBuffer = whereStringBuffer.append(" and ").append(columnName)
                                    .append("=?");
                        }
                    }
                    whereBindArgs.add(value);
                } else {
                    if (setStringBuffer.length() == 0) {
                        setStringBuffer = setStringBuffer.append(columnName).append("=?");
                    } else {
                        setStringBuffer = setStringBuffer.append(",").append(columnName).append("=?");
                    }
                    setBindArgs.add(value);
                }
            }
            // With no key columns or no other columns the row is skipped, so no UPDATE with an
            // empty clause is issued.
            if (setStringBuffer.length() > 0 && whereStringBuffer.length() > 0) {
                String sql = "UPDATE "
                        + tableName
                        + " SET "
                        + setStringBuffer.toString()
                        + " WHERE "
                        + whereStringBuffer.toString();
                sqlList.add(sql);
                // Appending the key values after the SET values matches placeholder order. For
                // user(_id,name,nickname) keyed on _id, the SQL is UPDATE user SET
                // name=?,nickname=? WHERE _id=? with args [name, nickname, _id].
                setBindArgs.addAll(whereBindArgs);
                bindArgsList.add(setBindArgs.toArray());
            }
        }
        return execSqls(sqlList,bindArgsList);
    }

    /**
     * 查询数据库，table为表名，主键也从表里面获取到，whereString是查询条件 如：name="user01" AND age > 20
     */

    public EFDataSet queryForDataSet(String table, String whereString) {
        String sql;
        // A null whereString selects every row. Otherwise the text is appended verbatim after
        // "where", so it must be a complete condition with its literals already quoted.
        if (whereString == null) {
            sql = "SELECT * FROM " + table;
        } else {
            sql = "SELECT * FROM " + table + " where " + whereString;
        }
        return queryForDataSetWithSql(table,sql);
    }
    /**
     * 使用原生sql查询数据库，table为表名，主键也从表里面获取到
     */

    public EFDataSet queryForDataSetWithSql(String table, String sql) {
        EFDataSet efDataSet = new EFDataSet();
        efDataSet.setTableName(table);
        // Primary keys are read from the named table even when sql selects from elsewhere, so a
        // later update or delete on the result targets that table.
        String[] primaryKeys = getPrimaryKeys(table);
        efDataSet.setPrimeKey(primaryKeys);
        // No arguments are bound, so every value in sql must be written as a literal.
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            EFRowSet efRowSet = new EFRowSet();
            String[] columnNames = cursor.getColumnNames();
            for (String columnName : columnNames) {
                int columnIndex = cursor.getColumnIndex(columnName);
                // Values are copied by their storage type in this row, not by the declared column
                // type: INTEGER as long, REAL as double, BLOB as byte[], NULL as null, and TEXT or
                // anything else as a string.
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

        // An empty result still returns a dataSet with its table name and keys set but no rows.
        return efDataSet;
    }

    /**
     * 批量执行sql语句，成功则commit事务，失败则回滚
     *
     * @param sqls         要执行的sql语句
     * @param bindArgsList 每条sql对应的绑定参数，可为null
     * @return 全部执行成功返回true
     */

    public boolean execSqls(List<String> sqls,List<Object[]> bindArgsList) {
        // 开启事务
        db.beginTransaction();
        boolean isSuccess = false;
        try {
            for (int i = 0; i < sqls.size(); i++) {
                // 执行批量更新
                String sql = sqls.get(i);
                Object[] bindArgs=null;
                // bindArgsList may be null or shorter than sqls. Statements past its end, or with
                // a null entry, run through plain execSQL with no arguments.
                if(bindArgsList!=null&&bindArgsList.size()>i) {
                    bindArgs = bindArgsList.get(i);
                }
                if(bindArgs==null) {
                    db.execSQL(sql);
                }else{
                    db.execSQL(sql, bindArgs);
                }
                // The log line is written only after the statement has run without throwing.
                Log.i(TAG, "-------sql:" + sql+"-----------bindArgs:"+ Arrays.toString(bindArgs));
            }

            // 设置事务标志为成功，当结束事务时就会提交事务
            db.setTransactionSuccessful();
            // Returning here still runs the finally block, and because success was marked,
            // endTransaction commits. An SQLException skips the marking, so endTransaction rolls
            // back the whole batch and false is returned. Other runtime exceptions are not caught
            // and propagate after the rollback.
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
        Cursor c = db.rawQuery("pragma table_info(" + "'" + tableName + "'" + ")", null);
        return c;
    }

    /**
     * 获取表的主键
     */

    public String[] getPrimaryKeys(String tableName) {
        Cursor cursor = getTableSchema(tableName);
        List<String> primaryKeys = new ArrayList<>();
        while (cursor.moveToNext()) {
            // pk is 0 for non-key columns and the 1-based position within the key otherwise, so >
            // 0 picks every key column. The result follows declaration order, not position within
            // the key.
            if (cursor.getInt(cursor.getColumnIndex("pk")) > 0) {
                primaryKeys.add(cursor.getString(cursor.getColumnIndex("name")));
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
            // pk == 0 picks exactly the columns that getPrimaryKeys leaves out.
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
            // Every column in declaration order; an unknown table gives an empty array.
            list.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        Log.i("", "ColumnNames--------" + list);
        return list.toArray(new String[list.size()]);
    }


    public SQLiteDatabase getDB() {
        return db;
    }

    public void closeDB() {
        // Later calls on this instance fail, because the field still refers to the closed handle.
        db.close();
    }

    /**
     * Linear scan using equals, so names match case-sensitively. An empty array gives false.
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
