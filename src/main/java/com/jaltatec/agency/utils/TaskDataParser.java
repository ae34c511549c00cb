/*
 * Finds table and operation elements in a tree of rows built from XML, where each row's
 * elementname names the element and its child data sets hold the nested elements. collect does a
 * depth-first search, copyAttributes copies each element's attributes into its row values so
 * getString and getInt can read them, and maxColumns supplies a missing column count. The found
 * rows are the same objects as in the input tree. Adding a row to a result set makes that set its
 * owner, so later row-change events go to the result set's listeners.
 */
package com.jaltatec.agency.utils;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;

import java.util.Map;

/**
 * 解析OA、合同详情接口返回的数据。返回的是XML转成的行：每个元素一行（elementname、elementtext，
 * 属性在attriMap中），子元素是该行的子数据集。
 * 表格的结构是 table(title, columns) → tr → td → 单元格元素（input取title，其他取elementtext；
 * type为file、form、html时value是下载地址或二级详情的参数）
 */
public class TaskDataParser {

    /**
     * 找出所有table元素，每个table一行：title、columns（没有时取最多的td数），子数据集为tr行。
     * 表格内各元素的属性同时写入行的值，供getString读取
     */
    public EFDataSet parseFormData(EFDataSet rootDataSet) {
        EFDataSet tables = new EFDataSet();
        // The search stops at each table, so a table nested inside another table is not returned
        // on its own.
        collect(rootDataSet, "table", tables);
        for (EFRowSet table : tables.getRowSetArray()) {
            // Attributes are copied before columns is read, because the count normally arrives as
            // an attribute.
            copyAttributes(table);
            // getInt gives 0 for an absent or non-numeric value. For example, trs holding 2, 4 and
            // 3 tds give 4.
            if (table.getInt("columns", 0) == 0) {
                table.putNumber("columns", maxColumns(table));
            }
        }
        return tables;
    }

    /**
     * 找出所有operation元素下的操作项（属性同时写入行的值）
     */
    public EFDataSet parseOperation(EFDataSet rootDataSet) {
        EFDataSet operations = new EFDataSet();
        EFDataSet found = new EFDataSet();
        collect(rootDataSet, "operation", found);
        // Only the rows of the first child data set of each operation become items. They already
        // carry copied attributes, because copyAttributes recurses into children.
        for (EFRowSet operation : found.getRowSetArray()) {
            copyAttributes(operation);
            EFDataSet children = operation.getChildDataSet();
            if (children != null) {
                for (EFRowSet item : children.getRowSetArray()) {
                    operations.addRowSet(item);
                }
            }
        }
        return operations;
    }

    /** 深度优先收集elementname为name的行（不再深入找到的行） */
    private void collect(EFDataSet dataSet, String name, EFDataSet result) {
        if (dataSet == null) {
            return;
        }
        // The loop walks a copy of the row list, so changes to that list during the walk do not
        // disturb it.
        for (EFRowSet row : dataSet.getRowSetArray().toArray(new EFRowSet[0])) {
            // A row without elementname compares as "" and never matches a non-empty name.
            if (name.equals(row.getString("elementname", ""))) {
                result.addRowSet(row);
            } else {
                // Entries here can be null when a type maps to null, and collect returns on null.
                for (EFDataSet child : row.getDataSetContList()) {
                    collect(child, name, result);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void copyAttributes(EFRowSet row) {
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) row.getAttriMap()).entrySet()) {
            // A value already in the row wins over an attribute with the same key.
            if (!row.hasKey(entry.getKey())) {
                row.put(entry.getKey(), entry.getValue());
            }
        }
        for (EFDataSet child : row.getDataSetContList()) {
            if (child != null) {
                for (EFRowSet childRow : child.getRowSetArray()) {
                    copyAttributes(childRow);
                }
            }
        }
    }

    /**
     * Only the table's first child set is counted, and within each tr only its first child set.
     */
    private int maxColumns(EFRowSet table) {
        int max = 0;
        EFDataSet trs = table.getChildDataSet();
        if (trs != null) {
            for (EFRowSet tr : trs.getRowSetArray()) {
                EFDataSet tds = tr.getChildDataSet();
                max = Math.max(max, tds == null ? 0 : tds.getRowCount());
            }
        }
        return max;
    }
}
