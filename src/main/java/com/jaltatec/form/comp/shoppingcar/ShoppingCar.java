/*
 * Builds a vertical shopping-cart view: a header row whose cart icon opens the item list in a
 * dialog, a RecyclerView of items filled by ShoppingCarCategoryAdapter, and an optional bottom bar
 * with clear and send buttons. init rebuilds these three children in that order, so the list
 * always sits at child index 1. init runs from both constructors and again from creationComplete,
 * so flags, header label and data set component set after construction only show once that second
 * build happens. Data changes arrive either through the registered DataSetComponent or as a
 * listener on the EFDataSet, and both paths reload the adapter from the data set component. Send
 * builds an IMStruct002 message, sends it on a background thread and, on success, clears the cart
 * and opens a chat fragment.
 */
package com.jaltatec.form.comp.shoppingcar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.DataSetListener;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.builder.base.json.JSONUtil;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.EFFormDataModel;
import com.jaltatec.form.application.ApplicationContainer;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.builder.IScriptObject;
import com.jaltatec.form.comp.IUIComponent;
import com.jaltatec.form.comp.commodity.InterceptedRecyclerView;
import com.jaltatec.form.model.ColumnModel;
import com.jaltatec.form.model.JSONFormModel;
import com.jaltatec.form.model.ShoppingCarFormModel;
import com.jaltatec.form.util.FormCompUtil;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.frame.arcmenu.ArcMenu;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.frame.utils.EFFrameUtils;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.mobilecomps.R;
import com.jaltatec.util.AppContext;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 购物车组件，显示商品列表
 */

public class ShoppingCar extends LinearLayout implements IComponent, IUIComponent, DMComponent, IScriptObject,
        DataSetListener{
    private String id;
    /**
     * Spacing this component offers to its children through getGap; setLayoutSize applies the
     * parent's gap as this view's margins, not this value.
     */
    private int gap = 0;
    /**
     * Absolute size used by setLayoutSize whenever the percentage-based size works out to 0.
     */
    private int width;
    private int height;
    /**
     * Percent of the parent's view size; 0 means the absolute width or height is used instead.
     */
    private int percentWidth;
    private int percentHeight;
    /**
     * Size computed by setLayoutSize and returned by getViewSize, the same way setLayoutSize reads
     * its own parent's size.
     */
    private ViewSize size = new ViewSize(0,0);
    private String verticalAlign;
    private String horizontalAlign;
    /**
     * Maps event names to script text; getEventScript reads from it.
     */
    private Map scriptObject = new HashMap();
    /**
     * Looked up with the key "ApplicationContainer" in creationComplete and getArcMenu.
     */
    private Map scriptContext = new HashMap();
    /**
     * Source the adapter is built and reloaded from; initRecyclerView and dataChanged cast it to
     * ShoppingCarFormModel, so it must be that type or null.
     */
    private DataSetComponent dataSetComponent;
    /**
     * Swapped only through setDataSet so that adding and removing the listener stay paired.
     */
    private EFDataSet dataSet;
    private EFRowSet mainRowSet;
    private String dataSetColID;
    private ApplicationContainer applicationContainer;
    private String dataSetID;
    private ColumnModel columnModel = new ColumnModel();
    private String headerLabel ="";
    /**
     * Moved between this layout and the dialog's content view; it must be removed from one parent
     * before it is added to the other.
     */
    private InterceptedRecyclerView recyclerView;
    private ShoppingCarCategoryAdapter adapter;
    /**
     * Read only while init builds the bottom bar, so a change made later shows only after the next
     * init.
     */
    private boolean showClearButton;
    private boolean showSendButton;
    /**
     * Not read by the code here; exposed through getters to code holding this component, such as
     * the adapter, which receives this component in initRecyclerView.
     */
    private boolean showCheckBox;
    private boolean showDeleteButton;
    private boolean showHeaderItem;
    /**
     * Cache filled by getShoppingCarFormModel on its first successful lookup in
     * applicationContainer.
     */
    private ShoppingCarFormModel shoppingCarFormModel;
    private IUIComponent parentComp;//父组件
    private String originalText;



    /**
     * Builds the views at once with the current Activity as context; at this point
     * dataSetComponent is null and both button flags are false, so the bottom bar is hidden until
     * a later init.
     */
    public ShoppingCar(){
        super(EFFrameUtils.getCurrentActivity());
        init();
    }
    /**
     * Same view setup as the no-argument constructor, but with the given context.
     */
    public ShoppingCar(Context context, EFRowSet rootRowSet) {
        super(context);
        init();
    }

    @Override
    public void creationComplete() {
        // Publishes the data set component under "ShoppingCarFormModel" so getShoppingCarFormModel
        // can find it, then rebuilds the views so the adapter gets that component and the header
        // label and button flags take effect. Without an ApplicationContainer in the script
        // context nothing is rebuilt and the views stay as the constructor made them.
        applicationContainer = (ApplicationContainer) scriptContext
                .get("ApplicationContainer");
        if(applicationContainer!=null){
            applicationContainer.putObject("ShoppingCarFormModel",this.dataSetComponent);
            init();
        }
    }

    @Override
    public void setLayout() {
        FormCompUtil.setLayoutSize(this);
    }
    private void init() {
        //布局方向
        this.setOrientation(LinearLayout.VERTICAL);
        // Clearing first keeps repeated calls from stacking duplicate rows; the add order below
        // puts the header at index 0, the list at 1 and the bottom bar at 2, which the dialog's
        // dismiss handler relies on.
        this.removeAllViews();
        initPopButton();
        initRecyclerView();
        initBottomContainer();
    }

    /**
     * Ignores its argument and reloads from dataSetComponent, so the DMComponent path and the
     * EFDataSet listener path end in the same reload.
     */
    public void dataChanged(EFDataSet dataSet) {
        adapter.reloadData((ShoppingCarFormModel) dataSetComponent);
    }

    /**
     * 初始化弹出按钮
     */
    private void initPopButton() {
        // 这个 Linearlaoutbutton 包刮 textview 和 imageview
        LinearLayout button = new LinearLayout(getContext());
        // The header row spans the full width; its height follows the taller of label and icon.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.
                LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(layoutParams);
        button.setOrientation(LinearLayout.HORIZONTAL);

        button.setGravity(Gravity.CENTER_VERTICAL);

        TextView textView = new TextView(getContext());
        // Zero width with weight 1 gives the label all the space the icon leaves, pushing the icon
        // to the right edge.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.
                LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.weight =1;
        textView.setLayoutParams(layoutParams2);

        textView.setText(headerLabel);
        textView.setTextColor(Color.BLACK);

        textView.setTextSize(16);
        button.addView(textView);

        ImageView imageView = new ImageView(getContext());
        // applyDimension turns dp into pixels for the screen density, e.g. at density 2.0 the 50dp
        // width becomes 100 px and the 30dp height 60 px.
        int width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30.0f, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
        // This margin is in raw pixels, not dp, so the overlap it gives changes with screen
        // density.
        params2.bottomMargin = -5;
        params2.rightMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());
        params2.gravity = Gravity.RIGHT;
        imageView.setLayoutParams(params2);
        imageView.setImageResource(R.drawable.icon_shopping);
        // Tapping the icon moves the list into a dialog.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        button.addView(imageView);

        addView(button);

    }
    /**
     * 在对话框中显示商品列表，关闭时把列表放回本组件
     */
    private void showDialog(){
        AlertDialog.Builder builder =new AlertDialog.Builder(AppContext.getCurrentActivity());
        // createContentView4Dialog detaches the list from this layout, so while the dialog is open
        // this component shows only the header and the bottom bar.
        builder.setView(createContentView4Dialog());

        AlertDialog escalePlan = builder.create();
        escalePlan.setInverseBackgroundForced(true);
        // Outside touches do not close the dialog, but back does; either way the dismiss listener
        // below puts the list back.
        escalePlan.setCanceledOnTouchOutside(false);
        escalePlan.setCancelable(true);

        escalePlan.show();

        escalePlan.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((ViewGroup)recyclerView.getParent()).removeView(recyclerView);
                // Index 1 puts the list back between the header and the bottom bar; the removal
                // just before it is required because a View can have only one parent.
                addView(recyclerView, 1);
            }
        });
    }
    private View createContentView4Dialog(){
        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The dialog content spans the full screen width and three quarters of its height; integer
        // division runs first, so a height of 1920 px gives 480 * 3 = 1440 and 1000 gives 250 * 3
        // = 750.
        int screenHeight = getResources().getDisplayMetrics().heightPixels / 4 * 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        contentView.setLayoutParams(params);
        int containerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // Padding of 3dp on the left only.
        contentView.setPadding(containerPadding, 0, 0, 0);

        //把 recyclerview 从父 Layout 抽取出来, 添加到 dialog
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        // Detaching first is required: adding a view that still has a parent throws
        // IllegalStateException.
        parent.removeView(recyclerView);

        contentView.addView(recyclerView);
        return contentView;
    }
    /**
     * 初始化商品列表
     */
    private void initRecyclerView() {
        recyclerView = new InterceptedRecyclerView(getContext());
        // MATCH_PARENT height with weight 1 makes the list fill the space left between header and
        // bottom bar in this vertical layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight =1;
        recyclerView.setLayoutParams(layoutParams);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Built with whatever dataSetComponent holds at init time: null during construction, the
        // model after creationComplete; later changes come in through dataChanged.
        adapter = new ShoppingCarCategoryAdapter(this, (ShoppingCarFormModel) dataSetComponent);
        recyclerView.setAdapter(adapter);

        addView(recyclerView);
    }

    /**
     * 初始化底部的清空、发送按钮容器
     */
    private void initBottomContainer() {
        //最外层容器
        LinearLayout container = new LinearLayout(getContext());
        int containerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // Padding of 3dp on top, right and bottom, none on the left, inside a 36dp-high bar that
        // aligns its buttons to the right.
        container.setPadding(0, containerPadding, containerPadding, containerPadding);
        container.setOrientation(LinearLayout.HORIZONTAL);
        int containerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, containerHeight);
        container.setLayoutParams(params);
        container.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        // The whole bar is hidden only when both buttons are off; each button also hides itself by
        // its own flag, so a single enabled button still shows the bar.
        if (showClearButton == false && showSendButton == false) {
            container.setVisibility(GONE);
        }

        // 清空
        Button clearButton = new Button(getContext());
        // Both buttons get this 5dp right margin.
        int buttonMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParam.rightMargin = buttonMargin;
        clearButton.setLayoutParams(buttonParam);
        clearButton.setText("清空");
        if (this.showClearButton) {
            clearButton.setVisibility(VISIBLE);
        } else {
            clearButton.setVisibility(GONE);
        }
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing needs a confirmation; the null listener on the cancel button just
                // closes the dialog.
                new AlertDialog.Builder(EFFrameUtils.getCurrentActivity())
                        .setMessage("确定清空购物车？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                adapter.clearShoppingCar();
                            }
                        }).create().show();
            }
        });
        clearButton.setBackgroundResource(R.color.ef_red_dark);
        clearButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ef_white, null));
        clearButton.setTextSize(15);
        clearButton.setPadding(0, 0, 0, 0);
        container.addView(clearButton);

        //发送按钮
        Button sendButton = new Button(getContext());
        LinearLayout.LayoutParams buttonParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParam2.rightMargin = buttonMargin;
        sendButton.setLayoutParams(buttonParam2);
        sendButton.setText("发送");
        if (this.showSendButton) {
            sendButton.setVisibility(VISIBLE);
        } else {
            sendButton.setVisibility(GONE);
        }

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending also needs a confirmation before the message is built.
                new AlertDialog.Builder(EFFrameUtils.getCurrentActivity()).setMessage("确定发送？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The message body is fixed JSON text; only contentViewID comes
                                // from a variable, and no cart data is put into it.
                                String contentViewID = "form1";
                                String messageBody = "{ \"contentViewID\" : \"" + contentViewID + "\", " + "\"FormModel\"" + " : "
                                        + "{ }," + " " + " \"formName\" : \"发货确认单\"," + " " + " \"formInfo\" : \"点击查看发货确认单详情。\"," + " " + " \"formID\" : \"fhqr\"" + "}";
                                IMStruct002 imStruct002 = new IMStruct002();
                                try {
                                    // UTF-8 is a charset every Java platform must support, so this
                                    // encoding does not fail; the catch only prints the trace.
                                    imStruct002.setBody(messageBody.getBytes("UTF-8"));
                                } catch (UnsupportedEncodingException e1) {
                                    e1.printStackTrace();
                                }

                                // Message time is epoch milliseconds.
                                long curtime = new Date().getTime();
                                imStruct002.setTime(curtime);
                                imStruct002.setToUserType((byte) 0);
                                imStruct002.setMessageChildType((short) 31);
                                //现将  chatUserID 设成公用账号的时候的 id  id
                                int chatUserID = EFAppAccountUtils.getAppAccountID();
                                //公共号的 id
                                EFFrameUtils.getCurrentActivity().getIntent().getIntExtra("id",0);

                                // The recipient is the app account ID.
                                imStruct002.setToUserId(chatUserID);
                                // Integer.parseInt throws NumberFormatException if the chatUserId
                                // property is not a decimal integer, and it would throw here on
                                // the UI thread before anything is sent.
                                imStruct002.setFromUserId(Integer.parseInt(EnvironmentVariable.getProperty("chatUserId")));


                                // The send runs off the UI thread; the returned string only tells
                                // onPostExecute, which runs back on the UI thread, whether the
                                // send got through.
                                new AsyncTask<IMStruct002, Integer, String>() {
                                    @Override
                                    protected String doInBackground(IMStruct002... params) {
                                        try {
                                            IMStruct002 struct002 = params[0];
                                            JFMessageManager.getInstance()
                                                    .sendMessage(struct002);
                                            Log.i("--","发送 ------ sendMessage:"+struct002.toString());
                                            // An empty string marks success; null is kept for the
                                            // failure path below.
                                            return "";

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        super.onPostExecute(s);
                                        // Runs only when sending succeeded; doInBackground
                                        // returns null when the send throws.
                                        if (s != null) {
                                            gotoChat();
                                        }
                                    }
                                }.execute(imStruct002);

                            }
                        }).create().show();
            }
        });
        sendButton.setBackgroundResource(R.color.ef_red_dark);
        sendButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ef_white, null));
        sendButton.setTextSize(15);
        sendButton.setPadding(0, 0, 0, 0);
        container.addView(sendButton);

        this.addView(container);
    }

    public void gotoChat(){
        // Called after a successful send: empties the cart, finishes the current Activity and
        // opens the public chat fragment with that Activity's intent extras plus a title and
        // toolbar visibility flags. getExtras returns null when the intent has no extras, and
        // putInt would then throw, so the Activity must have been started with extras.
        adapter.clearShoppingCar();
        Log.i("---","--");
        EFFrameUtils.getCurrentActivity().finish();
        Bundle bundle = EFFrameUtils.getCurrentActivity().getIntent().getExtras();
        bundle.putInt("left_visibility", View.VISIBLE);
        bundle.putInt("right_visibility", View.INVISIBLE);
        // The title shown is the nickName extra, or null when that extra is absent.
        bundle.putString("titleName",bundle.getString("nickName"));
        try {
            // The fragment class is loaded by name, so when the class is not found only the stack
            // trace is printed and no fragment opens.
            EFFrameUtils.pushFragment((Class) Class.forName("com.jaltatec.chat.publicnumber.PublicChatFragment"), bundle);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * 测试生成json
     */
    private void testGenerateJson(){
        // Builds a bill header row with the maker's id and name, a fixed project code and name, a
        // business date and an empty note, wraps it in a form data model, merges the cart model
        // under "shopping_car_data" and logs the resulting JSON. F_ID is the current epoch millis
        // as text, so two calls in the same millisecond get the same id.
        JSONFormModel jsonFormModel = new JSONFormModel();
        EFFormDataModel formDataModel = new EFFormDataModel();
        EFDataSet billDataSet = new EFDataSet();
        // 设置 table 名字
        billDataSet.setTableName("xu_qiu_ji_hua_bill");
        EFRowSet billRowSet = new EFRowSet();
        // ********下面是 billrowset 的数据，获取当前的系统时间，组成表头的 F id
        billRowSet.putString("F_ID", System.currentTimeMillis() + "");
        // 制单人 id
        billRowSet.putString("F_ZDR",
                EnvironmentVariable.getProperty("chatUserId"));
        // 制单人名字
        billRowSet.putString("F_ZDRXM",
                EnvironmentVariable.getUserName());
        // 项目编号
        billRowSet.putString("F_XMBH", "95");

        // 项目名称
        billRowSet.putString("F_XMMC", "样例工程处");

        SimpleDateFormat formatter = new SimpleDateFormat("");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        billRowSet.putString("F_YWRQ", formatter.format(curDate));

        // 备注
        billRowSet.putString("F_NOTE", "");

        // rowdateset 添加 billrowset
        billDataSet.addRowSet(billRowSet);


        formDataModel.setBillDataSet(billDataSet);
        // 设置 body
        jsonFormModel.setFormDataModel(formDataModel);
        // 把购物车中数据添加进来
        ShoppingUtils shoppingUtils = new ShoppingUtils();
        // getShoppingCarFormModel returns null before creationComplete has stored the model.
        shoppingUtils.mergeFormModel(jsonFormModel,getShoppingCarFormModel(), "shopping_car_data");
        String jsonMerge = JSONUtil.RowSet2JSON(jsonFormModel.getFormDataModel(),true);
        Log.i("jsonMerge","jsonMerge:-------====="+jsonMerge);


    }

    /******************************************set get */
    public void setColumnModel(ColumnModel columnModel) {

        this.columnModel = columnModel;
    }

    public ColumnModel getColumnModel() {
        return columnModel;
    }

    @Override
    public DataSetComponent getDataSetComponent() {
        return this.dataSetComponent;

    }

    @Override
    public void setDataSetComponent(DataSetComponent dsc) {
        // Moves registration: detaches from the old component before attaching to the new one, so
        // this view is never registered with two components; passing null only detaches.
        if (this.dataSetComponent != null) {
            this.dataSetComponent.removeDMComponent(this);
        }
        this.dataSetComponent = dsc;
        if (this.dataSetComponent != null) {
            this.dataSetComponent.insertDMComponent(this);
        }
    }
    public void setDataSetComponent(ShoppingCarFormModel dsc) {
        // Chosen when the argument's static type is ShoppingCarFormModel; it does the same as the
        // overriding method.
        if (this.dataSetComponent != null) {
            this.dataSetComponent.removeDMComponent(this);
        }
        this.dataSetComponent = dsc;
        if (this.dataSetComponent != null) {
            this.dataSetComponent.insertDMComponent(this);
        }
    }

    public void setLayoutSize() {
        // The parent must be an IUIComponent or this cast throws. Percentages are applied to the
        // parent's view size in integer math, e.g. 50% of 1080 gives 540; a result of 0 (percent
        // 0, or 1% of a width under 100) falls back to the absolute width or height.
        IUIComponent ui = (IUIComponent)this.getParent();
        int parentW = ui.getViewSize().getWidth();
        int parentH = ui.getViewSize().getHeight();

        int w = percentWidth*parentW/100;
        int h = percentHeight*parentH/100;
        if(w==0)
            w = width;
        if(h==0)
            h = height;
        size.setWidth(w);
        size.setHeight(h);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,h);
        // Right and bottom margins come from the parent's gap, spacing this view from its
        // siblings.
        params.rightMargin = ui.getGap();
        params.bottomMargin = ui.getGap();
        this.setLayoutParams(params);

    }

    public String getHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(String ha) {
        horizontalAlign = ha;

    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(String va) {
        verticalAlign = va;
    }

    @Override
    public void setDataSetID(String id) {
        dataSetID = id;

    }

    @Override
    public String getDataSetID() {
        return dataSetID;
    }

    @Override
    public void setDataSet(EFDataSet dataSet) {
        // Does nothing when the same instance is passed again; otherwise moves the listener to the
        // new data set and reloads once, even when the new data set is null.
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
        return mainRowSet;
    }

    @Override
    public void dataSetChanged(DataSetEvent e) {
        // Listener callback from the EFDataSet; it runs the same reload as the DMComponent path.
        this.dataChanged(e.getDataSet());
    }




    /**
     * Getter & Setter
     */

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
    public void setViewSize(ViewSize viewSize) {
        // setLayoutSize writes into whichever ViewSize is held here, so a caller that passes its
        // own object will see the computed size in it.
        this.size = viewSize;
    }

    public ShoppingCarFormModel getShoppingCarFormModel() {
        // Looked up in the ApplicationContainer, where creationComplete stored the data set
        // component. It returns null before creationComplete; a null lookup is not cached, so the
        // next call tries again, but once found the value is kept even if the container entry
        // changes.
        if (shoppingCarFormModel == null) {
            if (this.applicationContainer == null)
                return null;
            shoppingCarFormModel = (ShoppingCarFormModel) this.applicationContainer
                    .getObject("ShoppingCarFormModel");
        }
        return shoppingCarFormModel;
    }

    public void setShoppingCarFormModel(ShoppingCarFormModel shoppingCarFormModel) {
        // Replaces the cached model, so later calls to getShoppingCarFormModel return this value
        // without a lookup.
        this.shoppingCarFormModel = shoppingCarFormModel;
    }

    @Override
    public Map getScriptObject() {
        return scriptObject;
    }

    @Override
    public void setScriptObject(Map scriptObject) {
        this.scriptObject = scriptObject;
    }

    @Override
    public String getEventScript(String event) {
        // Returns null for an event with no script; a value that is not a String makes the cast
        // throw.
        return (String) scriptObject.get(event);
    }

    @Override
    public void setEventScript(String s, String s1) {
        // Replaces any script already stored for the same event name.
        scriptObject.put(s, s1);
    }

    @Override
    public Map getScriptContext() {
        return scriptContext;
    }

    @Override
    public void setScriptContext(Map scriptContext) {
        this.scriptContext = scriptContext;
    }

    public ArcMenu getArcMenu() {
        // Looks the container up in the script context on every call instead of using the field,
        // so it works before creationComplete as long as the script context holds the container.
        ApplicationContainer applicationContainer = (ApplicationContainer) scriptContext
                .get("ApplicationContainer");
        if (applicationContainer == null)
            return null;
        ArcMenu arcMenu = (ArcMenu) applicationContainer.getObject("arcMenu");
        return arcMenu;
    }

    public boolean isShowClearButton() {
        return showClearButton;
    }

    public void setShowClearButton(boolean showClearButton) {
        // Takes effect on the next init, which builds the bottom bar from this flag.
        this.showClearButton = showClearButton;
    }

    public boolean isShowSendButton() {
        return showSendButton;
    }

    public void setShowSendButton(boolean showSendButton) {
        // Takes effect on the next init, like the clear button flag.
        this.showSendButton = showSendButton;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public boolean isShowDeleteButton() {
        return showDeleteButton;
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        this.showDeleteButton = showDeleteButton;
    }

    public boolean isShowHeaderItem() {
        return showHeaderItem;
    }

    public void setShowHeaderItem(boolean showHeaderItem) {
        this.showHeaderItem = showHeaderItem;
    }

    @Override
    public IUIComponent getParentComp() {
        return parentComp;
    }

    @Override
    public void setParentComp(IUIComponent parent) {
        this.parentComp = parent;

    }

    public String getHeaderLabel() {
        return headerLabel;
    }

    public void setHeaderLabel(String headerLabel) {
        // Read only when initPopButton builds the header, so a new label shows after the next
        // init.
        this.headerLabel = headerLabel;
    }

}
