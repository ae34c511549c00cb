/*
 * A check box bound to one column of the current row of an EFDataSet. It shows that column's text
 * as its label and mirrors the row's selected flag in both directions. setDataSet registers the
 * box as a listener on the data set, and each dataSetChanged notification re-runs dataChanged,
 * which re-reads the current row set, its text and its checked state. creationComplete applies the
 * fixed look and installs the checked-change listener that writes the user's choice back to the
 * row. setDataSetComponent registers the box with a DataSetComponent and removes it from any
 * previous one.
 */
package com.jaltatec.form.comp;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.DataSetListener;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.form.DMColComponent;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.util.FormCompUtil;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.frame.utils.EFFrameUtils;
import com.jaltatec.mobilecomps.R;
import com.mixiaoxiao.smoothcompoundbutton.SmoothCheckBox;
import com.mixiaoxiao.smoothcompoundbutton.SmoothCompoundButton;

public class FormCheckBox extends SmoothCheckBox implements IComponent,
        IUIComponent,DMComponent,DMColComponent,DataSetListener {
	private String id;

	private String dataSetID;// 数据集ID，隐藏属性，由设计器设置
	private String dataSetColID;
	// 创公面板属性属性
	private String horizontalAlign; // 水平对齐
	private String verticalAlign; // 垂直对齐
	private String label;// 标签
	private int gap = 0;
	private int width; // 宽度
	private int height; // 高度
	private float x = 0; // 坐标
	private float y = 0; // 坐标

	// 系统属性
	private String toolTip;
	private int tabIndex = 0;
	private int percentWidth;//宽度百分比
	private int percentHeight;//高度百分比
	private Boolean visible;
	// 组件专有属性
	private String selValue;
	private String deSelValue;
	private Boolean canEdit;
	private int fontColor = 0;
	private int fontSize = 12;
	private int borderColor = 0;
	private int backgroundColor = 0;
	private int symbolColor = 0;
	// 私有属性
	// 数据集视图合成编辑器属性
	private String currentSelectedItem;
	private IUIComponent parentComp;
	/**
	 * The row the box currently reflects. It is null when there is no data set or no current row,
	 * and checking the box then changes no data.
	 */
	private EFRowSet mainRowSet;
	private EFDataSet dataSet;
	private ViewSize size = new ViewSize(0, 0);

	private DataSetComponent dataSetComponent;

	/**
	 * Takes its context from the current activity supplied by EFFrameUtils.
	 */
	public FormCheckBox() {
		super(EFFrameUtils.getCurrentActivity());
	}

	public FormCheckBox(Context context) {
		super(context);
	}

	public FormCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public void dataChanged(EFDataSet dataSet) {
		mainRowSet = dataSet != null ? dataSet.getCurrentRowSet() : null;
		String text = "";
		if (mainRowSet != null) {
			text = mainRowSet.getString(dataSetColID,"");
		}
		setText(text);
		setChecked(mainRowSet != null && mainRowSet.isRowSelected());
	}

	@Override
	public DataSetComponent getDataSetComponent() {
		return dataSetComponent;
	}
	@Override
	public void setDataSetComponent(DataSetComponent dsc) {
		// Unregisters from the old component before switching, so the box is not left registered
		// on it; passing null only detaches the box.
		if(this.dataSetComponent!= null) {
			this.dataSetComponent.removeDMComponent(this);
		}
		this.dataSetComponent= dsc;
		if (this.dataSetComponent!= null) {
			this.dataSetComponent.insertDMComponent(this);
		}
	}




	public void setLayout() {
		FormCompUtil.setLayoutSize(this);// 计算视图的大小
		this.setGravity(FormCompUtil.getLayoutGravity(horizontalAlign,
				verticalAlign));
		// 设置文字居中
		this.setGravity(Gravity.CENTER);

	}

	public void creationComplete() {
		// Forces the box enabled, which undoes a setCanEdit(false) made before this call;
		// editability has to be set afterwards to take effect.
		this.setEnabled(true);
		this.setClickable(true);
		this.setPadding(0, 0, 0, 0);
		// These calls go through the overrides below, which also store the values in width and
		// height.
		this.setWidth(this.getCompWidth());
		this.setHeight(this.getCompHeight());
		this.setEllipsize(TextUtils.TruncateAt.END);

		this.setBackgroundResource(android.R.color.white);
		this.setTextColor(getResources().getColor(R.color.black));
		// Replaces any column text that an earlier dataChanged put on the box; the next data
		// change sets the column text again.
		this.setText(getLabel());

		// This is where user input reaches the data: the new checked state becomes the selected
		// flag of mainRowSet. Nothing is written while no row is bound.
		this.setOnCheckedChangeListener(new SmoothCompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SmoothCompoundButton smoothCompoundButton, boolean isChecked) {

				if(mainRowSet!=null){
					mainRowSet.setRowSelected(isChecked);
				}

			}
		});



	}

	public String getHorizontalAlign() {
		return horizontalAlign;
	}

	public void setHorizontalAlign(String horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
	}

	public String getVerticalAlign() {
		return verticalAlign;
	}

	public void setVerticalAlign(String verticalAlign) {
		this.verticalAlign = verticalAlign;
	}

	public void setDataSetID(String dataSetID) {
		this.dataSetID = dataSetID;
	}

	public void setDataSetColID(String dataSetColID) {
		this.dataSetColID = dataSetColID;
	}

	public String getDataSetColID() {
		return dataSetColID;
	}
	@Override
	public String getDataSetNameColID() {
		return null;
	}
	@Override
	public void setDataSetNameColID(String value) {

	}
	@Override
	public String getInternalDataSetID() {
		return null;
	}
	@Override
	public void setInternalDataSetID(String dataSetID) {

	}
	@Override
	public void setViewDataSetID(String viewDataSetID) {

	}
	@Override
	public String getViewDataSetID() {
		return null;
	}
	@Override
	public void setViewDataSetColID(String viewDataSetColID) {

	}
	@Override
	public String getViewDataSetColID() {
		return null;
	}
	@Override
	public void setValueDataSetColID(String valueDataSetColID) {

	}
	@Override
	public String getValueDataSetColID() {
		return null;
	}
	@Override
	public Boolean getIsUserInternalDataSetID() {
		return null;
	}
	@Override
	public void setIsUserInternalDataSetID(Boolean v) {

	}
	@Override
	public String getIdentifier() {
		return null;
	}
	@Override
	public Object getPropertyMap() {
		return null;
	}
	@Override
	public void setPropertyMap(Object value) {

	}
	@Override
	public Object getProperty(String key, Object defVal) {
		return null;
	}
	@Override
	public void setProperty(String key, Object value) {

	}
	@Override
	public int getNumberPrecision() {
		return 0;
	}
	@Override
	public void seNumberPrecision(int value) {

	}
	@Override
	public String getNumberFormat() {
		return null;
	}
	@Override
	public void setNumberFormat(String numberFormat) {

	}
	@Override
	public String getColumnType() {
		return null;
	}
	@Override
	public void setColumnType(String value) {

	}
	@Override
	public String getEditorType() {
		return null;
	}
	@Override
	public void setEditorType(String value) {

	}
	@Override
	public String getDateFormat() {
		return null;
	}
	@Override
	public void setDateFormat(String dateFormat) {

	}
	public String getFormulaOne() {
		return null;
	}

	public void setFormulaOne(String formulaOne) {

	}

	@Override
	public String getFkeyID() {
		return null;
	}
	@Override
	public void setFkeyID(String fkey) {

	}

	@Override
	public String getRlglID() {
		return null;
	}
	@Override
	public void setRlglID(String rlglID) {

	}

	@Override
	public String getDataSetID() {
		return dataSetID;
	}
	@Override
	public void setDataSet(EFDataSet dataSet) {
		// Only a different data set triggers re-registration and a refresh; passing the same
		// instance again does not re-read the current row.
		if (this.dataSet != dataSet) {
			if (this.dataSet != null) {
				this.dataSet.removeDataSetListener(this);
			}
			this.dataSet = dataSet;
			if (this.dataSet != null) {
				this.dataSet.addDataSetListener(this);
			}
			dataChanged(dataSet);
		}
	}
	@Override
	public EFDataSet getDataSet() {
		return dataSet;
	}

	@Override
	public EFRowSet getMainRowSet() {
		return mainRowSet;
	}

	@Override
	public void dataSetChanged(DataSetEvent dataSetEvent) {
		// Refreshes from the data set carried by the event, which is not necessarily the one
		// stored by setDataSet.
		dataChanged(dataSetEvent.getDataSet());
	}


	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public int getGap() {
		return gap;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}


	public ViewSize getViewSize() {
		return this.size;
	}

	public void setViewSize(ViewSize size) {
		this.size = size;
	}
	@Override
	public String getEditMask() {
		return null;
	}
	@Override
	public void setEditMask(String editMask) {

	}



	public void setCompWidth(int width) {
		this.width = width;
	}

	public int getCompWidth() {
		return width;
	}

	public void setCompHeight(int height) {
		this.height = height;
	}

	public int getCompHeight() {
		return height;
	}

	/**
	 * These replace View's position accessors with plain fields. setX and setY record the value
	 * without moving the view, and getX and getY return the recorded value, not the view's
	 * on-screen position.
	 */
	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	/**
	 * Keeps the component width in step with the width applied to the TextView, so getCompWidth
	 * reports what was actually set.
	 */
	public void setWidth(int width) {
		this.width = width;
		super.setWidth(width);
	}

	public void setHeight(int height) {
		this.height = height;
		super.setHeight(height);
	}

	public int getPercentWidth() {
		return percentWidth;
	}

	public void setPercentWidth(int percentWidth) {
		this.percentWidth = percentWidth;
	}

	public int getPercentHeight() {
		return percentHeight;
	}

	public void setPercentHeight(int percentHeight) {
		this.percentHeight = percentHeight;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
		this.setText(label);
	}

	public String getToolTip(String key) {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		// A value of -1 is ignored and the previous index is kept; the index starts at 0.
		if (tabIndex != -1) {
			this.tabIndex = tabIndex;
		}
	}

	public String getSelValue() {
		return selValue;
	}

	public void setSelValue(String selValue) {
		this.selValue = selValue;
	}

	public String getDeSelValue() {
		return deSelValue;
	}

	public void setDeSelValue(String deSelValue) {
		this.deSelValue = deSelValue;
	}

	public Boolean getCanEdit() {
		return canEdit;
	}

	/**
	 * canEdit is unboxed for setEnabled, so a null argument throws NullPointerException after the
	 * field has already been stored.
	 */
	public void setCanEdit(Boolean canEdit) {
		this.canEdit = canEdit;
		super.setEnabled(canEdit);

	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}



	public int getSymbolColor() {
		return symbolColor;
	}

	public void setSymbolColor(int symbolColor) {
		this.symbolColor = symbolColor;
	}

	public IUIComponent getParentComp() {
		return this.parentComp;
	}
	public void setParentComp(IUIComponent comp) {
		this.parentComp = comp;
	}

}
