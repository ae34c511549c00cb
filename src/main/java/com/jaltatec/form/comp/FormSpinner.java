/*
 * A dropdown form control that shows labels parsed from an edit mask and keeps the chosen key in
 * one column of a dataset's current row. setEditMask splits the mask into parallel key and label
 * arrays. creationComplete then loads the labels into the spinner and installs the selection
 * listener, so the mask has to be set before it runs. setDataSet registers the control as a
 * dataset listener, and each notification reaches dataChanged, which reselects the entry whose key
 * matches the column value. A user pick writes the matching key back into the row, and the
 * remaining members store layout and form properties or are empty stubs.
 */
package com.jaltatec.form.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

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
import com.jaltatec.util.AppContext;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class FormSpinner extends NiceSpinner implements IComponent, IUIComponent, DMComponent, DMColComponent,
        DataSetListener {
    /**
     * Current row of the bound dataset, refreshed by each dataChanged that is not self-caused and
     * null while no dataset or current row is bound. onItemSelected and setInitValue write keys
     * into it.
     */
    private EFRowSet mainRowSet;
    private String dataSetID, id, dataSetColID;
    private EFDataSet dataSet;
    private DataSetComponent dataSetComponent;
    private boolean isSelfDataSetChange = false;//数据是否是自身改变
    private float x = 0, y = 0;
    private String horizontalAlign, verticalAlign; //水平对齐方式，垂直对齐方式
    private Boolean visible;
    private int percentWidth;    //百分比宽度
    private int percentHeight;
    private IUIComponent parentComp;
    private int width, height;     //控件的宽和高
    private int requestColCount;   //要求显示列数
    private double horizontalGap;  //两列之间的间距
    private double verticalGap;    //两行之间的间距
    private int tabIndex = 0; //tab键序号,默认为0
    private int fontColor = 0;//字体颜色，默认为0（黑色）
    private int fontSize = 12; //字体大小
    private String layoutType = "horizontal";//布局类型，默认横向排列
    private int gap = 0;
    private ViewSize size = new ViewSize(0, 0);
    private String editMask;//数据模型字符串

    /**
     * Holds the key, not the label, of the entry the user last picked: with mask "1:Yes" a pick of
     * Yes stores "1".
     */
    private String currentSelectedItem;

    //Spinner用
    private String[] keyArray;//代码数组
    /**
     * keyArray[i] and valueArray[i] describe the same mask entry; setEditMask rebuilds both
     * together, so their lengths stay equal.
     */
    private String[] valueArray;//显示值数组


    /**
     * Builds the view on the activity that AppContext reports as current.
     */
    public FormSpinner() {
        super(AppContext.getCurrentActivity());
    }


    public FormSpinner(Context context) {
        super(context);
    }

    public FormSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dataChanged(EFDataSet dataSet) {
        // onItemSelected sets this flag only while it writes the picked key, so just the
        // notifications of that write are skipped.
        if (isSelfDataSetChange)//自己修改的数据不用执行
            return;
        // mainRowSet is refreshed before the keyArray check below, so it follows the dataset even
        // while no mask has been parsed.
        mainRowSet = dataSet != null ? dataSet.getCurrentRowSet() : null;
        String key = "";
        if (mainRowSet != null) {
            // A missing column value is read as "" through the default argument.
            key = mainRowSet.getString(this.dataSetColID, "");
        }
        if (keyArray == null) {
            return;
        }
        //设置下拉框当前值
        for (int i = 0; i < keyArray.length; i++) {
            // The loop does not stop at a match, so with a repeated key the last matching index is
            // selected; when nothing matches, the previous selection stays.
            String valueOfArray = keyArray[i];
            if (valueOfArray.equals(key)) {
                setSelectedIndex(i);
            }
        }
    }

    /**
     * Selects the entry whose key equals the given one and, when a row is bound, stores that key
     * in the column even if no entry matched. Does nothing while no mask has been parsed.
     */
    public void setInitValue(String key) {
        if (keyArray != null) {
            //设置下拉框当前值
            for (int i = 0; i < keyArray.length; i++) {
                String valueOfArray = keyArray[i];
                if (valueOfArray.equals(key)) {
                    setSelectedIndex(i);
                }
            }

            if (mainRowSet != null) {
                mainRowSet.put(dataSetColID, key);
            }
        }
    }

    @Override
    public DataSetComponent getDataSetComponent() {
        return dataSetComponent;
    }

    /**
     * 设置数据监听控件，形式模型，数据源对象
     *
     * @param dsc
     */
    @Override
    public void setDataSetComponent(DataSetComponent dsc) {
        //重复后，就删除
        if (this.dataSetComponent != null) {
            this.dataSetComponent.removeDMComponent(this);
        }
        // Passing null only detaches the control from its previous component.
        this.dataSetComponent = dsc;//formModel，或dataModel

        if (this.dataSetComponent != null) {
            this.dataSetComponent.insertDMComponent(this);
        }
    }


    /**
     * 控件在容器中的位置，宽度，高度
     */
    @Override
    public void setLayout() {
        FormCompUtil.setLayoutSize(this);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }


    /**
     * 创建完成时要执行的方法
     */
    @Override
    public void creationComplete() {
        setTextColor(getResources().getColor(android.R.color.black));//设置显示的字体为黑色
        // Labels are loaded and the listener installed only if setEditMask already ran; a mask set
        // later is not loaded here.
        if (valueArray != null) {

            // Copies the labels into a growable list instead of handing over the fixed-size
            // Arrays.asList view.
            List<String> dataset = new LinkedList<>(Arrays.asList(valueArray));
            attachDataSource(dataset);
            setBackgroundColor(0xFFFFFF);//白色（透明度为0）


            //设置选中事件
            this.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index i is used directly on keyArray, which relies on the labels being
                    // attached in the same order as the keys.
                    if (mainRowSet != null) {
                        isSelfDataSetChange = true;
                        mainRowSet.putString(dataSetColID, keyArray[i]);
                        isSelfDataSetChange = false;
                    }
                    // Recorded even when no row is bound, so getCurrentSelectedItem still reports
                    // the pick.
                    currentSelectedItem = keyArray[i];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

    }

    /**
     * 设置数据监听id
     */
    @Override
    public void setDataSetID(String dataSetID) {
        this.dataSetID = dataSetID;
    }


    @Override
    public String getDataSetColID() {
        return dataSetColID;
    }


    @Override
    public void setDataSetColID(String dataSetColID) {
        this.dataSetColID = dataSetColID;
    }

    /*********************DMColComponent中的getset方法***************************/

    @Override
    public String getDataSetNameColID() {
        // These DMColComponent members keep no state: getters return null (getNumberPrecision
        // returns 0) and setters ignore their argument.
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

    /*********************DMColComponent中的getset方法***************************/

    @Override
    public String getDataSetID() {
        return dataSetID;
    }

    @Override
    public void setDataSet(EFDataSet dataSet) {
        // Re-binding the same dataset does nothing. Otherwise the listener moves to the new
        // dataset and dataChanged runs at once, so the selection matches its current row; passing
        // null clears mainRowSet.
        if (this.dataSet != dataSet) {
            if (this.dataSet != null)
                this.dataSet.removeDataSetListener(this);
            this.dataSet = dataSet;
            if (this.dataSet != null)
                this.dataSet.addDataSetListener(this);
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
    public void dataSetChanged(DataSetEvent event) {
        // Every dataset event resyncs from the dataset's current row; the event itself is only
        // used to reach the dataset.
        dataChanged(event.getDataSet());
    }

    @Override
    public String getID() {
        return id;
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
    public void setGap(int g) {
        this.gap = g;
    }

    @Override
    public void setPercentWidth(int percentW) {
        this.percentWidth = percentW;
    }

    @Override
    public int getPercentHeight() {
        return percentHeight;
    }

    @Override
    public void setPercentHeight(int percentH) {
        this.percentHeight = percentH;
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
        this.editMask = editMask;
        // An entry without a ':' is both key and label: "t" gives key "t" and label "t".
        String[] datamodelArray = editMask.split(";");
        //说明有数据
        if (datamodelArray.length > 0) {
            // Entries are split on ';' and key from label at the first ':'. "1:Yes;2:No" gives
            // keys {"1","2"} and labels {"Yes","No"}, while "a:b:c" gives key "a" with label
            // "b:c".
            keyArray = new String[datamodelArray.length];
            valueArray = new String[datamodelArray.length];
            // 截取字符串为Key，Value
            for (int i = 0; i < datamodelArray.length; i++) {
                String key = datamodelArray[i].indexOf(":") < 0 ? datamodelArray[i]
                        : datamodelArray[i].substring(0, datamodelArray[i].indexOf(":"));
                // Without a ':' indexOf returns -1, so the label starts at index 0 and spans the
                // whole entry.
                String value = datamodelArray[i].substring(datamodelArray[i].indexOf(":") + 1, datamodelArray[i].length());
                keyArray[i] = key;
                valueArray[i] = value;
            }
        }

    }



    @Override
    public void setCompWidth(int w) {
        this.width = w;
    }

    @Override
    public int getCompWidth() {
        return this.width;
    }

    @Override
    public void setCompHeight(int h) {
        this.height = h;
    }

    @Override
    public int getCompHeight() {
        return this.height;
    }

    @Override
    public int getPercentWidth() {
        return percentWidth;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Overrides View.getX, and getY below does the same, so callers read the stored layout field
     * instead of the view's on-screen position.
     */
    @Override
    public float getX() {
        return x;
    }

    @Override
    public void setX(float x) {
        this.x = x;
    }

    @Override
    public float getY() {
        return y;
    }

    /**
     * A float argument resolves to this override, which stores nothing; only setY(int) changes the
     * value getY returns.
     */
    @Override
    public void setY(float y) {

    }

    public void setY(int y) {
        this.y = y;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) { //这个属性不一定会给值 xml文件的属性默认是0
        // -1 leaves the previous index in place, which is 0 unless set before.
        if (tabIndex != -1) {
            this.tabIndex = tabIndex;
        }
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public int getRequestColCount() {
        return requestColCount;
    }

    public void setRequestColCount(int requestColCount) {
        this.requestColCount = requestColCount;
    }

    public double getHorizontalGap() {
        return horizontalGap;
    }

    public void setHorizontalGap(double horizontalGap) {
        this.horizontalGap = horizontalGap;
    }

    public double getVerticalGap() {
        return verticalGap;
    }

    public void setVerticalGap(double verticalGap) {
        this.verticalGap = verticalGap;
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

    public String getCurrentSelectedItem() {
        return currentSelectedItem;
    }

    public void setCurrentSelectedItem(String currentSelectedItem) {
        this.currentSelectedItem = currentSelectedItem;
    }

    @Override
    public IUIComponent getParentComp() {
        return parentComp;
    }

    @Override
    public void setParentComp(IUIComponent comp) {
        this.parentComp = comp;
    }
}
