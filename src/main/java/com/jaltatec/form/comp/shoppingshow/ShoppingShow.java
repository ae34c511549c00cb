/*
 * A vertical Android form component that shows a shopping-cart list and lets the user clear it or
 * send a confirmation message. creationComplete pulls an ApplicationContainer out of the script
 * context, stores the data set component there under "JSONFormModel", then builds three children
 * in a fixed order: a header row, a RecyclerView driven by ShoppingShowCategoryAdapter, and a
 * bottom button bar. Tapping the header icon moves that same RecyclerView into a dialog, and
 * dismissing the dialog puts it back at index 1. Data set events reach the adapter through
 * dataChanged. Confirming the send posts an IMStruct002 off the main thread, and on success clears
 * the cart and switches to a chat fragment.
 */
package com.jaltatec.form.comp.shoppingshow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.application.ApplicationContainer;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.builder.IScriptObject;
import com.jaltatec.form.comp.IUIComponent;
import com.jaltatec.form.comp.commodity.InterceptedRecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import com.jaltatec.form.model.ColumnModel;
import com.jaltatec.form.model.JSONFormModel;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 发货确认
 */

public class ShoppingShow extends LinearLayout implements IComponent,
        IUIComponent, DMComponent, IScriptObject, DataSetListener {

    /**
     * Registered through insertDMComponent in setDataSetComponent; creationComplete also stores it
     * in the application container, so getShoppingCarFormModel can read it back later.
     */
    private DataSetComponent dataSetComponent;
    private IUIComponent parentComp;
    private String id;
    private String dataSetID;
    private String dataSetColID;
    private EFDataSet dataSet;
    /**
     * Set only by the two-argument constructor; stays null when the no-argument constructor is
     * used.
     */
    private EFRowSet mainRowSet;
    private String originalText;
    /**
     * These flags are plain switches exposed through the getters below; showClearButton and
     * showSendButton are read once in initBottomContainer, so they only take effect when set
     * before creationComplete builds the views.
     */
    private boolean showCheckBox;
    private boolean showClearButton;
    private boolean showSendButton;
    private boolean showDeleteButton;
    private boolean showHeaderItem;
    /**
     * Read once when the header row is built, so a later setHeaderLabel does not change the text
     * already shown.
     */
    private String headerLabel = "";

    /**
     * Uses whatever activity EFFrameUtils reports as current as the view context; mainRowSet stays
     * null.
     */
    public ShoppingShow() {
        super(EFFrameUtils.getCurrentActivity());
    }

    public ShoppingShow(Context context, EFRowSet mainRowSet) {
        super(context);
        this.mainRowSet = mainRowSet;

    }


    /**
     * Builds nothing unless the script context already holds an "ApplicationContainer" entry, so
     * setScriptContext must run first; otherwise the component stays empty and adapter remains
     * null.
     */
    @Override
    public void creationComplete() {
        applicationContainer = (ApplicationContainer) scriptContext.get("ApplicationContainer");
        if (applicationContainer == null)
            return;
        // Storing it here lets getShoppingCarFormModel fetch the same object back from the
        // container.
        applicationContainer.putObject("JSONFormModel", dataSetComponent);
        init();
    }

    private ApplicationContainer applicationContainer;

    @Override
    public void setLayout() {
        FormCompUtil.setLayoutSize(this);
    }


    /**
     * Child order matters: header at index 0, list at index 1, bottom bar at index 2, and the
     * dialog's dismiss listener reinserts the list at index 1. removeAllViews lets a repeated call
     * rebuild from scratch instead of stacking duplicate children.
     */
    private void init() {
        setOrientation(VERTICAL);
        removeAllViews();
        initPopButton();
        initRecyclerView();
        initBottomContainer();
    }


    /**
     * adapter is null until init has run, so data set changes that arrive before creationComplete
     * are dropped rather than forwarded.
     */
    public void dataChanged(EFDataSet dataSet) {
        if (adapter != null)
            adapter.reloadData();
    }

    /**
     * 小标题
     */
    private void initPopButton() {
        // Header row: a weighted label on the left and the cart icon that opens the dialog.
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView textView = new TextView(getContext());
        // Width 0 with weight 1 makes the label take all horizontal space the icon leaves, which
        // pushes the icon to the right edge.
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.weight = 1;
        textView.setLayoutParams(textViewLayoutParams);
        textView.setText(headerLabel);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);
        linearLayout.addView(textView);

        ImageView shoppingCarButton = new ImageView(getContext());
        // Sizes are given in dp and converted to pixels; for example at a display density of 2.0
        // the icon is 100 by 60 pixels and its right margin 20 pixels.
        int width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(width, height);
        // This value is raw pixels, not dp, so it does not scale with screen density.
        layoutParams.bottomMargin = -5;
        layoutParams.rightMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
        layoutParams.gravity = Gravity.RIGHT;
        shoppingCarButton.setLayoutParams(layoutParams);
        shoppingCarButton.setImageResource(R.drawable.icon_shopping);
        shoppingCarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        linearLayout.addView(shoppingCarButton);

        addView(linearLayout);
    }

    /**
     * The dialog borrows the existing recyclerView rather than building a second list, so the list
     * shows in only one place at a time and keeps its adapter and scroll state.
     */
    private void showDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(AppContext.getCurrentActivity());

        builder.setView(createContentView4Dialog());
        final AlertDialog dialog = builder.create();
        dialog.setInverseBackgroundForced(true);
        // Outside touches do not close the dialog but the back key does; either way the dismiss
        // listener runs and returns the list to this layout.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();


        // The listener is attached after show; that is enough because dismissal can only happen
        // later, on a user action.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //从布局移除
                ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
                // Index 1 puts the list back between the header row and the bottom bar.
                ShoppingShow.this.addView(recyclerView, 1);

            }
        });

    }

    /**
     * The dialog content is full screen width and three quarters of screen height, with 3dp of
     * left padding only.
     */
    private View createContentView4Dialog() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Division happens before multiplication, so the remainder is dropped: a height of 1922
        // pixels gives 1922 / 4 = 480, then 480 * 3 = 1440.
        int height = getResources().getDisplayMetrics().heightPixels / 4 * 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        linearLayout.setLayoutParams(params);
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                3, getResources().getDisplayMetrics());
        linearLayout.setPadding(padding, 0, 0, 0);

        //从布局移除
        ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);

        // The list was detached from this component just above because a view can have only one
        // parent; adding it while still attached throws IllegalStateException.
        linearLayout.addView(recyclerView);

        return linearLayout;
    }

    /**
     * 列表控件
     */
    private InterceptedRecyclerView recyclerView;
    /**
     * Created in initRecyclerView with a reference to this component; dataChanged and the clear
     * and send actions all go through it.
     */
    private ShoppingShowCategoryAdapter adapter;

    /**
     * MATCH_PARENT height with weight 1 in this vertical layout lets the list fill whatever height
     * the header row and bottom bar leave.
     */
    private void initRecyclerView() {
        recyclerView = new InterceptedRecyclerView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        recyclerView.setLayoutParams(layoutParams);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new ShoppingShowCategoryAdapter(this);
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
    }

    /**
     * 底部的布局（“清空”、“发送”两个按钮）
     */
    private void initBottomContainer() {
        // Bottom bar, 36dp tall, with its buttons aligned to the right and vertically centered.
        LinearLayout linearLayout = new LinearLayout(getContext());
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                3, getResources().getDisplayMetrics());
        linearLayout.setPadding(0,padding, padding, padding);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                36, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // GONE, not INVISIBLE, so the bar takes no space when neither button is enabled.
        if(!showClearButton &&!showSendButton){
         linearLayout.setVisibility(GONE);
        }




        Button clearButton = new Button(getContext());

        // Reused as the right margin of both buttons, so they sit 5dp apart and 5dp from the bar's
        // right padding.
        int totalMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lp_0 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_0.rightMargin = totalMargin;
        clearButton.setLayoutParams(lp_0);
        clearButton.setText("清空");
        if(showClearButton) {
            clearButton.setVisibility(VISIBLE);
        }else {
            clearButton.setVisibility(GONE);
        }
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(EFFrameUtils.getCurrentActivity())
                        .setMessage("确定清空购物车？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only after the user confirms; choosing the negative button
                                // has no listener and just closes the prompt.
                                adapter.clearShoppingCar();
                            }
                        })
                        .create().show();
            }
        });

        clearButton.setBackgroundResource(R.color.ef_red_dark);
        clearButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ef_white, null));
        clearButton.setTextSize(15);
        clearButton.setPadding(0, 0, 0, 0);
        linearLayout.addView(clearButton);

        Button sendButton = new Button(getContext());
        LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_1.rightMargin = totalMargin;
        sendButton.setLayoutParams(lp_1);
        sendButton.setText("发送");
        if(showSendButton) {
            sendButton.setVisibility(VISIBLE);
        }else {
            sendButton.setVisibility(GONE);
        }
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送
                new AlertDialog.Builder(EFFrameUtils.getCurrentActivity())
                        .setMessage("确定发送？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The body is a fixed JSON text with an empty FormModel; it
                                // carries no rows from the cart.
                                String messageBody = "{ \"contentViewID\" : \"form1\", \"FormModel\" : { },  \"formName\" : \"发货确认单\",  \"formInfo\" : \"点击查看发货确认单详情。\",  \"formID\" : \"fhqr\"}";


                                final IMStruct002 sendData = new IMStruct002();
                                // UTF-8 is a charset every Java platform must support, so this
                                // catch does not run in practice; if it did, the body would stay
                                // unset and the message would still be sent.
                                try {
                                    sendData.setBody(messageBody.getBytes("UTF-8"));
                                } catch (UnsupportedEncodingException e1) {
                                    e1.printStackTrace();
                                }

                                // Milliseconds since the epoch at the moment of confirmation.
                                long time = new Date().getTime();
                                sendData.setTime(time);
                                sendData.setToUserType((byte) 0);
                                sendData.setMessageChildType((short) 31);

                                // The recipient is the app account id reported by
                                // EFAppAccountUtils.
                                int tofsuid = EFAppAccountUtils.getAppAccountID();

                                EFFrameUtils.getCurrentActivity().getIntent().getIntExtra("id", 0);
                                sendData.setToUserId(tofsuid);
                                // If the "chatUserId" property is absent or not a number,
                                // Integer.parseInt throws here on the main thread, before any send
                                // starts.
                                sendData.setFromUserId(Integer.parseInt(EnvironmentVariable.getProperty("chatUserId")));

                                // The send runs off the main thread. doInBackground catches every
                                // exception and returns null, and onPostExecute clears the cart
                                // only when sendMessage did not throw.
                                new AsyncTask<IMStruct002, Integer, String>() {
                                    @Override
                                    protected String doInBackground(IMStruct002... params) {

                                        try {
                                            // The single argument is the sendData passed to
                                            // execute below.
                                            IMStruct002 output = params[0];
                                            JFMessageManager.getInstance().sendMessage(output);
                                            Log.i("--", "发送 ------ sendMessage:" + output.toString());
                                            // Any non-null return marks success; onPostExecute
                                            // only checks for null.
                                            return "";
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        super.onPostExecute(s);
                                        if (s == null)
                                            return;

                                        ShoppingShow.this.adapter.clearShoppingCar();

                                        // The current activity is finished first, then the extras
                                        // are read from the intent of the activity EFFrameUtils
                                        // reports as current; getExtras returns null when that
                                        // intent has no extras, in which case putInt throws.
                                        EFFrameUtils.getCurrentActivity().finish();
                                        Bundle bundle = EFFrameUtils.getCurrentActivity().getIntent().getExtras();
                                        bundle.putInt("left_visibility", View.VISIBLE);
                                        bundle.putInt("right_visibility", View.INVISIBLE);
                                        // The chat fragment's title is taken from the "nickName"
                                        // extra of the same intent.
                                        bundle.putString("titleName", bundle.getString("nickName"));
                                        try {
                                            // The fragment class is loaded by name at runtime; if
                                            // it cannot be found the exception is only printed,
                                            // after the cart has already been cleared and the
                                            // activity finished.
                                            EFFrameUtils.pushFragment((Class) Class.forName("com.jaltatec.chat.publicnumber.PublicChatFragment"), bundle);
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }.execute(sendData);


                            }
                        })
                        .create().show();

            }
        });

        // Same red background, white 15sp text and zero padding as the clear button.
        sendButton.setBackgroundResource(R.color.ef_red_dark);
        sendButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ef_white, null));
        sendButton.setTextSize(15);
        sendButton.setPadding(0, 0, 0, 0);
        linearLayout.addView(sendButton);

        // Added last, so the bar stays at index 2 beneath the list.
        addView(linearLayout);


    }


    /**
     * Starts as an empty model until setColumnModel replaces it.
     */
    private ColumnModel columnModel = new ColumnModel();

    public void setColumnModel(ColumnModel columnModel) {
        this.columnModel = columnModel;
    }

    public ColumnModel getColumnModel() {
        return columnModel;
    }

    public DataSetComponent getDataSetComponent() {
        return dataSetComponent;
    }

    /**
     * Moves the registration: the old component drops this one before the new component adds it,
     * so this view is never registered twice; passing null just detaches it.
     */
    public void setDataSetComponent(DataSetComponent dsc) {

        if (this.dataSetComponent != null) {
            this.dataSetComponent.removeDMComponent(this);
        }


        this.dataSetComponent = dsc;

        if (this.dataSetComponent != null)
            this.dataSetComponent.insertDMComponent(this);
    }

    /**
     * Same steps for a JSONFormModel argument, which this code assigns to the DataSetComponent
     * field.
     */
    public void setDataSetComponent(JSONFormModel dsc) {

        if (this.dataSetComponent != null) {
            this.dataSetComponent.removeDMComponent(this);
        }


        this.dataSetComponent = dsc;

        if (this.dataSetComponent != null)
            this.dataSetComponent.insertDMComponent(this);
    }

    /**
     * Returned by getGap; child components of this view read it as their right and bottom margin.
     */
    private int gap = 0;// 组件之间的间隙
    private int percentWidth;
    private int percentHeight;
    private int width;
    private int height;

    private ViewSize size = new ViewSize(0, 0);
    private String horizontalAlign;
    private String verticalAlign;

    /**
     * Size comes from a percentage of the parent's ViewSize, with the fixed width or height used
     * when that gives 0. Example: percentWidth 50 in a 720-pixel parent gives 50 * 720 / 100 =
     * 360; percentWidth 0 gives 0, so width is used instead. The parent must be an IUIComponent,
     * or the cast throws ClassCastException.
     */
    public void setLayoutSize() {
        IUIComponent layoutComp = (IUIComponent) this.getParent();
        int parentWidth = layoutComp.getViewSize().getWidth();
        int parentHeight = layoutComp.getViewSize().getHeight();

        int w = this.percentWidth * parentWidth / 100;
        int h = this.percentHeight * parentHeight / 100;
        w = (w == 0) ? this.width : w;
        h = (h == 0) ? this.height : h;
        this.size.setWidth(w);
        this.size.setHeight(h);
        LayoutParams layoutParams = new LayoutParams(w, h);
        // Margins come from the parent's gap, not this component's own gap field.
        layoutParams.rightMargin = layoutComp.getGap();// 间隙
        layoutParams.bottomMargin = layoutComp.getGap();// 间隙
        this.setLayoutParams(layoutParams);
    }

    public String getHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(String horAlign) {
        this.horizontalAlign = horAlign;
    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(String verAlign) {
        this.verticalAlign = verAlign;
    }

    public void setDataSetID(String dataSetID) {
        this.dataSetID = dataSetID;
    }

    public String getDataSetID() {
        return dataSetID;
    }

    /**
     * Assigning the same instance again does nothing. Otherwise the listener moves from the old
     * data set to the new one, and dataChanged runs once immediately, even when the new value is
     * null.
     */
    public void setDataSet(EFDataSet dataSet) {
        if (this.dataSet != dataSet) {
            if (this.dataSet != null) {
                this.dataSet.removeDataSetListener(this);
            }
            this.dataSet = dataSet;
            if (this.dataSet != null) {
                this.dataSet.addDataSetListener(this);
            }
            this.dataChanged(dataSet);
        }
    }

    public EFDataSet getDataSet() {
        return dataSet;
    }

    public EFRowSet getMainRowSet() {
        return mainRowSet;
    }

    /**
     * Listener callback from the data set; it goes through the same path as setDataSet.
     */
    @Override
    public void dataSetChanged(DataSetEvent dse) {
        this.dataChanged(dse.getDataSet());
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


    public void setCompWidth(int width) {
        this.width = width;
    }

    public int getCompWidth() {

        return width;
    }

    @Override
    public void setCompHeight(int height) {
        this.height = height;
    }

    public int getCompHeight() {

        return height;
    }

    @Override
    public int getPercentWidth() {
        return percentWidth;
    }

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


    /**
     * Lazily read from the application container under the "JSONFormModel" key that
     * creationComplete fills.
     */
    private JSONFormModel shoppingCarFormModel;

    /**
     * Returns null while no container is known, and does not cache that null, so a later call
     * after creationComplete can still find the model.
     */
    public JSONFormModel getShoppingCarFormModel() {
        if (shoppingCarFormModel == null) {
            if (applicationContainer == null) {
                return null;
            }
            shoppingCarFormModel = (JSONFormModel) applicationContainer.getObject("JSONFormModel");
        }
        return shoppingCarFormModel;
    }

    public void setShoppingCarFormModel(JSONFormModel shoppingCarFormModel) {
        this.shoppingCarFormModel = shoppingCarFormModel;
    }


    /**
     * Maps event keys to script text for getEventScript and setEventScript.
     */
    private Map scriptObject = new HashMap();
    /**
     * Must hold an "ApplicationContainer" entry before creationComplete or getArcMenu can find
     * anything.
     */
    private Map scriptContext = new HashMap();

    @Override
    public Map getScriptObject() {
        return scriptObject;
    }

    @Override
    public void setScriptObject(Map scriptObj) {
        this.scriptObject = scriptObj;
    }

    @Override
    public String getEventScript(String key) {
        return (String) this.scriptObject.get(key);
    }

    @Override
    public void setEventScript(String key, String value) {
        this.scriptObject.put(key, value);
    }

    @Override
    public Map getScriptContext() {
        return scriptContext;
    }

    @Override
    public void setScriptContext(Map content) {
        scriptContext = content;
    }

    /**
     * Looks the container up again from the script context on every call rather than using the
     * field set in creationComplete, so it works even before that method has run.
     */
    public ArcMenu getArcMenu() {
        ApplicationContainer applicationContainer = (ApplicationContainer) scriptContext.get("ApplicationContainer");
        return applicationContainer == null ? null : (ArcMenu) applicationContainer.getObject("arcMenu");
    }

    public boolean isShowClearButton() {
        return showClearButton;
    }

    public void setShowClearButton(boolean showClearButton) {
        this.showClearButton = showClearButton;
    }

    public boolean isShowSendButton() {
        return showSendButton;
    }

    public void setShowSendButton(boolean showSendButton) {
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

    public void setParentComp(IUIComponent comp) {
        parentComp = comp;
    }

    public String getHeaderLabel() {
        return headerLabel;
    }

    /**
     * Affects the header text only if called before creationComplete builds the header row.
     */
    public void setHeaderLabel(String headerLabel) {
        this.headerLabel = headerLabel;
    }


}
