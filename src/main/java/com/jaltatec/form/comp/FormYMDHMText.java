/*
 * A TextView that shows one date or date-time column of the current row of a bound EFDataSet and
 * lets the user replace it with a value chosen in a wheel picker dialog. setDataSet registers the
 * view as a data set listener, and both that call and every later dataSetChanged event go through
 * dataChanged, which copies the column text into the view or, when the column is empty, writes the
 * calendar value into the row. creationComplete must run after setDateFormat, because it reads the
 * format to choose between a date-only picker and a date-time picker. It also installs the click
 * handler that writes picked values back into mainRowSet. Many of the DMColComponent accessors are
 * stubs that store nothing.
 */
package com.jaltatec.form.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.DateTimePicker;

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
import com.jaltatec.util.AppContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 年月日编辑框
 */

public class FormYMDHMText extends TextView implements IComponent, IUIComponent, DMComponent, DMColComponent, DataSetListener {

    private String id;
    private IUIComponent parentComp;

    private int gap;
    /**
     * Starts at 0 by 0 until setViewSize replaces it; setLayout copies its width and height into
     * the layout params.
     */
    private ViewSize size = new ViewSize(0, 0);
    private int width;
    private int height;
    private int percentWidth;
    private int percentHeight;

    // 水平对齐
    private String horizontalAlign;
    // 垂直对齐
    private String verticalAlign;

    /**
     * Read by the click handler on every tap; when it is false no picker opens. It must not be set
     * to null, because the handler unboxes it.
     */
    private Boolean editable = true;

    private String dataSetID;

    private String dataSetColID;

    /**
     * Pattern given to SimpleDateFormat when values are written into the row. It must be set
     * before creationComplete runs, and before a data set with an empty column is attached,
     * because both read it without a null check.
     */
    private String dateFormat;


    private DataSetComponent dataSetComponent;
    private EFDataSet dataSet;
    /**
     * Row whose dataSetColID column is shown and written. It is re-read from the data set's
     * current row on every dataChanged, and it is null while there is no data set or row; in that
     * case picks are dropped.
     */
    private EFRowSet mainRowSet;
    private String originalText;
    private boolean enabled;
    private boolean visible;
    private String toolTip;
    private Context context;
    /**
     * Created once, together with the object, so it holds the moment of construction and is never
     * advanced here. It fills empty columns and sets the picker's starting selection and year
     * range.
     */
    private Calendar calendar = Calendar.getInstance();
    private int x = 0;
    private int y = 0;
    private boolean isClickInputOpenList = false;
    /**
     * Picker style that creationComplete chooses from the date format; the click handler switches
     * on it.
     */
    MODEL rqModel;
    enum MODEL {
        YEAR_MONTH_DAY,
        HOUR_OF_DAY,
    }
    /**
     * Builds the view on the current activity, uses that activity as the toast context, and forces
     * black text.
     */
    public FormYMDHMText() {
        super(AppContext.getCurrentActivity());
        context = AppContext.getCurrentActivity();
        setTextColor(Color.BLACK);
    }

    /**
     * The passed context backs the view, but toasts use the frame's current activity instead.
     */
    public FormYMDHMText(Context context) {
        super(context);
        this.context = EFFrameUtils.getCurrentActivity();
    }

    /**
     * Inflation constructor; the toast context field stays null here.
     */
    public FormYMDHMText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Re-reads the current row and mirrors the column into the text. A non-empty value is shown as
     * stored. If the value is empty or missing and a row exists, the calendar time formatted with
     * dateFormat is written back to the row, and the text is not set here. If there is no row, the
     * text is cleared.
     */
    @Override
    public void dataChanged(EFDataSet dataSet) {
        mainRowSet = dataSet != null ? dataSet.getCurrentRowSet() : null;

        String value = "";
        if (mainRowSet != null) {
            value = mainRowSet.getString(dataSetColID, "");
        }

        if ("".equals(value)) {
            if (mainRowSet != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat());
                String dateStr = sdf.format(calendar.getTime());
                mainRowSet.putString(dataSetColID, dateStr);
            } else {
                setText("");
            }
        } else {
            setText(value);
        }
    }

    public String getOriginalText() {
        return originalText;
    }

    /**
     * Remembers the given text and shows it; later data changes replace the shown text but leave
     * this field unchanged.
     */
    public void setOriginalText(String originalText) {
        this.originalText = originalText;
        setText(originalText);
    }

    @Override
    public DataSetComponent getDataSetComponent() {
        return dataSetComponent;
    }

    /**
     * Detaches from the old component before attaching to the new one, so the view is never
     * registered twice. Passing null only detaches.
     */
    @Override
    public void setDataSetComponent(DataSetComponent dsc) {
        if (dataSetComponent != null) dataSetComponent.removeDMComponent(this);
        dataSetComponent = dsc;
        if (null != dataSetComponent)
            dataSetComponent.insertDMComponent(this);
    }

    /**
     * 以JSONFormModel作为dataSetComponent
     *
     * @param dsc
     */
    public void setDataSetComponent(JSONFormModel dsc) {
        // Same registration swap as the DataSetComponent overload, taking the form model directly.
        if (dataSetComponent != null) dataSetComponent.removeDMComponent(this);
        dataSetComponent = dsc;
        if (null != dataSetComponent)
            dataSetComponent.insertDMComponent(this);
    }

    @Override
    public void setLayout() {
        // FormCompUtil sizes the component first; the resulting view size then replaces the
        // WRAP_CONTENT defaults of the new LinearLayout params.
        FormCompUtil.setLayoutSize(this);

        setGravity(FormCompUtil.getLayoutGravity(horizontalAlign, verticalAlign));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.width = this.getViewSize().getWidth();
        layoutParams.height = this.getViewSize().getHeight();

        this.setLayoutParams(layoutParams);
    }

    @Override
    public void creationComplete() {

        //设置右面图标
        Drawable drawable1 = getResources().getDrawable(R.drawable.icon_time);
        // setCompoundDrawables draws nothing without bounds, so the icon gets its intrinsic
        // minimum size.
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        //左面图标
        Drawable drawable2 = getResources().getDrawable(R.drawable.ic_launcher);
        drawable2.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());


        this.setCompoundDrawables(null, null, drawable1, null);
        //给FormYMDHMText组件设置背景
        FormYMDHMText.this.setBackgroundResource(R.drawable.ymdeditbackground);
        //设置文字位置为左中
        setGravity(Gravity.LEFT | Gravity.CENTER);
        setPadding(30, 0, 0, 0);
        //设置字体颜色
        setTextColor(getResources().getColor(R.color.black));
        //根据组件属性，让控件只显示年月日（YMD）或者年月日时分
        if (getDateFormat().equals("yyyy-MM-dd HH:mm:ss")) {
            // Only the exact pattern yyyy-MM-dd HH:mm:ss turns on the date-time picker. Every
            // other pattern, including one that spells its time fields differently, gets the
            // date-only picker.
            rqModel = MODEL.HOUR_OF_DAY;
        } else {
            rqModel = MODEL.YEAR_MONTH_DAY;
        }

        FormYMDHMText.this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps are ignored while editable is false. rqModel is always assigned above
                // before this handler exists, so the switch always has a case.
                if (editable) {
                    switch (rqModel) {
                        case HOUR_OF_DAY:
                            DateTimePicker picker = new DateTimePicker(EFFrameUtils.getCurrentActivity(), 3);
                            picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
                                @Override
                                public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                                    // Rebuilds the pick as yyyy-MM-dd HH:mm and round-trips it
                                    // through the same pattern. The stored value therefore has
                                    // minutes but no seconds and ignores dateFormat; for example,
                                    // a picked hour 9 and minute 5 are stored as 09:05. A parse
                                    // failure is only logged, and the row stays unchanged.
                                    String str = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    try {
                                        Date date = sdf.parse(str);
                                        String dateStr = sdf.format(date);
                                        // With no bound row the pick is discarded. Only the row is
                                        // written here; the view text is not set directly.
                                        if (null != mainRowSet)
                                            mainRowSet.putString(dataSetColID, dateStr);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Offers 20 years on each side of the calendar year: a calendar year Y
                            // gives Y-20 through Y+20.
                            picker.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR) + 20);
                            // Calendar.MONTH counts from 0, so 1 is added and month index 0 is
                            // shown as 1. The starting selection comes from the calendar's moment,
                            // not from the stored column value.
                            picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                            picker.show();
                            break;
                        case YEAR_MONTH_DAY:
                            DatePicker ymdPicker = new DatePicker(EFFrameUtils.getCurrentActivity(), 0);
                            ymdPicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                                @Override
                                public void onDatePicked(String year, String month, String day) {
                                    // Parses the picked parts as yyyy-MM-dd and reformats them
                                    // with dateFormat, so the stored text follows the configured
                                    // pattern. A parse failure is logged and the write is skipped.
                                    String str = year + "-" + month + "-" + day;
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date date = sdf.parse(str);
                                        String dateStr = new SimpleDateFormat(dateFormat).format(date);
                                        if (null != mainRowSet)
                                            mainRowSet.putString(dataSetColID, dateStr);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            // Uses the same year range and zero-based month adjustment as the
                            // date-time picker.
                            ymdPicker.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR) + 20);
                            ymdPicker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                            ymdPicker.show();
                            break;


                    }
                }
            }
        });
    }

    public String getHorizontalAlign() {
        return horizontalAlign;
    }

    /**
     * The alignment values are read only by setLayout, so a change shows only after the next
     * setLayout call.
     */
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
     * The accessors from here to the date format, and those after it up to getDataSetID, are
     * stubs: the getters return null (or 0 for the precision) and the setters discard their
     * argument.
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
    public Object getProperty(String key, Object defValue) {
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
        return dateFormat;
    }

    @Override
    public void setDateFormat(String _dateFormat) {

        // The exact string YYYY-MM-DD JJ:NN:SS is stored as yyyyMMdd; any other pattern is stored
        // as given. A null argument throws NullPointerException. Because yyyyMMdd is not
        // yyyy-MM-dd HH:mm:ss, creationComplete then picks the date-only picker.
        dateFormat = (_dateFormat.equals("YYYY-MM-DD JJ:NN:SS")) ? "yyyyMMdd"
                : _dateFormat;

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

        // Only a different instance triggers work. The old listener is removed, the new one is
        // added, and dataChanged runs at once, so the text matches the new data set without
        // waiting for an event. Passing the same instance again does nothing; passing null unbinds
        // the view and clears the text.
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
    public void dataSetChanged(DataSetEvent event) {
        // Each data set event is handled by re-reading the current row of the event's data set.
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
    public void setWidth(int width) {
        // Writes the same field as setCompWidth.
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
        return width;
    }

    @Override
    public void setCompHeight(int height) {
        this.height = height;
    }

    @Override
    public int getCompHeight() {
        return height;
    }

    @Override
    public IUIComponent getParentComp() {
        return parentComp;
    }

    @Override
    public void setParentComp(IUIComponent comp) {
        this.parentComp = comp;
    }

    public void setId(String id) {
        // Writes the same id field as setID.
        this.id = id;
    }

    /**
     * These int overloads only record x and y. The interface's float setX and setY resolve to
     * View's own methods, which move the view and do not touch these fields.
     */
    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Reflects the last setEnabled call. It is false until then, even though the view itself
     * starts out enabled.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Returns the stored tooltip; the argument is not read.
     */
    public String getToolTip(String tooltip) {
        return toolTip;
    }


    public Boolean getVisible() {
        return visible;
    }

    /**
     * Only stored; the view's visibility does not change.
     */
    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(Boolean enabled) {
        // Keeps the field and the View's enabled state in step. A null argument throws when it is
        // unboxed into the primitive field.
        this.enabled = enabled;
        super.setEnabled(enabled);
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public boolean isClickInputOpenList() {
        return isClickInputOpenList;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        // Takes effect on the next tap, because the click handler reads the field each time.
        this.editable = editable;
    }
}
