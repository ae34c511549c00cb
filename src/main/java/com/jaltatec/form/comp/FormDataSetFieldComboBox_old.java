/*
 * Shows a code column of the main data set in a text view, taking the displayed text and the
 * option list from a separate lookup data set. dataChanged runs when any listened data set
 * changes. It refreshes either the stored code from the main row or the lookup rows from mdModel,
 * and then initByDataSet rebuilds the options and shows the label that matches the code. Tapping
 * opens an OptionPicker, and the picked row's code is written back into the main row.
 * creationComplete sizes and styles the view, loads the lookup rows and starts a background
 * download for the left-hand drawable.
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

import cn.qqtheme.framework.picker.OptionPicker;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.DataSetListener;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.form.DMColComponent;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.base.IComponent;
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

/**
 * 数据集编辑框
 */
public class FormDataSetFieldComboBox_old extends TextView implements IComponent, IUIComponent,
        DMComponent, DMColComponent, DataSetListener {
    /**
     * 当前DataSet
     */
    private EFDataSet dataSet;

    /**
     * Owner that lists this view as a data-model component; it is kept so setDataSetComponent can
     * unregister from it before switching.
     */
    private DataSetComponent dataSetComponent;

    private String originalText;

    private String toolTip;

    private boolean visible;

    private boolean enabled;

    // 主记录集
    private EFRowSet mainRowSet;
    // 主记录DataSetID
    private String dataSetID;
    // 主记录DataSetColID
    private String dataSetColID;
    /**
     * Code last read from the main row's dataSetColID column. It stays null until a change to the
     * main data set arrives, and initByDataSet returns early while it is null.
     */
    private String value;

    /**
     * Supplies the lookup data set; the pick handler fetches the lookup rows from it again to find
     * the picked code.
     */
    private MDModel mdModel;
    /**
     * Lookup rows that feed the option list; replaced from mdModel in creationComplete or when a
     * data set named viewDataSetID changes.
     */
    private EFDataSet mdDataSet;
    private String viewDataSetID;
    /**
     * Lookup column whose value is stored into the main row; viewDataSetColID is the column whose
     * text is listed and shown.
     */
    private String valueDataSetColID;
    private String viewDataSetColID;
    // 程序中使用的ID
    private String id;
    private int width;
    private int height;
    /**
     * Boxed and unboxed on every tap, so a null given to setEditable makes the click handler
     * throw; false suppresses the picker.
     */
    private Boolean editable = true;
    // 百分比宽度
    private int percentWidth;
    // 百分比高度
    private int percentHeight;
    private int gap;
    /**
     * Pixel size that creationComplete copies into the layout params; starts at 0 by 0.
     */
    private ViewSize size = new ViewSize(0, 0);
    private String horizontalAlign;// 水平对齐
    private String verticalAlign;// 垂直对齐

    /**
     * A non-empty value makes creationComplete download this image in the background instead of
     * setting only the search icon.
     */
    private String imageUrl = "http://images.example/FndmI1RMqRYuwYSI2ouMu3pM4zEv";

    private int x = 0;
    private int y = 0;

    private boolean isClickInputOpenList = false;

    /**
     * Always the application context, whichever constructor ran; the picker and toasts use it.
     */
    private Context context = AppContext.getInstance();

    private IUIComponent parentComp;

    /**
     * Creates the view in code on the application context, with black text.
     */
    public FormDataSetFieldComboBox_old() {
        super(AppContext.getInstance());

        setTextColor(Color.BLACK);
    }

    public FormDataSetFieldComboBox_old(Context context) {
        super(context);
    }
    //当xml中以此种方式创建textview调用该方法。
    public FormDataSetFieldComboBox_old(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置layout
     */
    @Override
    public void setLayout() {
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Routes by table name. The main data set refreshes mainRowSet and value. A data set named
     * viewDataSetID reloads mdDataSet from mdModel, or returns early when there is no model. Any
     * other name only re-renders. Each path that reaches the end rebuilds the options and label
     * from mdDataSet and value.
     */
    @Override
    public void dataChanged(EFDataSet dataSet) {
        if (dataSet.getTableName().equals(dataSetID)) {
            // 得到主对象记录集(有些主对象的你记录集发现变化)
            mainRowSet = dataSet.getCurrentRowSet();
            if (mainRowSet != null) {
                value = mainRowSet.getString(dataSetColID, "");
            }
        } else if (dataSet.getTableName().equals(viewDataSetID)) {
            if (mdModel == null) {
                return;
            }
            mdDataSet = mdModel.getMdmDataModel().getDataSet(viewDataSetID);
        }
        initByDataSet(mdDataSet, value);
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
        setText(originalText);
    }

    @Override
    public DataSetComponent getDataSetComponent() {
        return dataSetComponent;
    }

    /**
     * Unregisters from the previous owner before registering with the new one, so the view is
     * never listed by two owners; null only detaches.
     */
    @Override
    public void setDataSetComponent(DataSetComponent dsc) {
        // 如果已经注冊了事件 则取消注冊
        if (dataSetComponent != null) {
            dataSetComponent.removeDMComponent(this);
        }
        dataSetComponent = dsc;
        if (dataSetComponent != null) {
            dataSetComponent.insertDMComponent(this);

        }
    }

    /**
     * Behaves like the DataSetComponent overload and writes the same field, so either setter
     * replaces the other's registration.
     */
    public void setDataSetComponent(JSONFormModel dsc) {
        // 如果已经注冊了事件 则取消注冊
        if (dataSetComponent != null) {
            dataSetComponent.removeDMComponent(this);
        }
        dataSetComponent = dsc;
        if (dataSetComponent != null) {
            dataSetComponent.insertDMComponent(this);
        }
    }

    /**
     * The layout size is computed before getViewSize() is copied into the layout params. The
     * lookup rows load last with an empty code, so the options are ready while the label stays
     * blank unless a lookup row has an empty code.
     */
    @Override
    public void creationComplete() {


        FormCompUtil.setLayoutSize(this);
        // 设置对齐方式
        setGravity(FormCompUtil.getLayoutGravity(horizontalAlign, verticalAlign));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = getViewSize().getWidth();
        layoutParams.height = getViewSize().getHeight();
        setLayoutParams(layoutParams);

        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		/*设置图片也异步处理了*/
        if (imageUrl.equals("")) {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_help_search);

            rightDrawable.setBounds(0, 0,
                    rightDrawable.getMinimumWidth(),
                    rightDrawable.getMinimumHeight());
            setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            new DownloadImageTask().execute(imageUrl);
        }
        setBackgroundResource(R.drawable.ymdeditbackground);

        setTextColor(getResources().getColor(R.color.black));
        setText("");

        if (mdModel != null) {
            EFDataSet efDataSet = mdModel.getMdmDataModel().getDataSet(viewDataSetID);
            mdDataSet = efDataSet;
            initByDataSet(efDataSet, "");
        }
    }

    /**
     * Builds the option list from the view column of each row, in row order, and installs a click
     * handler that captures it, replacing any earlier handler. It then shows the view text of the
     * first row whose code equals bh. Example: rows (01, Red) and (02, Blue) with bh "02" show
     * Blue, and with no match the text becomes empty. A null dataSet or bh leaves the text and the
     * handler unchanged.
     */
    private void initByDataSet(EFDataSet dataSet, String bh) {
        if (dataSet == null || bh == null) {
            return;
        }
        final ArrayList<String> helpStringList = new ArrayList<String>();
        for (int i = 0; i < dataSet.getRowCount(); ++i) {
            EFRowSet efRowSet = dataSet.getRowSet(i);

            String value = efRowSet.getString(viewDataSetColID, "");

            helpStringList.add(value);

        }
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editable) {
                    OptionPicker optionPicker = new OptionPicker(context, helpStringList);
                    optionPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {

                        @Override
                        public void onOptionPicked(int index, String option) {
                            // The picked index is reused as a row index into the lookup data set
                            // fetched again from mdModel, so that data set must keep the row order
                            // the list was built from. Without mdModel or a main row, only the
                            // text changes.
                            setText(option);
                            if (null != mdModel && mainRowSet != null) {
                                //根据帮助设置值到数据集
                                EFRowSet rowSet = mdModel.getMdmDataModel()
                                        .getDataSet(viewDataSetID).getRowSet(index);
                                mainRowSet.putObject(dataSetColID,
                                        rowSet.getString(valueDataSetColID, ""));
                            }
                        }
                    });
                    optionPicker.show();
                }
            }

        });
        String viewValue = "";
        for (int i = 0; i < dataSet.getRowSetList().size(); i++) {
            EFRowSet rowSet = (EFRowSet) dataSet.getRowSetList().get(i);
            // A null from getString never equals bh, so such rows are skipped.
            if (bh.equals(rowSet.getString(valueDataSetColID, null))) {
                viewValue = rowSet.getString(viewDataSetColID, null);
                break;
            }
        }
        setText(viewValue);
    }
    /**
     * Runs on the DownloadImageTask worker thread. It opens the URL stream, decodes it and closes
     * the stream in finally. An IOException is logged and yields null, as does undecodable data.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        InputStream in = null;

        try {
            in = new URL(imageUrl).openStream();
            drawable = Drawable.createFromStream(in, "image.jpg");

        } catch (IOException e) {
            Log.d("test", e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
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

    /**
     * From here through setRlglID these interface members are unsupported: getters return null (0
     * for the precision, and getProperty ignores defVal), and setters discard their argument.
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

    /**
     * Acts only when a different instance is passed. It moves the listener registration and then
     * calls dataChanged at once so the view reflects the new data; passing null only detaches.
     */
    @Override
    public void setDataSet(EFDataSet dataSet) {
        if (this.dataSet != dataSet) {
            if (this.dataSet != null)
                this.dataSet.removeDataSetListener(this);
            this.dataSet = dataSet;
            if (this.dataSet != null)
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
        return mainRowSet;
    }

    @Override
    public void dataSetChanged(DataSetEvent event) {
        // Listener callback; dataChanged decides by table name what to refresh.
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

    /**
     * setWidth and setHeight override the TextView methods. They only store the component size,
     * the same fields setCompWidth and setCompHeight write, and do not resize the view.
     */
    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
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

    /**
     * mdModel must not be null, because the view registers with it through insertDMComponent right
     * away.
     */
    public void setMdModel(MDModel mdModel) {
        this.mdModel = mdModel;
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

    /**
     * An overload of View.setX(float): an int argument only stores the field and does not move the
     * view; setY works the same way.
     */
    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * The key is ignored; the single stored tooltip is returned.
     */
    public String getToolTip(String key) {
        return toolTip;
    }

    public Boolean getVisible() {
        return visible;
    }

    /**
     * Only stores the flag; the view's visibility is not changed.
     */
    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    /**
     * Keeps the stored flag and the view's enabled state in step; a null argument throws on
     * unboxing.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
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
        this.parentComp = comp;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    /**
     * DownloadImageTask
     * <p>
     * 只加载网络图片
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {


        /**
         * Runs off the main thread, so the network read does not block the UI; only the first URL
         * is used.
         */
        @Override
        protected Drawable doInBackground(String... urls) {
            Drawable drawable = loadImageFromNetwork(urls[0]);

            return drawable;
        }

        /**
         * 主线程中更新UI
         */
        @Override
        protected void onPostExecute(Drawable result) {

            // The search icon is bounded to its minimum size and the downloaded image gets the
            // same bounds, so the left and right drawables match.
            Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_help_search);

            rightDrawable.setBounds(0, 0,
                    rightDrawable.getMinimumWidth(),
                    rightDrawable.getMinimumHeight());
            // 图片下载失败时只显示右侧图标
            if (result != null) {
                result.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            }
            setCompoundDrawables(result, null, rightDrawable, null);
        }
    }


}
