/*
 * Contract for a component tied to one dataset column, combining binding settings, display
 * settings and a refresh hook. The binding half names the dataset, its value and name columns, and
 * optional internal and view datasets. The formatting half carries the precision, the number and
 * date formats, the editor type, an edit mask and a formula string.
 */
package com.jaltatec.form;

import com.jaltatec.builder.base.data.EFDataSet;

/**
 * 绑定到数据集某一列的组件：列的绑定信息及显示格式
 */
public interface DMColComponent {
	public void setDataSetID(String dataSetID);
	public String getDataSetColID();
	public void setDataSetColID(String dataSetColID);
	public String getDataSetNameColID();
	public void setDataSetNameColID(String nameColID);
	public String getInternalDataSetID();
	public void setInternalDataSetID(String internalDataSetID);
	public String getViewDataSetID();
	public void setViewDataSetID(String viewDataSetID);
	public String getViewDataSetColID();
	public void setViewDataSetColID(String viewDataSetColID);
	public String getValueDataSetColID();
	public void setValueDataSetColID(String valueDataSetColID);
	/**
	 * Boxed, so an implementation may return null as well as true or false.
	 */
	public Boolean getIsUserInternalDataSetID();
	public void setIsUserInternalDataSetID(Boolean isUserInternalDataSetID);
	public String getIdentifier();
	/**
	 * Typed as Object, so callers must know which concrete map type an implementation uses.
	 */
	public Object getPropertyMap();
	public void setPropertyMap(Object propertyMap);
	public Object getProperty(String key, Object defaultValue);
	public void setProperty(String key, Object value);
	public int getNumberPrecision();
	public void seNumberPrecision(int numberPrecision);
	public String getNumberFormat();
	public void setNumberFormat(String numberFormat);
	public String getColumnType();
	public void setColumnType(String columnType);
	public String getEditorType();
	public void setEditorType(String editorType);
	public String getDateFormat();
	public void setDateFormat(String dateFormat);
	public String getFormulaOne();
	public void setFormulaOne(String formulaOne);
	public String getEditMask();
	public void setEditMask(String editMask);
	public String getFkeyID();
	public void setFkeyID(String fkeyID);
	public String getRlglID();
	public void setRlglID(String rlglID);
	/**
	 * 数据集内容变化后刷新组件显示
	 */
	public void dataChanged(EFDataSet dataSet);
}
