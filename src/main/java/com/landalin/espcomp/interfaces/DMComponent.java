/*
 * Contract for a view component bound to data: it holds a data set ID, the EFDataSet and its
 * DataSetComponent, exposes a main row set and receives DataSetEvent notifications through
 * dataSetChanged.
 */
package com.landalin.espcomp.interfaces;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.landalin.espmodel.interfaces.DataSetComponent;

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
