/*
 * A text field that shows one row of a lookup data set and writes the row a user picks back into a
 * bound row of a main data set. setDataSet registers it as a listener on the main data set.
 * dataChanged then reads the current code (bh) from the main row, or reloads the lookup data set
 * from the MDModel when the event is for viewDataSetID, and initByDataSet rebuilds the option list
 * and shows the entry that matches. creationComplete installs the icons, the styling and the click
 * handler. A tap opens an OptionListViewPicker over helpStringList, and a pick copies the code and
 * name columns into the main row and then runs the component's "click" scripts.
 */
package com.jaltatec.form.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionListViewPicker;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.DataSetListener;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.form.DMColComponent;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.application.util.FormAppUtil;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.builder.IScriptObject;
import com.jaltatec.form.model.JSONFormModel;
import com.jaltatec.form.model.MDModel;
import com.jaltatec.form.util.FormCompUtil;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.mobilecomps.R;
import com.jaltatec.util.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FormDataSetFieldComboBox extends TextView implements IComponent, IUIComponent, DMComponent, DMColComponent, IScriptObject, DataSetListener {
    /**
     * Starts at 0 by 0 until setViewSize replaces it; setLayout copies its width and height into
     * the layout params.
     */
    private ViewSize size = new ViewSize(0, 0);
    private String id;
    /**
     * The click handler opens the picker only while this is true, independent of the View enabled
     * state.
     */
    private Boolean editable = true;
    private int gap;
    private int height;
    private int width;
    private int percentHeight;
    private int percentWidth;
    /**
     * A non-empty value makes creationComplete download an image on a background task; an empty
     * string shows only the built-in search icon.
     */
    private String imageUrl = "http://cdn.example/icon";
    private EFDataSet dataSet;
    /**
     * Lookup data set whose rows fill the option list; it is replaced from the MDModel only when
     * an event names viewDataSetID.
     */
    private EFDataSet mdDataSet;
    /**
     * Current row of the main data set, refreshed by dataChanged; a pick writes into this row.
     */
    private EFRowSet mainRowSet;
    /**
     * Lookup row chosen by the most recent pick.
     */
    private EFRowSet currentRowSet;
    private String dataSetID;
    private String dataSetColID;
    private String viewDataSetColID;
    /**
     * Column of each lookup row read as the key, compared with bh and written into dataSetColID on
     * a pick.
     */
    private String BHDataSetColID;
    /**
     * Column of each lookup row read as the display name, written into viewDataSetColID on a pick.
     */
    private String MCDataSetColID;
    /**
     * Key currently stored in the main row's dataSetColID, or "" when the row has no such value;
     * initByDataSet uses it to choose the displayed entry.
     */
    private String bh;
    private String originalText;
    /**
     * Maps event names to script source through getEventScript and setEventScript.
     */
    private Map scriptObject = new HashMap<String, String>();
    /**
     * Passed to FormAppUtil.executeCompScripts when a pick runs the "click" scripts.
     */
    private Map scriptContext = new HashMap<String, Object>();
    private DataSetComponent dataSetComponent;
    /**
     * Formatted entries in the same order as the lookup rows, so a picker position is also a row
     * index. Null until initByDataSet first runs.
     */
    private ArrayList<String> helpStringList;
    private boolean isClickInputOpenList = false;
    private MDModel mdModel;
    private String viewDataSetID;
    private IUIComponent parentComp;
    private Context context = AppContext.getInstance();
    private int x = 0;
    private int y = 0;
    private boolean enabled;
    private String toolTip;
    private boolean visible;
    private String horizontalAlign;
    private String verticalAlign;
    private String valueDataSetColID;

    /**
     * formatValue recognises "key", "value", "keyvalue", "valuekey", "key-value" and "value-key";
     * any other string makes every entry empty.
     */
    private String format = "value";

    private enum FORMAT {
        BH,
        MC,
        BHMC
    }

    public FormDataSetFieldComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormDataSetFieldComboBox(Context context) {
        super(context);
    }

    /**
     * Uses the application context held by AppContext and sets black text, so it can be built
     * without an Activity.
     */
    public FormDataSetFieldComboBox() {
        super(AppContext.getInstance());
        setTextColor(Color.BLACK);
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dataChanged(EFDataSet dataSet) {
        if (dataSet.getTableName().equals(dataSetID)) {
            mainRowSet = dataSet.getCurrentRowSet();
            // Without a current row, bh keeps its previous value.
            if (!(mainRowSet == null)) {
                bh = mainRowSet.getString(dataSetColID, "");
            }
        } else if (dataSet.getTableName().equals(viewDataSetID)) {
            if (mdModel == null) return;
            mdDataSet = mdModel.getMdmDataModel().getDataSet(viewDataSetID);
        }
        // Runs after either branch; while mdDataSet or bh is still null, initByDataSet returns and
        // the text is left alone.
        initByDataSet(mdDataSet, bh);
    }

    @Override
    public void setLayout() {
        FormCompUtil.setLayoutSize(this);
        setGravity(FormCompUtil.getLayoutGravity(horizontalAlign, verticalAlign));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.width=getViewSize().getWidth();
        layoutParams.height=getViewSize().getHeight();
        setLayoutParams(layoutParams);
        // Applied after the alignment-based gravity above, so this is the gravity the view keeps.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void creationComplete() {
        //加载图片
        if (imageUrl.equals("")) {
            Drawable drawableRight = getResources().getDrawable(R.drawable.icon_help_search);
            // setCompoundDrawables draws with the drawable's bounds as they are, so the bounds
            // must be set to the icon's size first.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            setCompoundDrawables(null, null, drawableRight, null);
        } else {
            new DownloadImageTask().execute(imageUrl);
        }
        //设置背景
        setBackgroundResource(R.drawable.ymdeditbackground);
        //设置字体为黑色
        setTextColor(getResources().getColor(R.color.black));
        // Clears any earlier text; the next dataChanged fills in the matching entry.
        setText("");
        //点击事件
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editable) {
                    // helpStringList is null before initByDataSet has run and empty when the
                    // lookup set has no rows; either way a message is shown and no picker opens.
                    if (helpStringList == null || helpStringList.size() == 0) {
                        Toast.makeText(getContext(), "没有数据权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    OptionListViewPicker optionPicker = new OptionListViewPicker(AppContext.getCurrentActivity(), helpStringList);
                    optionPicker.setOnOptionPickListener(new OptionListViewPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int position, String option) {
                            // The chosen text is shown even when mdModel is null, in which case
                            // nothing is written to the data.
                            setText(option);
                            if (mdModel != null) {
                                // The list was built in row order, so position selects the same
                                // row. The data set is fetched again from mdModel by viewDataSetID
                                // rather than taken from mdDataSet.
                                currentRowSet=mdModel.getMdmDataModel().getDataSet(viewDataSetID).getRowSet(position);
                                // The picked row's code goes into the bound column and its name
                                // into viewDataSetColID of the main row; nothing is written while
                                // dataChanged has not set mainRowSet.
                                if (mainRowSet != null) {
                                    mainRowSet.putObject(dataSetColID,currentRowSet.getString(BHDataSetColID,""));
                                    mainRowSet.putObject(viewDataSetColID,currentRowSet.getString(MCDataSetColID,""));
                                }
                                try {
                                    // A script failure is only printed; the values already written
                                    // to mainRowSet stay.
                                    FormAppUtil.executeCompScripts(FormDataSetFieldComboBox.this,scriptContext,"click",null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    optionPicker.show();
                }
            }
        });
    }

    /**
     * 通过dataSet初始化控件
     *
     * @param dataSet
     */
    private void initByDataSet(EFDataSet dataSet, String bh) {
        if (dataSet == null||bh==null) return;

        helpStringList = new ArrayList<>();
        String currentValue="";
        for (int i = 0; i < dataSet.getRowCount(); i++) {
            EFRowSet efRowSet = dataSet.getRowSet(i);
            String key = efRowSet.getString(BHDataSetColID, "");
            String value = efRowSet.getString(MCDataSetColID, "");
            helpStringList.add(formatValue(key, value));
            if (key.equals(bh)){
                currentValue=formatValue(key,value);
            }
        }
        setText(currentValue);
    }

    /**
     * Example: key "01" and value "Alpha" give "01Alpha" for "keyvalue", "Alpha-01" for
     * "value-key" and "01" for "key".
     */
    private String formatValue(String key, String value) {
        String result = "";
        switch (format) {
            case "key":
                result = key;
                break;
            case "value":
                result = value;
                break;
            case "keyvalue":
                result = key + value;
                break;
            case "valuekey":
                result = value + key;
                break;
            case "key-value":
                result = key + "-" + value;
                break;
            case "value-key":
                result = value + "-" + key;
                break;
        }
        return result;
    }

    public String getOriginalText() {
        return originalText;
    }

    /**
     * The text set here lasts until the next dataChanged or pick replaces it.
     */
    public void setOriginalText(String originalText) {
        this.originalText = originalText;
        setText(originalText);
    }

    @Override
    public DataSetComponent getDataSetComponent() {
        return dataSetComponent;
    }

    @Override
    public void setDataSetComponent(DataSetComponent dsc) {
        // Unregisters from the previous component before registering with the new one, so a swap
        // through this method leaves this view registered only with the current one; null just
        // unregisters.
        if (dataSetComponent != null) {
            dataSetComponent.removeDMComponent(this);
        }
        dataSetComponent = dsc;
        if (dataSetComponent != null) {
            dataSetComponent.insertDMComponent(this);
        }
    }

    /**
     * Overload for JSONFormModel with the same unregister-then-register steps; the model is stored
     * in the DataSetComponent field.
     */
    public void setDataSetComponent(JSONFormModel dsc) {
        if (dataSetComponent != null) {
            dataSetComponent.removeDMComponent(this);
        }
        dataSetComponent = dsc;
        if (dataSetComponent != null) {
            dataSetComponent.insertDMComponent(this);
        }
    }

    /**
     * doInBackground runs off the UI thread; onPostExecute runs on the UI thread, where the
     * drawables may be set.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {


        @Override
        protected Drawable doInBackground(String... urls) {
            String urldisplay = urls[0];
            Drawable icon = null;
            icon = loadImageFromNetwork(urldisplay);
            return icon;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // Show the downloaded image on the left, the search icon on the right
            if (result != null) {
                Drawable drawableRight = getResources().getDrawable(R.drawable.icon_help_search);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                // The downloaded image is sized to the search icon's minimum size so the two icons
                // match.
                result.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                setCompoundDrawables(result, null, drawableRight, null);
            }
        }
    }


    /**
     * Returns null when opening or decoding the stream throws an IOException. The stream is closed
     * in the finally block whether or not decoding succeeded, and the outcome is logged under the
     * tag "test".
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        InputStream is = null;
        try {
            is = new URL(imageUrl).openStream();
            drawable = Drawable.createFromStream(
                    is, "image.jpg");
        } catch (IOException e) {
            Log.d("test", e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.d("test", e.getMessage());
                }
            }
        }
        if (drawable == null) {
            Log.d("test", "null drawable");
        } else {
            Log.d("test", "not null drawable");
        }

        return drawable;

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

    //======================数据集View接口========================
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

    //===================有精度的数字类型的Column=======================
    @Override
    public int getNumberPrecision() {
        return 0;
    }

    @Override
    public void seNumberPrecision(int value) {

    }

    //===================数字类型的Column=======================
    @Override
    public String getNumberFormat() {
        return null;
    }

    @Override
    public void setNumberFormat(String numberFormat) {

    }

    //===================字段或控件的一些属性=======================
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
        // Passing the instance already held does nothing. A new data set takes over the listener
        // registration, and a non-null one triggers dataChanged at once, so the display matches
        // the current row without waiting for an event. Passing null removes the listener but
        // keeps mainRowSet and the text.
        if (this.dataSet != dataSet) {
            if (this.dataSet != null)
                this.dataSet.removeDataSetListener(this);
            this.dataSet = dataSet;
            if (dataSet != null)
                this.dataSet.addDataSetListener(this);
            if (dataSet != null)
                dataChanged(dataSet);
        }
    }

    @Override
    public EFDataSet getDataSet() {
        return dataSet;
    }


    @Override
    public EFRowSet getMainRowSet() {
        return this.mainRowSet;
    }

    @Override
    public void dataSetChanged(DataSetEvent event) {
        // Every data set event goes through dataChanged, which decides by table name which state
        // to refresh.
        dataChanged(event.getDataSet());
    }

    //=========================IComponent=========================
    @Override
    public String getID() {
        return this.id;
    }

    @Override
    public void setID(String id) {
        this.id = id;
    }


    //getters and setters
    @Override
    public int getGap() {
        return this.gap;
    }

    @Override
    public void setGap(int gap) {
        this.gap = gap;
    }

    @Override
    public void setWidth(int width) {
        // Writes the same field as setCompWidth, so getCompWidth returns the last value from
        // either method.
        this.width = width;
    }

    @Override
    public void setHeight(int height) {
        // Writes the same field as setCompHeight.
        this.height = height;
    }

    @Override
    public int getPercentWidth() {
        return this.percentWidth;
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

    //=========================IUIComponenet==========================
    @Override
    public ViewSize getViewSize() {
        return this.size;
    }

    @Override
    public void setViewSize(ViewSize size) {
        this.size = size;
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

    public MDModel getMdModel() {
        return mdModel;
    }

    public void setMdModel(MDModel mdModel) {
        this.mdModel = mdModel;
        // mdModel must be non-null, because it is dereferenced at once to register this view with
        // the model.
        mdModel.insertDMComponent(this);
    }

    @Override
    public String getValueDataSetColID() {
        return valueDataSetColID;
    }

    @Override
    public void setValueDataSetColID(String valueDataSetColID) {
        this.valueDataSetColID = valueDataSetColID;
    }

    @Override
    public String getViewDataSetColID() {
        return viewDataSetColID;
    }

    @Override
    public void setViewDataSetColID(String viewDataSetColID) {
        this.viewDataSetColID = viewDataSetColID;
    }

    @Override
    public String getViewDataSetID() {
        return viewDataSetID;
    }

    @Override
    public void setViewDataSetID(String viewDataSetID) {
        this.viewDataSetID = viewDataSetID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getToolTip(String key) {
        return toolTip;
    }


    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
        // Also forwards to View.setEnabled; the editable flag is separate and is what the click
        // handler checks.
        super.setEnabled(enabled);
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public boolean isClickInputOpenList() {
        return isClickInputOpenList;
    }

    @Override
    public IUIComponent getParentComp() {
        return parentComp;
    }

    @Override
    public void setParentComp(IUIComponent comp) {
        parentComp = comp;
    }

    public EFDataSet getMdDataSet() {
        return mdDataSet;
    }

    public void setMdDataSet(EFDataSet mdDataSet) {
        this.mdDataSet = mdDataSet;
    }

    public EFRowSet getCurrentRowSet() {
        return currentRowSet;
    }

    public void setCurrentRowSet(EFRowSet currentRowSet) {
        this.currentRowSet = currentRowSet;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }


    @Override
    public CharSequence getText() {
        return super.getText();
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        // Takes effect the next time initByDataSet runs; the current list and text keep their old
        // format.
        this.format = format;
    }



    @Override
    public Map getScriptObject() {
        return this.scriptObject;
    }


    @Override
    public void setScriptObject(Map map) {
        // Replaces the map, so later setEventScript calls write into the map passed here.
        this.scriptObject = map;
    }

    @Override
    public String getEventScript(String key) {
        // Returns null when no script is stored for the key.
        return (String) this.scriptObject.get(key);
    }

    @Override
    public void setEventScript(String key, String script) {
        this.scriptObject.put(key, script);
    }

    @Override
    public Map getScriptContext() {
        return this.scriptContext;
    }

    @Override
    public void setScriptContext(Map context) {
        this.scriptContext = context;
    }

}
