/*
 * Carries the EFDataSet that changed as its event source, plus one of three type codes.
 * EFDataSet.fireDataSetChanged builds one event and hands it to each listener.
 */
package com.jaltatec.builder.base.data;

import java.util.EventObject;

/**
 * 数据集变化事件
 */
public class DataSetEvent extends EventObject {
    /** 数据集内容变化（行增删、整体刷新） */
    public static final int DATASET_CHANGED = 0;
    /** 行的值变化 */
    public static final int ROW_CHANGED = 1;
    /** 当前行变化 */
    public static final int ROW_MOVED = 2;

    private int eventType;

    public DataSetEvent(EFDataSet dataSet, int eventType) {
        super(dataSet);
        this.eventType = eventType;
    }

    public EFDataSet getDataSet() {
        return (EFDataSet) getSource();
    }

    public int getEventType() {
        return eventType;
    }
}
