/*
 * An editable text field bound to one column of a dataset's current row, with optional number-only
 * input and a cap on decimal places. creationComplete installs a TextWatcher whose onTextChanged
 * copies every edit into that column and into each ';'-separated linked column. When textType is
 * "number" and degree is not -1, that copy first runs the text through controlDegree. In the other
 * direction, setDataSet registers the field as a dataset listener, and dataChanged copies the
 * column value, or else originalText, into the text. The remaining members store layout and
 * editing properties, toggle focus and visibility, or are empty stubs.
 */
package com.jaltatec.form.comp;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.EditText;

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
import com.jaltatec.util.AppContext;

public class FormTextInput extends EditText implements IComponent, IUIComponent, DMComponent, DMColComponent,
        DataSetListener {
    //数字类型
    public static final String TEXT_TYPE_NUMBER = "number";
    //文本类型
    public static final String TEXT_TYPE_TEXT = "text";

    private EFDataSet dataSet;
    /**
     * linkedDataSetColIDs is a ';'-separated list of further columns that receive the same text as
     * dataSetColID on each edit.
     */
    private String dataSetID, id, dataSetColID, linkedDataSetColIDs;//dataset 控件id ，数据集字段ID,联动数据集字段Id
    private EFRowSet mainRowSet;
    private DataSetComponent dataSetComponent;
    private ViewSize size = new ViewSize(0, 0);
    private int percentWidth;
    private int percentHeight;
    private int width, height;     //控件的宽和高
    /**
     * Shown by dataChanged when the bound column holds null.
     */
    private String originalText;//原始文本
    private int gap, fontSize;//控件间隔，字体大小
    private boolean canEdit;//是否可以编辑，true:可以编辑、false:不可编辑
    private boolean visible;//可视化设置
    private boolean editable;
    /**
     * 4dp and 5dp converted to pixels for the current screen, so at density 2.0 they become 8 and
     * 10; setLayout applies them.
     */
    private int paddingLeft = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    private int paddingTop = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    private IUIComponent parentComp;
    private int degree = -1;//小数位数，默认为-1，即不控制小数位数
    private String textType = TEXT_TYPE_TEXT;//控件类型，目前有text(文本框，文本和数字都可输入)和number(数字框，只能输入数字)
    private boolean autoLink;//是否是自动关联的文字

    /**
     * Only this constructor sets black text and the grey background; the Context constructors
     * leave both as the superclass sets them.
     */
    public FormTextInput() {
        super(AppContext.getInstance());
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.parseColor("#E5E5E5"));
    }

    public FormTextInput(Context context) {
        super(context);
    }

    public FormTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void creationComplete() {
        // Each call adds a further watcher, so calling this twice would write every edit into the
        // row twice.
        this.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("-----", "beforeTextChanged==" + s + "--start:" + start + "--count:" + count + "--after:" + after);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("-----", "onTextChanged==" + s + "--start:" + start + "--count:" + count + "--before:" + before);
                //控制小数位数：当为数字且小数位数不等于-1时
                if (TEXT_TYPE_NUMBER.equals(textType) && degree != -1) {
                    // controlDegree may call setText, which fires this watcher again with the
                    // corrected text before this call continues; s then holds that corrected text,
                    // so the row receives the trimmed value.
                    s = controlDegree(s);
                }
                // Edits made before a dataset supplies a current row are kept only in the view.
                if (mainRowSet != null) {
                    mainRowSet.put(dataSetColID, s.toString());
                    //连锁数据集
                    if (linkedDataSetColIDs != null) {
                        // "A;B" writes the same text into columns A and B as well as dataSetColID.
                        String[] linkedDataSetColArray = linkedDataSetColIDs.split(";");
                        for (String linkedDataSetColID : linkedDataSetColArray) {
                            mainRowSet.put(linkedDataSetColID, s.toString());
                        }
                    }
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 控制小数位数
     *
     * @param s
     * @return
     */
    private CharSequence controlDegree(CharSequence s) {
        // Cuts everything past degree digits after the first '.'. With degree 2, "3.14159" (dot at
        // index 1, five decimals) becomes subSequence(0, 4) = "3.14", and with degree 0, "3.5"
        // becomes "3." with the dot kept. The cursor moves to the end.
        if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > degree) {
            s = s.toString().subSequence(0, s.toString().indexOf(".") + (degree + 1));
            setText(s);
            setSelection(s.length());
        }
        //如果内容只有"."，前面补0
        if (s.toString().trim().substring(0).equals(".")) {
            // The test above uses substring(0), which is the whole trimmed text, so only a lone
            // "." gets here; it becomes "0." with the cursor after the dot.
            s = "0" + s;
            setText(s);
            setSelection(2);
        }
        //如果第一个字符为"0"且第二个字符不为"."，则只保留"0"
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            // A leading zero followed by anything but '.' collapses to "0": "05" becomes "0", not
            // "5", while "0.5" is kept.
            if (!s.toString().substring(1, 2).equals(".")) {
                s = s.subSequence(0, 1);
                setText(s);
                setSelection(1);
            }
        }
        // Returns the possibly shortened text; each setText above has already refired the watcher.
        return s;
    }

    @Override
    public void dataChanged(EFDataSet dataSet) {
        mainRowSet = dataSet != null ? dataSet.getCurrentRowSet() : null;
        // When no current row exists, the field keeps whatever text it has.
        if (mainRowSet != null) {
            // Fallback order is column value, then originalText, then empty text; a non-string
            // value shows as its string form, so Integer 5 shows as "5".
            Object object = mainRowSet.getObject(this.dataSetColID, null);
            if (object == null) {
                object = originalText;
            }
            if (object == null) {
                object = "";
            }
            // setText fires the TextWatcher, which writes the value back into the row, so the
            // field is rewritten only when its text differs.
            if (!getText().toString().equals("" + object)) {
                setText("" + object);
            }
        }
    }

    @Override
    public DataSetComponent getDataSetComponent() {
        return dataSetComponent;
    }

    /**
     * 设置数据监听控件，可能是form或dataModel
     *
     * @param dsc
     */
    @Override
    public void setDataSetComponent(DataSetComponent dsc) {
        //重复后，就删除
        if (this.dataSetComponent != null) {
            this.dataSetComponent.removeDMComponent(this);
        }
        this.dataSetComponent = dsc;//formModel，或dataModel
        if (this.dataSetComponent != null) {
            this.dataSetComponent.insertDMComponent(this);
        }
    }

    /**
     * 设置数据监听控件，可能是form或dataModel
     */
    public void setDataSetComponent(JSONFormModel dsc) {
        //重复后，就删除
        if (this.dataSetComponent != null) {
            this.dataSetComponent.removeDMComponent(this);
        }
        // Same steps as the DataSetComponent overload; an argument statically typed JSONFormModel
        // resolves to this one.
        this.dataSetComponent = dsc;//formModel，或dataModel
        if (this.dataSetComponent != null) {
            this.dataSetComponent.insertDMComponent(this);
        }
    }

    @Override
    public void setLayout() {
        FormCompUtil.setLayoutSize(this);
        // Left and right both use paddingLeft, top is 0 and bottom is paddingTop. Values changed
        // through setPaddingLeft or setPaddingTop take effect on the next setLayout.
        setPadding(paddingLeft, 0, paddingLeft, paddingTop);
    }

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

    @Override
    public String getDataSetNameColID() {
        // These DMColComponent members keep no state: getters return null (getNumberPrecision
        // returns 0) and setters ignore their argument, including setEditMask.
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
    public String getEditMask() {
        return null;
    }

    @Override
    public void setEditMask(String editMask) {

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
        // Re-binding the same dataset is ignored. Otherwise the listener moves and dataChanged
        // fills the text from the new current row at once; passing null only clears mainRowSet.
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
        // Any event from the dataset re-reads its current row.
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
        return gap;
    }

    @Override
    public void setGap(int gap) {
        this.gap = gap;
    }


    @Override
    public void setCompWidth(int w) {
        this.width = w;
    }

    @Override
    public int getCompWidth() {
        return width;
    }

    @Override
    public void setCompHeight(int h) {
        this.height = h;
    }

    @Override
    public int getCompHeight() {
        return height;
    }

    @Override
    public int getPercentWidth() {
        return percentWidth;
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
        return size;
    }

    @Override
    public void setViewSize(ViewSize size) {
        this.size = size;
    }

    public boolean getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        // Switches editing on or off through focusability and enabled state together; unlike the
        // Boolean overload, it never requests focus.
        this.canEdit = canEdit;
        setFocusable(canEdit);
        setFocusableInTouchMode(canEdit);
        setEnabled(canEdit);
    }

    /**
     * A Boolean argument selects this overload, which also takes focus when enabled. A null
     * argument throws on unboxing.
     */
    public void setCanEdit(Boolean canEdit) {
        if (canEdit) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
            setEnabled(true);
        } else {
            setFocusable(false);
            setFocusableInTouchMode(false);
            setEnabled(false);
        }
        this.canEdit = canEdit;
        setFocusable(canEdit);
        setEnabled(canEdit);
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        // TextView.setTextSize(float) reads the size as scaled pixels, so 14 gives 14sp.
        setTextSize(Float.parseFloat(fontSize + ""));
    }

    @Override
    public int getPaddingLeft() {
        // Reports the stored field, not the padding the view currently applies; setLayout also
        // uses this value for the right side.
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    @Override
    public IUIComponent getParentComp() {
        return parentComp;
    }

    @Override
    public void setParentComp(IUIComponent comp) {
        this.parentComp = comp;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        // A null argument throws on unboxing. Enabling requests focus, and disabling leaves
        // focusable-in-touch-mode as it was; the editable flag is kept apart from canEdit.
        this.editable = editable;
        if (editable) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
            setEnabled(true);
        } else {
            setFocusable(false);
            setEnabled(false);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Hiding uses INVISIBLE, so the field keeps its space in the layout.
        if (visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    public String getLinkedDataSetColIDs() {
        return linkedDataSetColIDs;
    }

    public void setLinkedDataSetColIDs(String linkedDataSetColIDs) {
        this.linkedDataSetColIDs = linkedDataSetColIDs;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
        //添加软键盘样式，只能输入数字
        if (TEXT_TYPE_NUMBER.equals(textType)) {
            // The number type shows a numeric keyboard that allows a decimal point; the
            // decimal-place limit is applied separately in onTextChanged.
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT);//软键盘输入文本/数字形式
        }
    }

    public boolean isAutoLink() {
        return autoLink;
    }

    public void setAutoLink(boolean autoLink) {
        this.autoLink = autoLink;
        //设置电话号码是否可以通话
        if (autoLink) {
            // Phone numbers in the text become tappable links, and a mask of 0 turns linking off.
            setAutoLinkMask(Linkify.PHONE_NUMBERS);
        } else {
            setAutoLinkMask(0);
        }
    }

    public String getStringText() {
        // Returns the current content as a String taken from EditText's getText.
        return super.getText().toString();
    }
}
