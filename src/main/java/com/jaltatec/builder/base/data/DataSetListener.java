/*
 * Callback that EFDataSet invokes with each event it fires.
 */
package com.jaltatec.builder.base.data;

import java.util.EventListener;

/**
 * 数据集变化监听
 */
public interface DataSetListener extends EventListener {
    void dataSetChanged(DataSetEvent event);
}
