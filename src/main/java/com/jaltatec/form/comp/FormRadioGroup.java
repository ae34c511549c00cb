/*
 * A radio group that binds the chosen option's id to one string column of an EFDataSet's current
 * row. setEditMask parses "id:name;id:name" entries into FormRadioButton children, gives each
 * child its position 0..n-1 as view id, and stores each id at that same position in dataArray.
 * creationComplete sizes the children from the group's view size and installs a listener that
 * writes dataArray[checkedId] into mainRowSet. Dataset events go through dataChanged, which checks
 * the child whose string id equals the column value. isSelfDataSetChange and currentSelectedItem
 * keep the group's own writes from being applied back to it. setEditMask must run before
 * creationComplete and dataChanged, because both walk efRadioButtons.
 */
package com.jaltatec.form.comp;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.DataSetListener;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.form.DMColComponent;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.model.JSONFormModel;
import com.jaltatec.form.util.FormCompUtil;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.frame.utils.EFFrameUtils;
import com.jaltatec.mobilecomps.R;
import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class FormRadioGroup extends SmoothRadioGroup implements IComponent, IUIComponent,
        DMComponent, DMColComponent, DataSetListener {
    //组件id
    private String id;
    //父组件
    private IUIComponent parentComp;
    //布局 宽高
    private int height;
    private int width;
    //外边间距
    private int gap = 0;
    //布局百分比
    private int percentWidth;
    private int percentHeight;
    //布局
    private ViewSize size = new ViewSize(0, 0);
    private String horizontalAlign;
    private String verticalAlign;
    private float x = 0;
    private float y = 0;
    //数据集
    private String dataSetID;
    //当前数据集
    private EFDataSet dataSet;
    /**
     * The row the group writes into. Only dataChanged sets it, and it stays unchanged when
     * dataChanged skips an event caused by the group's own write.
     */
    private EFRowSet mainRowSet;

    private String dataSetColID;
    private DataSetComponent dataSetComponent;
    //当前选中的id
    private String currentSelectedItem = "";
    /**
     * Raised just before the listener's putString and cleared at the end of the next dataChanged.
     * If that putString raises a DataSetEvent synchronously, that event is skipped, so the row is
     * not re-read and the check state is not reset from it.
     */
    private boolean isSelfDataSetChange=false;//表示是选中事件引起的dataset哦变化

    //tab索引
    private int tabIndex = 0;
    //是否显示
    private Boolean visible;

    //颜色信息
    //字体颜色
    private int fontColor = 0;
    //字体大小
    private int fontSize = 14;
    //编辑属性
    private String editMask;
    //是否可以编辑
    private Boolean editable = true;
    // 布局样式 水平垂直
    private String layoutType = "horizontal";
    /**
     * Option ids by position: dataArray[i] is the id of the child whose view id is i, so the
     * listener maps checkedId straight to the value to store. Example: mask "M:Male;F:Female"
     * gives {"M","F"}, and checking the second button writes "F".
     */
    private String[] dataArray;
    //列数
    private int requestColCount;
    private double horizontalGap;
    private double verticalGap;
    /**
     * Children in mask order, built by setEditMask; null until it has run.
     */
    private List<FormRadioButton> efRadioButtons;

    public FormRadioGroup() {
        super(EFFrameUtils.getCurrentActivity());

    }

    /**
     * The given context is not used; like the other constructors, this one takes the current
     * activity from EFFrameUtils.
     */
    public FormRadioGroup(Context context) {
        super(EFFrameUtils.getCurrentActivity());
    }

    public FormRadioGroup(Context context, AttributeSet attrs) {
        super(EFFrameUtils.getCurrentActivity(), attrs);
    }

    /**
     * Splits the group's view size evenly. Horizontal gives each of n buttons width/n and the full
     * height; vertical gives the full width and height/n. Example: a 300 by 60 horizontal group
     * with 3 options makes 100 by 60 buttons, and integer division drops any remainder. A
     * layoutType other than these two leaves button sizes alone and the group still lays out
     * horizontally.
     */
    @Override
    public void creationComplete() {
        for (int i=0;i<efRadioButtons.size();i++){
            FormRadioButton efRadioButton=efRadioButtons.get(i);
            if (layoutType.equals("horizontal")) {
                efRadioButton.setWidth(this.getViewSize().getWidth()/efRadioButtons.size());
                efRadioButton.setHeight(this.getViewSize().getHeight());
                Log.i("FormRadioGrop----height",getViewSize().getHeight()+"");
            } else if (layoutType.equals("vertical")) {
                efRadioButton.setWidth(this.getViewSize().getWidth());
                efRadioButton.setHeight(this.getViewSize().getHeight() / efRadioButtons.size());
            }
            // Copies editable to every child. setCanEdit unboxes it, so editable must not be null.
            efRadioButton.setClickable(getEditable());
            efRadioButton.setCanEdit(getEditable());
        }

        this.setOrientation(layoutType.equals("vertical") ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setBackgroundResource(android.R.color.white);
        setOnCheckedChangeListener(new SmoothRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothRadioGroup group, int checkedId) {
                // With no bound row, a selection changes only the view. checkedId is the child's
                // view id, which setEditMask set to its position, so it indexes dataArray
                // directly.
                if (mainRowSet != null) {
                    // Raised before the write so that any event this putString triggers is skipped
                    // by dataChanged.
                    isSelfDataSetChange = true;
                    mainRowSet.putString(dataSetColID, dataArray[checkedId]);
                    currentSelectedItem = dataArray[checkedId];
                }

            }
        });
    }

    // 数据修改
    public void dataChanged(EFDataSet dataSet) {
        // Events caused by the group's own write are skipped entirely. Otherwise the current row
        // is read again and becomes the new write target.
        if(!isSelfDataSetChange) {
            this.mainRowSet = dataSet != null ? dataSet.getCurrentRowSet() : null;
            if (mainRowSet != null) {
                String item = mainRowSet.getString(this.dataSetColID, "");
                // An empty value, one equal to the last selection, or one that no option has
                // checks nothing. Otherwise the button whose string id matches the value is checked.
                if (!item.equals("")
                        && !currentSelectedItem.equals(item)) {
                    FormRadioButton efRadioButton = getFormRadioButtonByID(item);
                    if (efRadioButton != null) {
                        efRadioButton.setChecked(true);
                    }

                }
            }
        }
        // Cleared on every call, whether skipped or not, so at most one event after a write is
        // ignored.
        isSelfDataSetChange = false;
    }



    @Override
    public DataSetComponent getDataSetComponent() {
        return this.dataSetComponent;
    }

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
     * Does the same as the DataSetComponent overload. Java picks this one when the argument's
     * static type is JSONFormModel.
     */
    public void setDataSetComponent(JSONFormModel dataSetComponent) {
        if (this.dataSetComponent != null) {
            this.dataSetComponent.removeDMComponent(this);
        }
        this.dataSetComponent = dataSetComponent;
        if (this.dataSetComponent != null) {
            this.dataSetComponent.insertDMComponent(this);
        }
    }

    /**
     * The final setGravity(CENTER) replaces the align-based gravity, so the children are centered
     * whatever the align strings hold.
     */
    @Override
    public void setLayout() {

        FormCompUtil.setLayoutSize(this);
        setGravity(FormCompUtil.getLayoutGravity(
                this.horizontalAlign, this.verticalAlign));
        this.setGravity(Gravity.CENTER);

    }

    /**
     * A linear search on the mask string id, not the Android view id. With duplicate ids the first
     * match wins, and it returns null when nothing matches.
     */
    private FormRadioButton getFormRadioButtonByID(String id) {
        for (int i=0;i<efRadioButtons.size();i++){
            FormRadioButton efRadioButton=efRadioButtons.get(i);
            if (efRadioButton.getID().equals(id)){
                return efRadioButton;
            }
        }
        return  null;
    }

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
     * From here through setRlglID, these interface members keep no state in the group: getters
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
     * Rebinding runs dataChanged at once so the matching option gets checked. Passing the instance
     * already held does nothing.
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

    @Override
    public EFRowSet getMainRowSet() {
        return this.mainRowSet;
    }

    /**
     * Every dataset event goes through dataChanged and its self-change check.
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
    public void setPercentWidth(int percentW) {
        this.percentWidth = percentW;
    }

    @Override
    public int getPercentHeight() {
        return this.percentHeight;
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

    /**
     * Adds one child per ";"-separated entry, in order. Example: "1:Yes;0:No" builds two buttons
     * with view ids 0 and 1, string ids "1" and "0", and labels "Yes" and "No". split drops
     * trailing empty entries, so ";" yields no entries, and dataArray and efRadioButtons are then
     * left as they were. An empty mask yields one button with an empty id and label. A null mask
     * throws at split.
     */
    @Override
    public void setEditMask(String editMask) {

        String datamodelArray[] = editMask.split(";");
        if (datamodelArray.length > 0) {
            dataArray = new String[datamodelArray.length];
            efRadioButtons = new ArrayList<>();
            for (int i = 0; i < datamodelArray.length; i++) {
                FormRadioButton efRadioButton = new FormRadioButton();
                this.addView(efRadioButton);
                efRadioButtons.add(efRadioButton);
                // Only the first colon splits: "a:b:c" gives id "a" and name "b:c". An entry without
                // a colon is both id and name: "a" gives id "a" and name "a".
                String id = datamodelArray[i].indexOf(":") < 0 ? datamodelArray[i]
                        : datamodelArray[i].substring(0, datamodelArray[i].indexOf(":"));
                // Without a colon, indexOf returns -1, so the substring starts at 0 and the whole
                // entry becomes the name.
                String name = datamodelArray[i].substring(datamodelArray[i].indexOf(":") + 1, datamodelArray[i].length());

                efRadioButton.setID(id);
                // Using the position as view id is what lets the listener index dataArray with
                // checkedId.
                efRadioButton.setId(i);
                efRadioButton.setText(name);
                dataArray[i] = id;

                //设置属性
                efRadioButton.setEnabled(true);
                efRadioButton.setClickable(true);
                efRadioButton.setGravity(Gravity.CENTER_VERTICAL);
                // fontSize is read here, so setFontSize must be called before setEditMask to
                // affect the buttons.
                efRadioButton.setTextSize(fontSize);
                efRadioButton.setEllipsize(TextUtils.TruncateAt.END);
                efRadioButton.setPadding(20,0,0,0);

                efRadioButton.setBackgroundResource(android.R.color.white);
                efRadioButton.setTextColor(getResources().getColor(R.color.black));
            }
        }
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
    public int getPercentWidth() {
        return this.percentWidth;
    }

    /**
     * Sets the same field as setID. This String overload of View.setId(int) leaves the Android
     * view id untouched.
     */
    public void setId(String id) {
        this.id = id;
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

    /**
     * An int argument lands here and only updates the field. A float argument goes to
     * View.setY(float), which this class does not override.
     */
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

    /**
     * A value of -1 is ignored and the previous index is kept; any other value is stored.
     */
    public void setTabIndex(int tabIndex) {
        if (tabIndex != -1)
            this.tabIndex = tabIndex;
    }


    public Boolean getEditable() {
        return editable;
    }

    /**
     * Read only in creationComplete, so changing it afterwards does not reach the buttons already
     * built there.
     */
    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public String getLayoutType() {
        return layoutType;
    }

    /**
     * creationComplete compares it case-sensitively with "horizontal" and "vertical" by calling
     * equals on it, so it must not be null.
     */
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

    @Override
    public IUIComponent getParentComp() {
        return this.parentComp;
    }

    @Override
    public void setParentComp(IUIComponent comp) {
        this.parentComp = comp;
    }
}
