/*
 * Extends the base value map with XML attributes, typed child data sets kept in insertion order,
 * an owning data set and a selection flag. Each put and setRowSelected call forwards ROW_CHANGED
 * to the owner's listeners, and a row with no owner fires nothing. getChildDataSet and
 * getDataSetContList follow dsTypeList, which setDataSet and removeDataSet keep in step with
 * dataSetMap.
 */
package com.jaltatec.builder.base.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行数据：列值、属性（attriMap，XML转来的属性）、按类型存放的子数据集，所属数据集和选中标记。
 * 写值时通知所属数据集的监听者。
 */
public class EFRowSet extends ESPRowSet {
    private static final long serialVersionUID = 1L;

    @SuppressWarnings("rawtypes")
    protected Map attriMap = new HashMap();
    protected HashMap<String, EFDataSet> dataSetMap = new HashMap<String, EFDataSet>();
    /**
     * 子数据集类型，按加入顺序
     */
    protected List<String> dsTypeList = new ArrayList<String>();
    /**
     * 所属数据集
     */
    protected EFDataSet dataSet;
    protected boolean rowSelected = false;

    public EFRowSet() {
    }

    public static EFRowSet getInstance() {
        return new EFRowSet();
    }

    public Object getValue(String key, Object defaultValue) {
        return getObject(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        // A Number is truncated by intValue, and any other value is parsed as a double and cast.
        // For example, " 3.7 " gives 3 and "abc" gives the default. A value above the int range
        // saturates, so "1e10" gives 2147483647.
        Object value = dataMap.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return (int) Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public void put(String key, Object value) {
        // A null value is stored as a key, so hasKey becomes true while getString still returns
        // the default.
        dataMap.put(key, value);
        fireRowChanged();
    }

    public void putObject(String key, Object value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putNumber(String key, Number value) {
        put(key, value);
    }

    @SuppressWarnings("rawtypes")
    public Map getAttriMap() {
        return attriMap;
    }

    @SuppressWarnings("rawtypes")
    public void setAttriMap(Map attriMap) {
        this.attriMap = attriMap;
    }

    public HashMap<String, EFDataSet> getDataSetMap() {
        return dataSetMap;
    }

    public void setDataSetMap(HashMap<String, EFDataSet> dataSetMap) {
        // A null map becomes empty, the type order then follows HashMap iteration rather than
        // insertion, and every child gets this row as parent.
        this.dataSetMap = dataSetMap == null ? new HashMap<String, EFDataSet>() : dataSetMap;
        dsTypeList = new ArrayList<String>(this.dataSetMap.keySet());
        for (EFDataSet child : this.dataSetMap.values()) {
            if (child != null) {
                child.setParentRowSet(this);
            }
        }
    }

    public EFDataSet getDataSet(String type) {
        return dataSetMap.get(type);
    }

    public void setDataSet(String type, EFDataSet child) {
        // Replacing an existing type keeps its position. A null child is stored and is returned as
        // null by getDataSetContList.
        if (!dataSetMap.containsKey(type)) {
            dsTypeList.add(type);
        }
        dataSetMap.put(type, child);
        if (child != null) {
            child.setParentRowSet(this);
        }
    }

    public EFDataSet removeDataSet(String type) {
        dsTypeList.remove(type);
        return dataSetMap.remove(type);
    }

    /**
     * 子数据集类型
     */
    public String[] getDSTypes() {
        return dsTypeList.toArray(new String[dsTypeList.size()]);
    }

    /**
     * 子数据集，按类型加入的顺序
     */
    public List<EFDataSet> getDataSetContList() {
        List<EFDataSet> list = new ArrayList<EFDataSet>();
        for (String type : dsTypeList) {
            list.add(dataSetMap.get(type));
        }
        return list;
    }

    /**
     * 第一个子数据集
     */
    public EFDataSet getChildDataSet() {
        // Gives null when there are no types or when the first type maps to null.
        return dsTypeList.size() == 0 ? null : dataSetMap.get(dsTypeList.get(0));
    }

    /**
     * 所属数据集
     */
    public EFDataSet getDataSet() {
        return dataSet;
    }

    /**
     * Package-private, so only EFDataSet code assigns the owner.
     */
    void setOwner(EFDataSet owner) {
        this.dataSet = owner;
    }

    public boolean isRowSelected() {
        return rowSelected;
    }

    public void setRowSelected(boolean rowSelected) {
        this.rowSelected = rowSelected;
        // The event fires even when the flag does not change.
        fireRowChanged();
    }

    private void fireRowChanged() {
        if (dataSet != null) {
            dataSet.fireDataSetChanged(DataSetEvent.ROW_CHANGED);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(dataMap);
    }
}
