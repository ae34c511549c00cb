/*
 * Holds an ordered list of rows with a cursor, table name, key names, parent row and named child
 * sets. Adding or inserting a row makes this set the row's owner, moves the cursor and fires
 * DATASET_CHANGED, and removal clamps the cursor and fires the same type. Row writes in EFRowSet
 * reach these listeners through the owner as ROW_CHANGED. Listeners are transient, so a
 * deserialized copy fires nothing until new ones are added.
 */
package com.jaltatec.builder.base.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据集：有序的行、当前行、表名、主键、父行、子数据集，以及变化监听（监听不随数据传输）。
 */
public class EFDataSet implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String tableName;
    protected String[] primeKey;
    protected List<ESPRowSet> rowSetList = new ArrayList<ESPRowSet>();
    /**
     * -1 means no row is chosen, and getCurrentRowSet then falls back to the first row.
     */
    protected int currentRow = -1;
    protected EFRowSet parentRowSet;
    protected HashMap<String, EFDataSet> dataSetMap = new HashMap<String, EFDataSet>();

    private transient List<DataSetListener> listeners;
    private transient boolean firing;

    public EFDataSet() {
    }

    public static EFDataSet getInstance(String tableName) {
        EFDataSet dataSet = new EFDataSet();
        dataSet.setTableName(tableName);
        return dataSet;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String[] getPrimeKey() {
        return primeKey;
    }

    public void setPrimeKey(String[] primeKey) {
        this.primeKey = primeKey;
    }

    public List<ESPRowSet> getRowSetList() {
        return rowSetList;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<EFRowSet> getRowSetArray() {
        return (List) rowSetList;
    }

    public int getRowCount() {
        return rowSetList.size();
    }

    public EFRowSet getRowSet(int index) {
        // An index out of range, including -1, yields null instead of throwing.
        if (index < 0 || index >= rowSetList.size()) {
            return null;
        }
        return (EFRowSet) rowSetList.get(index);
    }

    public void goToRow(int index) {
        // The index is stored unchecked, so an out-of-range value later makes getCurrentRowSet
        // return null.
        currentRow = index;
        fireDataSetChanged(DataSetEvent.ROW_MOVED);
    }

    public int getCurrentRow() {
        return currentRow;
    }

    /**
     * 当前行；未定位时为第一行
     */
    public EFRowSet getCurrentRowSet() {
        // For example, cursor -1 with 3 rows returns row 0, and an empty set returns null through
        // getRowSet(-1).
        if (currentRow < 0 && rowSetList.size() > 0) {
            return getRowSet(0);
        }
        return getRowSet(currentRow);
    }

    public EFRowSet getParentRowSet() {
        return parentRowSet;
    }

    public void setParentRowSet(EFRowSet parentRowSet) {
        this.parentRowSet = parentRowSet;
    }

    public void addRowSet(EFRowSet rowSet) {
        rowSet.setOwner(this);
        rowSetList.add(rowSet);
        // The cursor moves to the new last row, for example from 1 to 2 when a third row is added.
        currentRow = rowSetList.size() - 1;
        fireDataSetChanged(DataSetEvent.DATASET_CHANGED);
    }

    public void insertRowSet(EFRowSet rowSet) {
        insertRowSet(0, rowSet);
    }

    public void insertRowSet(int index, EFRowSet rowSet) {
        rowSet.setOwner(this);
        // List.add throws IndexOutOfBoundsException for an index outside 0..size, after the owner
        // has already been set.
        rowSetList.add(index, rowSet);
        currentRow = index;
        fireDataSetChanged(DataSetEvent.DATASET_CHANGED);
    }

    public ESPRowSet removeRowSet(int index) {
        // Throws for an index out of range, and the cursor is not shifted when an earlier row
        // goes.
        ESPRowSet removed = rowSetList.remove(index);
        afterRemove();
        return removed;
    }

    public ESPRowSet removeRowSet(EFRowSet rowSet) {
        // If the row is not in the list, the method returns null and fires nothing.
        if (!rowSetList.remove(rowSet)) {
            return null;
        }
        afterRemove();
        return rowSet;
    }

    private void afterRemove() {
        // Removing the last of 3 rows with the cursor at 2 clamps it to 1, and emptying the set
        // gives -1.
        if (currentRow >= rowSetList.size()) {
            currentRow = rowSetList.size() - 1;
        }
        fireDataSetChanged(DataSetEvent.DATASET_CHANGED);
    }

    /**
     * 加入另一数据集的全部行
     */
    public void addAll(EFDataSet other) {
        if (other == null) {
            return;
        }
        // Iterating a copy lets addAll(this) duplicate the rows instead of failing on concurrent
        // modification. The rows stay in other but are now owned by this set, the cursor is
        // unchanged, and one event covers the whole batch.
        for (ESPRowSet rowSet : new ArrayList<ESPRowSet>(other.getRowSetList())) {
            if (rowSet instanceof EFRowSet) {
                ((EFRowSet) rowSet).setOwner(this);
            }
            rowSetList.add(rowSet);
        }
        fireDataSetChanged(DataSetEvent.DATASET_CHANGED);
    }

    public HashMap<String, EFDataSet> getDataSetMap() {
        return dataSetMap;
    }

    public void setDataSetMap(HashMap<String, EFDataSet> dataSetMap) {
        this.dataSetMap = dataSetMap;
    }

    public void addDataSetListener(DataSetListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<DataSetListener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDataSetListener(DataSetListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 通知监听者；监听者处理中再次引起的变化不再重复通知
     */
    public void fireDataSetChanged(int eventType) {
        // While listeners run, events they cause are dropped, not queued.
        if (listeners == null || listeners.size() == 0 || firing) {
            return;
        }
        firing = true;
        try {
            DataSetEvent event = new DataSetEvent(this, eventType);
            // A copy is iterated so that a listener can add or remove listeners during its
            // callback.
            for (DataSetListener listener : new ArrayList<DataSetListener>(listeners)) {
                listener.dataSetChanged(event);
            }
        } finally {
            // The flag is reset in finally, so a listener that throws does not silence later
            // events.
            firing = false;
        }
    }

    @Override
    public String toString() {
        return tableName + rowSetList;
    }
}
