/*
 * Position arithmetic and selection helpers for one category data set, where index 0 is the data
 * set's header and index n is row n-1. The adapter relies on getItemCount and getItem using this
 * same header-first layout.
 */
package com.jaltatec.form.comp.shoppingcar;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;

import java.util.List;

public class ShoppingCarDataManager {
    public static int getItemCount(EFDataSet dataSet){
        // One extra slot for the header; with no row list, only the header remains.
        return dataSet.getRowSetList() == null ? 1 : dataSet.getRowSetList().size() + 1;
    }

    public static Object getItem(EFDataSet dataSet ,int position){
        if (position == 0){
            return dataSet;
        } else {
            // Moves the data set's current row before returning it, so reading an item also
            // changes the data set's cursor.
            dataSet.goToRow(position - 1);
            return dataSet.getRowSetArray().get(position - 1);
        }
    }

    public static boolean isDataSetChecked(EFDataSet dataSet){
        List<EFRowSet> rowSetList = dataSet.getRowSetArray();
        if (rowSetList != null){
            for (EFRowSet rowSet : rowSetList){
                if (rowSet.isRowSelected() == false){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Sets every row's selection flag; a null row array leaves it unchanged.
     */
    public static void setDataSetChecked(EFDataSet dataSet , boolean checked){
        List<EFRowSet> rowSetList = dataSet.getRowSetArray();
        if (rowSetList != null){
            for (EFRowSet rowSet : rowSetList){
                rowSet.setRowSelected(checked);
            }
        }
    }

    /**
     * 根据当前DataSet，返回该DataSet在适配器中的位置
     */
    public static int getPosition(List<EFDataSet> dataSetList , EFDataSet dataSet){
        // Adds up the counts of earlier data sets; sets are matched by identity, not by equals.
        int position = 0;
        for (EFDataSet tempDataSet : dataSetList){
            if (dataSet == tempDataSet){
                return position;
            } else {
                position += getItemCount(tempDataSet);
            }
        }
        return 0;
    }

}
