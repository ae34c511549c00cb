/*
 * Tree node that pairs a data set ID, a follow-on data set ID and an EFDataSet with a parent link,
 * a child list and an owning DataContainer. Children are added through insertChildAt, which also
 * sets the child's parent, while removeChild and removeAllChild only drop list entries and leave
 * each removed child's parent pointing here.
 */
package com.landalin.espform.base;

import com.jaltatec.builder.base.data.EFDataSet;

import java.util.ArrayList;
import java.util.List;

public class DataComponent {
    private String dataSetID = "";//initialization
    private String nextDataSetID = "";
    private EFDataSet dataSet;
    private DataComponent parent = null;
    private List<DataComponent> chidren = new ArrayList<DataComponent>();
    /**
     * Protected so subclasses such as FormModel read context values from the container directly.
     */
    protected DataContainer dataContainer = null;

    public String getDataSetID() {
        return dataSetID;
    }

    public void setDataSetID(String value) {
        dataSetID = value;
    }

    public String getNextDataSetID() {
        return nextDataSetID;
    }

    public void setNextDataSetID(String value) {
        nextDataSetID = value;
    }

    public EFDataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(EFDataSet value) {
        dataSet = value;
    }

    public DataComponent getParent() {
        return parent;
    }

    /**
     * Returns the live list, so callers that add to it directly skip the parent assignment done by
     * insertChildAt.
     */
    public List<DataComponent> getChidren() {
        return chidren;
    }

    /**
     * 插入子节点
     *
     * @param dc
     * @param index -1在末尾插入，其他在对应的index插入
     */
    public void insertChildAt(DataComponent dc, int index) {
        if (getChidren() == null) {
            chidren = new ArrayList<>();
        }
        // -1 appends; any other index goes to List.add(index, dc), which throws for a negative
        // index or one above the size, e.g. with 2 children index 2 appends and 3 throws.
        if (index == -1) {
            chidren.add(dc);
        } else {
            chidren.add(index, dc);
        }
        // The parent is set after the insert, so a failed add leaves dc's parent unchanged.
        dc.parent = this;
    }

    /**
     * 插入子节点
     *
     * @param dc
     */
    public void insertChild(DataComponent dc) {
        insertChildAt(dc, -1);//进行末尾插入
    }

    /**
     * 删除一个子节点
     *
     * @param dc
     */
    public void removeChild(DataComponent dc) {
        if (getChidren() != null) {
            chidren.remove(dc);
        }

    }

    /**
     * 删除所有子节点
     */
    public void removeAllChild() {
        if (getChidren() != null) {
            chidren.clear();
        }
    }

    public DataContainer getDataContainer() {
        return dataContainer;
    }

    public void setDataContainer(DataContainer value) {
        dataContainer = value;
    }
}
