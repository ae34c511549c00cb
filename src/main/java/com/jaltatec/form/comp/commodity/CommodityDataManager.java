/*
 * Static helpers that treat each EFDataSet as a block of list items, where index 0 is the set's
 * parent row set used as a header and the following indices are its row sets. They also read and
 * set the selection flag of all rows in a set.
 */
package com.jaltatec.form.comp.commodity;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;

import java.util.List;

public class CommodityDataManager {


    /**
     * 获取该数据集中， item的个数
     *
     * @param dataSet
     * @return
     */
    public static int getItemCount(EFDataSet dataSet) {
        // One header plus one per row: 3 rows give 4, and a null row array gives 1.
        return dataSet.getRowSetArray() == null ? 1 : (dataSet.getRowSetArray().size() + 1);
    }

    /**
     * 获取相应的item对象
     *
     * @param dataSet
     * @param position
     * @return 数据集中的第0条，是目录；
     * 其后都是数据
     */
    public static EFRowSet getItem(EFDataSet dataSet, int position) {

        if (position == 0) {
            return dataSet.getParentRowSet();
        } else {
            // Moves the data set's current row to the returned row as a side effect; position 2
            // selects row 1.
            dataSet.goToRow(position - 1);
            return (EFRowSet) dataSet.getRowSetList().get(position - 1);
        }
    }

    /**
     * dataSet中的相应的对象，是否选中（全部选中才为选中）
     *
     * @param dataSet
     * @return
     */
    public static boolean isDataSetChecked(EFDataSet dataSet) {
        // Starts true, so an empty row list counts as checked, while a null array counts as
        // unchecked.
        boolean isChecked = true;
        List<EFRowSet> rowSetList = dataSet.getRowSetArray();
        if (rowSetList != null) {

            for (EFRowSet rowSet : rowSetList) {
                if (!rowSet.isRowSelected()) {
                    isChecked = false;
                    break;
                }
            }
        } else {
            isChecked = false;
        }
        return isChecked;
    }

    /**
     * 全部选中
     */
    public static void setDataSetChecked(EFDataSet dataSet, boolean isChecked) {
        List<EFRowSet> rowSetList = dataSet.getRowSetArray();
        if (rowSetList != null) {
            for (EFRowSet rowSet : rowSetList) {
                rowSet.setRowSelected(isChecked);
            }
        }

    }

    /**
     * 获取数据集在列表中第一个条目的位置，未找到时返回0
     *
     * @param dataSetList
     * @param dataSet
     */
    public static int getPosition(List<EFDataSet> dataSetList, EFDataSet dataSet) {
        // Matches by reference. For example, counts of 4 and 2 before the target give 6. A set not
        // in the list also yields 0, the same as the first set.
        int position = 0;
        for (EFDataSet tempDataSet : dataSetList) {
            if (dataSet == tempDataSet) {
                return position;
            } else {
                position += getItemCount(tempDataSet);
            }
        }
        return 0;
    }
}
