/*
 * A form component that shows a tappable sign icon; tapping it opens a centered popup with a
 * drawing canvas and four buttons. On confirm, the drawn bitmap is PNG-encoded and uploaded with
 * QiNiuUtil. On success the icon shows the drawing, the popup closes, the listener is told, and
 * the returned URL is written into the current row under dataSetColID, or an empty string if the
 * list from GraffitiView.getSavePath() is empty. In the other direction, setDataSet registers this
 * view as a dataset listener, and every dataset change either reloads the icon from the URL in the
 * current row or resets the canvas and icon. Most remaining members are property holders or empty
 * interface stubs called by the form framework.
 */
package com.jaltatec.form.comp.sign;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.DataSetListener;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.form.DMColComponent;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.comp.IUIComponent;
import com.jaltatec.form.model.JSONFormModel;
import com.jaltatec.form.util.FormCompUtil;
import com.jaltatec.form.util.QiNiuUtil;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.frame.utils.EFFrameUtils;
import com.jaltatec.mobilecomps.R;
import com.jaltatec.util.AppContext;
import com.jaltatec.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;

/**
 * Acts as both the visible widget and its own data binding. The same object is the popup's key
 * listener, the dataset listener and the DM component registered with its DataSetComponent.
 */
public class FormSign extends LinearLayout implements View.OnKeyListener,IComponent,IUIComponent,DMComponent,DMColComponent,DataSetListener{

    /**
     * 主数据集的当前行
     */
    private EFRowSet mainRowSet;
    /**
     * 签名图片对应的数据集列id
     */
    private String dataSetColID;
    /**
     * 数据集id
     */
    private String dataSetID;
    /**
     * 组件的id
     */
    private String id;

    /**
     * 签名弹出框
     */
    private PopupWindow popupWindow;
    /**
     * 签名画布
     */
    private GraffitiView graffitiView;
    /**
     * 签名图标图标
     */
    private ImageView signImage;

    /**
     * Optional callback. Each use is null-checked, so leaving it unset only skips the
     * notifications.
     */
    private SignListener signListener;

    /**
     * 垂直布局
     */
    private String verticalAlign;
    /**
     * 水平布局
     */
    private String horizontalAlign;

    /**
     * Set only through setCompWidth/setCompHeight for the form layout code; the locals named width
     * and height in init and createContentView4PopupWindow shadow these fields and never change
     * them.
     */
    private int width;
    private int height ;
    private int percentHeight;
    private int percentWidth;
    /**
     * Starts at 0 until the layout code calls setGap.
     */
    private int gap = 0;
    /**
     * 界面设计 size
     * x :width y:height
     */
    private ViewSize size = new ViewSize(0, 0);

    /**
     * Owner that keeps a list of DM components. setDataSetComponent moves this view from the old
     * owner's list to the new one.
     */
    private DataSetComponent dataSetComponent;

    /**
     * background color
     * 背景颜色
     */
    private int bkgColor;

    /**
     * Dataset whose listener list holds this view. setDataSet keeps this field and that
     * registration in step.
     */
    private EFDataSet dataSet;

    private IUIComponent parentComp;
    /**
     * Takes its context from EFFrameUtils.getCurrentActivity(), so an activity must be current
     * when this constructor runs.
     */
    public FormSign() {
        super(EFFrameUtils.getCurrentActivity());
        init();
    }

    public FormSign(Context context) {
        super(context);
        init();
    }

    public FormSign(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Builds the default look: a full-size icon that opens the popup, and a fixed 110×50 dp size
     * converted to pixels through display metrics. For example, at density 2.0 that gives 220×100
     * px. The light-gray background stays until setBkgColor replaces it.
     */
    private void init(){
        signImage = new ImageView(getContext());
        LinearLayout.LayoutParams signParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT);
        signImage.setLayoutParams(signParams);
        signImage.setImageDrawable(getResources().getDrawable(R.drawable.form_sign_icon));
        signImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        addView(signImage);

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 110, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 50, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        // Gives a starting size only; setLayout may resize the view later through
        // FormCompUtil.setLayoutSize.
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * The popup is built lazily on first tap and then reused, so the same graffitiView and any
     * drawing left on it carry over between openings unless cleared.
     */
    private void showPopupWindow(){
        if (popupWindow == null){
            popupWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT
                    ,LinearLayout.LayoutParams.WRAP_CONTENT);
            View contentView = createContentView4PopupWindow();
            popupWindow.setContentView(contentView);
            //获取焦点,防止其他操作影响
            popupWindow.setFocusable(true);
            //contentView执行点击事件
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(this);
        }
        // Anchored on this view for its window, with Gravity.CENTER and zero offsets, so the popup
        // is centered on screen.
        popupWindow.showAtLocation(this, Gravity.CENTER,0,0);
    }

    /**
     * The canvas is the full screen width and a quarter of the screen height; on a 1080×1920
     * display it is 1080×480 px. The button row sits below it in a vertical layout.
     */
    private View createContentView4PopupWindow(){
        int width = getResources().getDisplayMetrics().widthPixels;//画布长
        int height = getResources().getDisplayMetrics().heightPixels/4;//画布宽
        //单理动作栏添加高度
        int actionBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 39, getResources().getDisplayMetrics());
        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // Assigned here only, and this method runs once per FormSign because the popup is cached.
        // The button handlers and dataChanged all reach the canvas through this field.
        graffitiView = new GraffitiView(getContext(), width, height);
        contentView.addView(graffitiView);

        //添加动作栏
        LinearLayout actionBarContainer = new LinearLayout(getContext());
        actionBarContainer.setOrientation(LinearLayout.HORIZONTAL);
        //水平靠右 垂直居中
        actionBarContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        //设置padding
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 2, getResources().getDisplayMetrics());
        actionBarContainer.setPadding(0,padding,0,padding);
        LinearLayout.LayoutParams actionBarParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT
                , actionBarHeight);
        actionBarContainer.setLayoutParams(actionBarParam);
        //按钮参数
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        int buttonMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 5, getResources().getDisplayMetrics());
        buttonParams.rightMargin = buttonMargin;
        //撤销
        Button button = new Button(getContext());
        button.setText("撤销");
        button.setTextSize(15);
        button.setTextColor(Color.WHITE);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundColor(0xFFB00E11);
        button.setLayoutParams(buttonParams);
        actionBarContainer.addView(button);
        // Undo is delegated entirely to the canvas.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                graffitiView.undo();
            }
        });

        //清除
        Button button1 = new Button(getContext());
        button1.setText("清除");
        button1.setTextSize(15);
        button1.setTextColor(Color.WHITE);
        button1.setPadding(0, 0, 0, 0);
        button1.setBackgroundColor(0xFFB00E11);
        button1.setLayoutParams(buttonParams);
        actionBarContainer.addView(button1);
        // The clear button calls graffitiView.redo(), the same call dataChanged uses to clear the
        // canvas.
        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                graffitiView.redo();
            }
        });


        //取消
        Button button2 = new Button(getContext());
        button2.setText("取消");
        button2.setTextSize(15);
        button2.setTextColor(Color.WHITE);
        button2.setPadding(0, 0, 0, 0);
        button2.setBackgroundColor(0xFFB00E11);
        button2.setLayoutParams(buttonParams);
        actionBarContainer.addView(button2);
        // Cancel closes the popup and notifies the listener. If the list from getSavePath is
        // empty, it also blanks the column in the current row, so clearing and then cancelling
        // removes a stored value. Otherwise the row is left as it was.
        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (signListener != null){
                    signListener.onCancel();
                }
                //添加判断是否还有笔记对象，没有则置空数据集
                if(GraffitiView.getSavePath().size()<=0){
                    if(mainRowSet != null){
                        mainRowSet.put(dataSetColID,"");
                    }
                }
            }
        });

        //确定
        Button button3 = new Button(getContext());
        button3.setText("确定");
        button3.setTextSize(15);
        button3.setTextColor(Color.WHITE);
        button3.setPadding(0, 0, 0, 0);
        button3.setBackgroundColor(0xFFB00E11);
        button3.setLayoutParams(buttonParams);
        actionBarContainer.addView(button3);
        // Confirm shows a spinner on AppContext.getCurrentActivity() while uploading. If the
        // canvas yields no bitmap, only the spinner is dismissed and the popup stays open.
        button3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                final ProgressDialog progressDialog = new ProgressDialog(AppContext.getCurrentActivity());
                progressDialog.setMessage("正在验证签名...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                Bitmap bitmap = graffitiView.getBitmap();
                if(bitmap != null) {
                    // Encoded as PNG through Bitmap2Bytes before the upload.
                    byte[] data = Bitmap2Bytes(bitmap);
                    //上传图片到七牛云
                    QiNiuUtil.uploadQiNiuRes(data, new QiNiuUtil.UpLoadListener() {
                        @Override
                        public void getHttpUrl(Boolean isSuccess, String url) {
                            progressDialog.dismiss();
                            if (isSuccess) {
                                // Fetches the canvas bitmap again rather than reusing the uploaded
                                // one; if this returns null, the icon is left unchanged and
                                // onComplete receives null.
                                Bitmap bitmap = graffitiView.getBitmap();
                                if(bitmap != null) {
                                    signImage.setImageBitmap(bitmap);
                                }
                                popupWindow.dismiss();
                                if (signListener != null) {
                                    signListener.onComplete(bitmap);
                                }
                                //添加判断是否还有笔记对象，没有则置空数据集
                                if(mainRowSet != null){
                                    if(GraffitiView.getSavePath().size()<=0){
                                        if(mainRowSet != null){
                                            mainRowSet.put(dataSetColID,"");
                                        }
                                    }else {
                                        //将地址保存到数据集当中
                                        mainRowSet.put(dataSetColID,url);
                                    }
                                }
                            } else {
                                Toast.makeText(getContext(), "签名验证失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    progressDialog.dismiss();
                }
            }
        });

        contentView.addView(actionBarContainer);

        return contentView;
    }

    /**
     * Only the back key is consumed; it just closes the popup. Unlike the cancel button, it
     * neither calls onCancel nor touches the row. Other keys return false and get default
     * handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK){
            popupWindow.dismiss();
            result = true;
        }

        return result;
    }

    public void setSignImageIcon(Drawable drawable){
        signImage.setImageDrawable(drawable);
    }

    public ImageView getSignImage() {
        return signImage;
    }

    public SignListener getSignListener() {
        return signListener;
    }

    public void setSignListener(SignListener signListener) {
        this.signListener = signListener;
    }

    /**
     * onCancel comes only from the cancel button. onComplete comes only after a successful upload
     * and carries the re-fetched canvas bitmap, which may be null.
     */
    public interface SignListener{
        void onCancel();
        void onComplete(final Bitmap bitmap);
    }


    /**
     * 模型创建成功后的操作(保留方法)
     */
    @Override
    public void creationComplete() {

    }

    /*
     * 设置样式的通用类（IComponent接口要求）
     */
    @Override
    public void setLayout() {
        // Size comes from the shared form helper, and gravity from the two alignment strings. This
        // affects where the icon sits inside the component.
        FormCompUtil.setLayoutSize(this);
        setGravity(FormCompUtil.getLayoutGravity(horizontalAlign, verticalAlign));
    }

    /* (non-Javadoc)
     * @see com.jaltatec.form.comp.IUIComponent#getID()
     */
    @Override
    public String getID() {

        return id;
    }
    @Override
    public void setID(String id) {
        this.id = id;
    }

    /* (non-Javadoc)
     * @see com.jaltatec.form.comp.IUIComponent#getGap()
     */
    @Override
    public int getGap() {
        return gap;
    }
    @Override
    public void setGap(int gap) {
        this.gap = gap;
    }

    /* (non-Javadoc)
     * @see com.jaltatec.form.comp.IUIComponent#setCompWidth(int)
     */
    public void setCompWidth(int width){
        this.width=width;
    }
    /* (non-Javadoc)
     * @see com.jaltatec.form.comp.IUIComponent#getCompWidth()
     */
    public int getCompWidth(){
        return width;
    }
    /* (non-Javadoc)
     * @see com.jaltatec.form.comp.IUIComponent#setCompHeight(int)
     */
    public void setCompHeight(int height){
        this.height=height;
    }
    /* (non-Javadoc)
     * @see com.jaltatec.form.comp.IUIComponent#getCompHeight()
     */
    public int getCompHeight(){
        return height;
    }

    @Override
    public int getPercentWidth() {
        return percentWidth;
    }

    @Override
    public void setPercentWidth(int percentW) {
        this.percentWidth=percentW;
    }

    @Override
    public int getPercentHeight() {
        return percentHeight;
    }

    @Override
    public void setPercentHeight(int percentH) {
        this.percentHeight=percentH;
    }
    /* (non-Javadoc)
     * @see com.jaltatec.form.comp.IUIComponent#getViewSize()
     */
    @Override
    public ViewSize getViewSize() {
        return size;
    }
    @Override
    public void setViewSize(ViewSize size) {
        this.size = size;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jaltatec.form.DMComponent#
     * getDataSetComponent()
     */
    @Override
    public DataSetComponent getDataSetComponent() {
        return dataSetComponent;
    }
    @Override
    public void setDataSetComponent(DataSetComponent dsc) {
        // The old owner always drops this view before the new one adds it. Passing the same
        // component removes it and inserts it again, and passing null just detaches it.
        if (dataSetComponent != null) {
            dataSetComponent.removeDMComponent(this);
        }
        dataSetComponent = dsc;
        if (dataSetComponent != null) {
            dataSetComponent.insertDMComponent(this);
        }
    }

    /**
     * Same steps as the DataSetComponent overload. The assignment compiles, so JSONFormModel is a
     * DataSetComponent.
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
     * The members from here to setRlglID store nothing and return null, 0 or nothing. Of the
     * binding ids, only dataSetID and dataSetColID are kept.
     */
    @Override
    public String getDataSetNameColID() {
        return null;
    }

    @Override
    public void setDataSetNameColID(String nameColID) {

    }

    @Override
    public String getInternalDataSetID() {
        return null;
    }

    @Override
    public void setInternalDataSetID(String internalDataSetID) {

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
    public void setIsUserInternalDataSetID(Boolean isUserInternalDataSetID) {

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
    public void seNumberPrecision(int numberPrecision) {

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
    public void setColumnType(String columnType) {

    }

    @Override
    public String getEditorType() {
        return null;
    }

    @Override
    public void setEditorType(String editorType) {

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
    public void setFkeyID(String fkeyID) {

    }

    @Override
    public String getRlglID() {
        return null;
    }

    @Override
    public void setRlglID(String rlglID) {

    }
    /**
     * Keeps the icon in step with the current row. A non-empty URL is loaded into the icon, while
     * an empty value, a missing value or no current row resets the canvas and restores the default
     * icon. A null dataset is treated as having no current row.
     */
    @Override
    public void dataChanged(EFDataSet dataSet) {
        mainRowSet = dataSet != null ? dataSet.getCurrentRowSet() : null;
        String url = "";
        if (mainRowSet != null){
            url = mainRowSet.getString(dataSetColID,"");
        }
        //对当前的数据集进行处理
        if(!"".equals(url)){
            ImageLoader.getInstance().displayImage(url, signImage);
        }else {
            if(graffitiView!=null){
                graffitiView.redo();//清除画布
            }
            // A null URI goes through ImageLoader before the default drawable is set explicitly.
            // That explicit set is what leaves the default icon showing.
            ImageLoader.getInstance().displayImage(null, signImage);
            signImage.setImageDrawable(getResources().getDrawable(R.drawable.form_sign_icon));
        }
    }

    @Override
    public String getDataSetID() {
        return dataSetID;
    }

    /**
     * Passing the current instance does nothing. Otherwise the listener moves to the new dataset
     * and dataChanged runs at once, so the icon matches the current row before any event arrives.
     * Passing null detaches the view and resets the icon.
     */
    @Override
    public void setDataSet(EFDataSet dataSet) {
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
    public void dataSetChanged(DataSetEvent dataSetEvent) {
        // Refreshes from the event's dataset, not from the dataSet field.
        dataChanged(dataSetEvent.getDataSet());
    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public String getHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(String horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }
    /**
     * PNG is lossless, so the quality argument of 100 has no effect. The whole encoded image is
     * held in memory before the upload.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Set background color
     * @param bkgColor background color
     */
    public void setBkgColor(int bkgColor) {
        // The raw form value is stored and returned by getBkgColor. The view's background gets the
        // converted value from StringUtil.formColorToColor.
        this.bkgColor = bkgColor;
        this.setBackgroundColor(StringUtil.formColorToColor(bkgColor));
    }

    /**
     * Get background color
     * @return background color
     */
    public int getBkgColor() {
        return bkgColor;
    }

    @Override
    public IUIComponent getParentComp() {
        return parentComp;
    }

    @Override
    public void setParentComp(IUIComponent comp) {
        // Stored for the form framework only; nothing in this component reads it.
        this.parentComp = comp;
    }
}
