/*
 * A radio button that mirrors one string column of an EFDataSet's current row. It shows checked
 * when that column equals selValue, and when the user toggles it, it writes selValue or deSelValue
 * back into the row. setDataSet registers the button as a listener and reads the row at once. Each
 * later dataSetChanged event reads it again through dataChanged, so the row that toggles write to
 * follows the dataset's current row. creationComplete installs the checked-change listener that
 * does the writing, so toggles change the row only after it has run.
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
import com.mixiaoxiao.smoothcompoundbutton.SmoothCompoundButton;
import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioButton;

public class FormRadioButton extends SmoothRadioButton implements
        IComponent, IUIComponent, DMComponent, DMColComponent, DataSetListener {
    //组件 Id
    private String id;
    // 父组件
    private IUIComponent parentComp;
    // 高
    private int height;
    // 宽
    private int width;
    // 外边间距
    private int gap = 0;
    // 占据父宽度的百分比
    private int percentWidth;
    // 占据父高度的百分比
    private int percentHeight;
    /**
     * Starts at 0 by 0, so getViewSize returns a usable object before any setViewSize call.
     */
    private ViewSize size = new ViewSize(0, 0);
    private String horizontalAlign;
    private String verticalAlign;
    /**
     * These fields are separate from View's own position: getX and setX below read and write only
     * them, never the view's on-screen translation.
     */
    private float x = 0;
    private float y = 0;

    //数据集Id
    private String dataSetID;
    /**
     * Changed only through setDataSet, which keeps listener registration paired with this field.
     */
    private EFDataSet dataSet;
    /**
     * Target row for writes from the checked-change listener. While it is null, a toggle changes
     * only the view.
     */
    private EFRowSet mainRowSet;
    /**
     * Used both to compare with selValue when reading and as the column written on toggles. Set it
     * before setDataSet, because setDataSet reads the column immediately.
     */
    private String dataSetColID;
    private DataSetComponent dataSetComponent;
    //tab索引
    private int tabIndex = 0;
    //是否显示
    private Boolean visible;
    // 标签值
    private String label;
    //提示；
    private String toolTip;
    /**
     * Example: with selValue "1" and deSelValue "0", a row holding "1" shows checked, a row
     * holding "2" shows unchecked, and unchecking writes "0".
     */
    private String selValue;
    private String deSelValue;
    /**
     * Boxed, but setCanEdit unboxes it for setEnabled, so it must never be set to null.
     */
    private Boolean canEdit;
    //颜色信息
    //字体颜色
    private int fontColor = 0;
    //字体大小
    private int fontSize = 12;
    //边框颜色
    private int borderColor = 0;
    //背景颜色
    private int backgroundColor = 0;
    //符号颜色
    private int symbolColor = 0;
    /**
     * Takes the activity that EFFrameUtils reports as current as its context, for callers such as
     * FormRadioGroup that build buttons without one.
     */
    public FormRadioButton() {
        super(EFFrameUtils.getCurrentActivity());
    }

    public FormRadioButton(Context context) {
        super(context);
    }

    public FormRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from setDataSet and from every dataSetChanged event. It re-reads the current row each
     * time, so a cursor move in the dataset retargets later writes to the new row. The button is
     * checked when the bound column holds selValue; showing that writes nothing back, because
     * mainRowSet is set only after setChecked. With no dataset or row it is unchecked.
     */
    @Override
    public void dataChanged(EFDataSet dataSet) {
        // The empty-string default makes a missing value compare unequal to any non-empty
        // selValue, so such a row shows unchecked.
        EFRowSet rowSet = dataSet != null ? dataSet.getCurrentRowSet() : null;
        this.mainRowSet = null;
        setChecked(rowSet != null && rowSet.getString(this.dataSetColID, "").equals(getSelValue()));
        this.mainRowSet = rowSet;
    }

    @Override
    public void setParentComp(IUIComponent comp) {
        this.parentComp = comp;
    }

    @Override
    public IUIComponent getParentComp() {
        return this.parentComp;
    }

    @Override
    public DataSetComponent getDataSetComponent() {
        return this.dataSetComponent;
    }

    /**
     * Registration moves: the old DataSetComponent drops this button before the new one inserts
     * it. Passing null only unregisters.
     */
    @Override
    public void setDataSetComponent(DataSetComponent dataSetComponent) {
        if (this.dataSetComponent != null) {
            this.dataSetComponent.removeDMComponent(this);
        }
        this.dataSetComponent = dataSetComponent;
        if (this.dataSetComponent != null) {
            this.dataSetComponent.insertDMComponent(this);
        }
    }

    /**
     * Gravity is computed from the two align strings here, so set them before calling this.
     */
    @Override
    public void setLayout() {
        FormCompUtil.setLayoutSize(this);
        setGravity(FormCompUtil.getLayoutGravity(this.horizontalAlign,
                this.verticalAlign));
    }

    /**
     * Sets a fixed look and applies the stored width, height and label, so setCompWidth,
     * setCompHeight and setLabel must come first. The listener only writes while mainRowSet is
     * set, so toggles before setDataSet change just the view.
     */
    @Override
    public void creationComplete() {
        setEnabled(true);
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setWidth(this.getCompWidth());
        setHeight(this.getCompHeight());
        setEllipsize(TextUtils.TruncateAt.END);
        setBackgroundResource(android.R.color.white);
        setTextColor(getResources().getColor(R.color.black));
        setText(getLabel());
        setOnCheckedChangeListener(new SmoothCompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCompoundButton button, boolean isChecked) {
                // selValue and deSelValue are read at toggle time, not when the listener is
                // created, so later changes to them take effect on the next toggle.
                if (mainRowSet != null) {
                    if (isChecked){
                        mainRowSet.putString(dataSetColID,getSelValue());
                    }else {
                        mainRowSet.putString(dataSetColID,getDeSelValue());
                    }
                }
            }
        });
    }

    // 获取水平对奇属性
    public String getHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(String horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public String getVerticalAlign() {
        return this.verticalAlign;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    @Override
    public void setDataSetID(String dsid) {
        this.dataSetID = dsid;
    }

    @Override
    public String getDataSetColID() {
        return this.dataSetColID;
    }

    @Override
    public void setDataSetColID(String dsci) {
        this.dataSetColID = dsci;
    }

    /**
     * From here through setRlglID, these interface members keep no state in this button: getters
     * return null or 0 and setters ignore their argument.
     */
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
    public void setInternalDataSetID(String dsid) {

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
    public void setPropertyMap(Object propertyMap) {

    }

    @Override
    public Object getProperty(String key, Object defaultValue) {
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

    @Override
    public String getFormulaOne() {
        return null;
    }

    @Override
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
        return this.dataSetID;
    }

    /**
     * Passing the instance already held does nothing, not even a refresh. Otherwise the listener
     * moves to the new dataset, and dataChanged runs at once so the check state and target row
     * match its current row. Passing null unbinds the button and unchecks it.
     */
    @Override
    public void setDataSet(EFDataSet dataSet) {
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
        return this.dataSet;
    }


    /**
     * The row the next toggle writes into; null when the button is unbound.
     */
    public EFRowSet getMainRowSet() {
        return this.mainRowSet;
    }


    /**
     * Every dataset event, whatever its kind, leads to a full re-read of the current row.
     */
    @Override
    public void dataSetChanged(DataSetEvent e) {
        dataChanged(e.getDataSet());
    }

    @Override
    public String getID() {
        return this.id;
    }

    @Override
    public void setID(String id) {
        this.id = id;
    }

    @Override
    public int getGap() {
        return this.gap;
    }

    @Override
    public void setGap(int gap) {
        this.gap = gap;
    }

    @Override
    public ViewSize getViewSize() {
        return this.size;
    }

    @Override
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

    @Override
    public void setCompWidth(int width) {
        this.width = width;
    }

    @Override
    public int getCompWidth() {
        return this.width;
    }

    @Override
    public void setCompHeight(int height) {
        this.height = height;
    }

    @Override
    public int getCompHeight() {
        return this.height;
    }

    @Override
    public float getX() {
        return this.x;
    }

    @Override
    public void setX(float x) {
        this.x = x;
    }

    @Override
    public float getY() {
        return this.y;
    }

    @Override
    public void setY(float y) {
        this.y = y;
    }

    /**
     * Keeps the width field in step with the TextView width, so getCompWidth reports the later of
     * setWidth or setCompWidth. setCompWidth alone does not resize the view.
     */
    @Override
    public void setWidth(int width) {
        this.width = width;
        super.setWidth(width);
    }

    /**
     * Does the same as setWidth, for height.
     */
    @Override
    public void setHeight(int height) {
        this.height = height;
        super.setHeight(height);
    }

    @Override
    public int getPercentWidth() {
        return this.percentWidth;
    }

    @Override
    public void setPercentWidth(int percentWidth) {
        this.percentWidth = percentWidth;
    }

    @Override
    public int getPercentHeight() {
        return this.percentHeight;
    }

    @Override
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
    }
    public String getToolTip(String toolTip) {
        return this.toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * A value of -1 is ignored and the previous index is kept; any other value, including other
     * negatives, is stored.
     */
    public void setTabIndex(int tabIndex) {
        if (tabIndex != -1)
            this.tabIndex = tabIndex;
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
     * Also drives the view's enabled state. FormRadioGroup calls this with its editable flag.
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

}
