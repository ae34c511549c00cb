/*
 * Activity that shows a ShoppingCar view filled with locally built goods data. onCreate inflates a
 * layout, finds the LinearLayout named rootLayout and appends a cart built from getEFData. That
 * data is one root row holding three grouped data sets with two, two and three goods rows.
 */
package com.jaltatec.form.comp.shoppingcar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.mobilecomps.R;

/**
 * 购物车测试页面，使用本地构造的分组商品数据
 */
public class TestShoppingCardRecyclerViewActivity extends Activity {
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a LinearLayout with id rootLayout, or the cast or the addView
        // call fails.
        setContentView(R.layout.activity_test_title_recyler_view);
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        rootLayout.addView(new ShoppingCar(this,getEFData()));
    }

    /**
     * Each goods row has a name, a description, a numeric count, a price stored as display text
     * with a currency sign, and a unit. Each group is stored on the root row under its own table
     * name.
     */
    private EFRowSet getEFData() {
        EFRowSet rootRowSet = new EFRowSet();
        EFDataSet dataSet = new EFDataSet();
        dataSet.setTableName("柴油");
        EFRowSet rowSet = new EFRowSet();
        rowSet.putString("name", "0#");
        rowSet.putString("description", "普通柴油");
        // The count is stored as a number, while the price below is a preformatted string rather
        // than a numeric value.
        rowSet.putNumber("count", 1);
        rowSet.putString("price", "￥ 1.1");
        rowSet.putString("unit", "升");
        dataSet.addRowSet(rowSet);
        // A new row object is created before the next row is filled, because the previous one has
        // already been passed to addRowSet.
        rowSet = new EFRowSet();
        rowSet.putString("name", "-10#");
        rowSet.putString("description", "车用柴油");
        rowSet.putNumber("count", 2);
        rowSet.putString("price", "￥ 2.2");
        rowSet.putString("unit", "升");
        dataSet.addRowSet(rowSet);
        // The group's table name doubles as its key on the root row, so the key and the name
        // always match.
        rootRowSet.setDataSet(dataSet.getTableName(), dataSet);
        // Each group gets a fresh data set, so rows of different groups never share a set.
        dataSet = new EFDataSet();
        dataSet.setTableName("汽油");
        rowSet = new EFRowSet();
        rowSet.putString("name", "95#");
        rowSet.putString("description", "普通汽油");
        rowSet.putNumber("count", 1);
        rowSet.putString("price", "￥ 1.1");
        rowSet.putString("unit", "升");
        dataSet.addRowSet(rowSet);
        rowSet = new EFRowSet();
        rowSet.putString("name", "97#");
        rowSet.putString("description", "车用汽油");
        rowSet.putNumber("count", 2);
        rowSet.putString("price", "￥ 2.2");
        rowSet.putString("unit", "升");
        dataSet.addRowSet(rowSet);
        rootRowSet.setDataSet(dataSet.getTableName(), dataSet);
        dataSet = new EFDataSet();
        dataSet.setTableName("沥青");
        rowSet = new EFRowSet();
        rowSet.putString("name", "50号");
        rowSet.putString("description", "道路石油沥青");
        rowSet.putNumber("count", 1);
        rowSet.putString("price", "￥ 1.1");
        rowSet.putString("unit", "吨");
        dataSet.addRowSet(rowSet);
        rowSet = new EFRowSet();
        rowSet.putString("name", "70号");
        rowSet.putString("description", "道路石油沥青");
        rowSet.putNumber("count", 2);
        rowSet.putString("price", "￥ 2.2");
        rowSet.putString("unit", "吨");
        dataSet.addRowSet(rowSet);
        rowSet = new EFRowSet();
        rowSet.putString("name", "90号");
        rowSet.putString("description", "道路石油沥青");
        rowSet.putNumber("count", 3);
        rowSet.putString("price", "￥ 3.3");
        rowSet.putString("unit", "吨");
        dataSet.addRowSet(rowSet);
        rootRowSet.setDataSet(dataSet.getTableName(), dataSet);
        // The returned root row holds three groups with seven goods rows in total.
        return rootRowSet;
    }

}
