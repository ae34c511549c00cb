/*
 * Two-way link between a component and the model: the component holds its dataset and a reference
 * back to its DataSetComponent, and it is handed DataSetEvent objects through dataSetChanged.
 */
package com.jaltatec.form;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;

/**
 * 数据绑定组件：模型（DataSetComponent）把数据集推给组件，组件监听数据集的变化
 */
public interface DMComponent {
	public String getDataSetID();
	public void setDataSetID(String dataSetID);
	public EFDataSet getDataSet();
	public void setDataSet(EFDataSet dataSet);
	public EFRowSet getMainRowSet();
	public void dataSetChanged(DataSetEvent e);
	public DataSetComponent getDataSetComponent();
	public void setDataSetComponent(DataSetComponent dataSetComponent);
}
