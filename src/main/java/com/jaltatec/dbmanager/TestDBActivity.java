package com.jaltatec.dbmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;

import java.util.List;

public class TestDBActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_db);

        DBHelper dbHelper = new DBHelper(this);
        DBManager dbManager = new DBManager(dbHelper);
        String tableName = "user";
        // These calls only write their results to the log; the returned arrays are not used.
        dbManager.getColumnNames(tableName);
        dbManager.getPrimaryKeys(tableName);
        dbManager.getColumnNamesWithoutPrimaryKeys(tableName);

        // 查找
        EFDataSet dataSet = dbManager.queryForDataSet(tableName, null);
        // The table must hold at least one row, since get(0) below throws on an empty list.
        List<EFRowSet> efRowSets = dataSet.getRowSetArray();

        // 更新
        EFRowSet efRowSet = efRowSets.get(0);
        efRowSet.putString("nickname", "江疏影");
        // A null name is bound as NULL by update.
        efRowSet.putString("name", null);
        dbManager.update(dataSet);

        //新增
        //为了插入的时候，不出现主键重复错误，现将主键变为21,22,23...，表中已有更大的主键时从其后开始
        int firstId = 21;
        for (EFRowSet row : efRowSets) {
            firstId = Math.max(firstId, row.getInt("_id", 0) + 1);
        }
        for (int i = 0; i < efRowSets.size(); i++) {
            EFRowSet efRowSet2 = efRowSets.get(i);
            // Row i gets _id firstId+i so that the inserted copies do not clash with the existing keys.
            efRowSet2.putNumber("_id", firstId + i);
        }
        EFDataSet originalDataSet = dbManager.queryForDataSet(tableName, null);
        dbManager.insert(dataSet);
        //修改主键后 ,数据未做持久化处理，内存中依然是新主键firstId，firstId+1。。。
        // 如果后续对dataSet有操作，需要提前将主键恢复为原样
        for (int i = 0; i < efRowSets.size(); i++) {
            EFRowSet efRowSet2 = efRowSets.get(i);
            // This assumes the rows first had _id 1..n in row order. delete uses the rows
            // queried before the insert, so it removes the originals and keeps the copies.
            efRowSet2.putNumber("_id", 1 + i);
        }
        //删除
        dbManager.delete(originalDataSet);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.test_db, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
