/*
 * Shows commodity categories and their items as a vertical RecyclerView form component, sized from
 * its parent and fed from a bound data set. Setting a data set registers this view as that data
 * set's listener. That call and later dataSetChanged events both run dataChanged, which rebuilds
 * the layout manager and a fresh CommodityCategoryAdapter, then reloads it from the MDModel held
 * as the data set component. The adapter reads the column model, the cart model and the arc menu
 * back from this view. The last two are looked up in the script context under
 * "ApplicationContainer", so that context must be set before they are needed.
 */
package com.jaltatec.form.comp.commodity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.LinearLayout;

import com.jaltatec.builder.base.data.DataSetEvent;
import com.jaltatec.builder.base.data.DataSetListener;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;
import com.jaltatec.form.application.ApplicationContainer;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.builder.IScriptObject;
import com.jaltatec.form.comp.IUIComponent;
import android.support.v7.widget.DividerItemDecoration;
import com.jaltatec.form.model.ColumnModel;
import com.jaltatec.form.model.MDModel;
import com.jaltatec.form.model.ShoppingCarFormModel;
import com.jaltatec.form.util.FormCompUtil;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.frame.arcmenu.ArcMenu;
import com.jaltatec.util.AppContext;

import java.util.HashMap;
import java.util.Map;

public class Commodity extends InterceptedRecyclerView implements IComponent, IUIComponent, DMComponent, IScriptObject, DataSetListener {

    /** 组件的宽 */
    private int width;

    /** 组件的高 */
    private int height;

    /** 组件的百分比高 */
    private int percentHeight;

    /** 组件的百分比宽 */
    private int percentWidth;

    /** 布局中组件的水平摆放方式 */
    private String horizontalAlign;

    /** 布局中组件的垂直摆放方式 */
    private String verticalAlign;

    /** 所属的父组件 */
    private IUIComponent parentComp;

    /**
     * Holds the MDModel whose data set map the adapter searches by dataSetID. Change it only
     * through setDataSetComponent, so that unregistering from the old component and registering
     * with the new one stay paired.
     */
    private DataSetComponent dataSetComponent;

    private EFRowSet mainRowSet;

    /**
     * The data set this view listens to; setDataSet keeps the listener registration in step with
     * this field.
     */
    private EFDataSet dataSet;

    private String dataSetColID; // 绑定数据集中对应的的表达式

    /**
     * Gap this component offers to its children; setLayoutSize applies the parent's gap as this
     * view's margins, not this value.
     */
    private int gap = 0;

    /**
     * Last size computed by setLayoutSize, read by children through getViewSize; it is 0 by 0
     * until layout runs.
     */
    private ViewSize size = new ViewSize(0, 0);
    /** 组件在模板中的id */
    private String id;

    /** 绑定的数据集数据集id */
    private String dataSetID;

    /**
     * Read by the adapter on every bind: its first child group supplies the header column and the
     * item columns.
     */
    private ColumnModel columnModel;
    /**
     * Replaced by each init call, so an earlier adapter is dropped rather than reused.
     */
    private CommodityCategoryAdapter adapter;

    /**
     * Kept so that init adds the divider only once, although init runs on every data change.
     */
    private DividerItemDecoration divider;

    /** 脚本对象集合：记录组件绑定的脚本 */
    private Map scriptObject = new HashMap();

    /** 脚本上下文：脚本默认运算函数 */
    private Map scriptContext = new HashMap();

    /**
     * Cart model taken from the application container; getShoppingCarFormModel fills it lazily if
     * creationComplete ran before the container was in the script context.
     */
    private ShoppingCarFormModel shoppingCarFormModel;

    public Commodity() {
        // Passes the AppContext singleton as the view's Context.
        super(AppContext.getInstance());
    }

    /**
     * Replaces the layout manager and adapter on every call; the divider is added only once. dataSetComponent must be an MDModel
     * or null, or the cast fails.
     */
    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The manager is attached before its orientation is set; vertical is also
        // LinearLayoutManager's default.
        setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (divider == null) {
            divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            addItemDecoration(divider);
        }
        setItemAnimator(new DefaultItemAnimator());
        adapter = new CommodityCategoryAdapter(this, (MDModel) dataSetComponent);
        setAdapter(adapter);
    }


    /**
     * Runs for both setDataSet and listener events, but ignores its argument: the adapter re-reads
     * its data set from the MDModel by dataSetID. init already builds an adapter loaded from that
     * model, so reloadData repeats the lookup and adds notifyDataSetChanged.
     */
    public void dataChanged(EFDataSet dataSet) {
        init();
        adapter.reloadData((MDModel) dataSetComponent);
    }

    @Override
    public DataSetComponent getDataSetComponent() {
        return dataSetComponent;
    }

    @Override
    public void setDataSetComponent(DataSetComponent dsc) {
        // Unregisters from the previous component first so it stops notifying this view; a null
        // argument only detaches.
        if (dataSetComponent != null) {
            dataSetComponent.removeDMComponent(this);
        }
        this.dataSetComponent = dsc;
        if (dataSetComponent != null) {
            dataSetComponent.insertDMComponent(this);
        }
    }

    @Override
    public void setLayout() {

        FormCompUtil.setLayoutSize(this);

    }

    @Override
    public void creationComplete() {
        // Builds the list first so the adapter exists before any data arrives. The cart model
        // stays null here if the script context holds no container yet.
        init();
        ApplicationContainer applicationContainer = (ApplicationContainer) scriptContext.get("ApplicationContainer");
        if (applicationContainer != null) {
            shoppingCarFormModel = (ShoppingCarFormModel) applicationContainer.getObject("ShoppingCarFormModel");
        }
    }

    /**
     * 设置layoutParams layoutParams是一个布局参数，决定了组件在父容器的布局参数如果有父容器
     * 获取父容器组件的布局参数，根据布局模式判断组件是否能摆放在该位置
     */
    public void setLayoutSize() {
        // 获取父容器的宽高
        IUIComponent parent = (IUIComponent) getParent();
        // The Android parent must be an IUIComponent, or the cast above fails.
        int superContainerWidth = parent.getViewSize().getWidth();
        int superContainerHeight = parent.getViewSize().getHeight();
        // 如果自身的高或者宽比例不为0，则覆盖父容器设置的长宽
        int width = percentWidth * superContainerWidth / 100;
        // Percent values are 0 to 100 of the parent's size, using integer division: 50 percent of
        // a 720 wide parent gives 360, and 33 percent of 1000 gives 330. A result of 0, from a 0
        // percent or a zero-sized parent, falls back to the fixed width or height.
        int height = percentHeight * superContainerHeight / 100;
        if (width == 0) {
            width = this.width;
        }
        if (height == 0) {
            height = this.height;
        }
        size.setWidth(width);
        size.setHeight(height);
        LinearLayout.LayoutParams layoutParams;
        layoutParams = new LinearLayout.LayoutParams(width, height);
        // Margins come from the parent's gap, so siblings are spaced by the container's setting.
        layoutParams.rightMargin = parent.getGap();
        layoutParams.bottomMargin = parent.getGap();
        setLayoutParams(layoutParams);
    }

    /**
     * 获取水平摆放方式
     */
    public String getHorizontalAlign() {
        return horizontalAlign;
    }

    /**
     * 设置摆放模式
     */
    public void setHorizontalAlign(String horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    /**
     * 获取垂直摆放模式
     */
    public String getVerticalAlign() {
        return verticalAlign;
    }

    /**
     * 设置垂直摆放模式
     */
    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    @Override
    public void setDataSetID(String tableName) {
        this.dataSetID = tableName;
    }

    @Override
    public String getDataSetID() {
        return dataSetID;
    }

    /**
     * 设置数据模型
     */
    @Override
    public void setDataSet(EFDataSet dataSet) {
        // Identity check: passing the same data set again neither re-registers the listener nor
        // reloads. A different one, null included, triggers dataChanged.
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
        // Event path for changes inside the bound data set; it rebuilds the adapter the same way a
        // new data set does.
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
        return percentWidth;
    }

    @Override
    public void setPercentWidth(int percentW) {
        percentWidth = percentW;
    }

    @Override
    public int getPercentHeight() {
        return percentHeight;
    }

    @Override
    public void setPercentHeight(int percentH) {
        percentHeight = percentH;
    }

    @Override
    public ViewSize getViewSize() {
        return size;
    }
    @Override
    public void setViewSize(ViewSize size) {
        this.size = size;
    }

    public void setColumnModel(ColumnModel columnModel) {
        this.columnModel = columnModel;
    }

    public ColumnModel getColumnModel() {
        return columnModel;
    }

    @Override
    public Map getScriptObject() {
        return scriptObject;
    }

    /**
     * 为组件设置脚本(key为事件类型，value为所绑定的脚本)
     */
    @Override
    public void setScriptObject(Map scriptObject) {
        this.scriptObject = scriptObject;
    }

    @Override
    public String getEventScript(String key) {
        // Stored values are cast to String, so event keys must map to strings; an unknown key
        // gives null.
        return (String) scriptObject.get(key);
    }

    @Override
    public void setEventScript(String key, String value) {
        scriptObject.put(key, value);
    }

    @Override
    public Map getScriptContext() {
        return scriptContext;
    }

    @Override
    public void setScriptContext(Map map) {
        this.scriptContext = map;
    }

    public ShoppingCarFormModel getShoppingCarFormModel() {
        if (shoppingCarFormModel == null) {
            // Returns null without caching while no ApplicationContainer is in the script context,
            // so a later call can still find the model.
            ApplicationContainer applicationContainer = (ApplicationContainer) scriptContext.get("ApplicationContainer");
            if (applicationContainer == null) return null;
            shoppingCarFormModel = (ShoppingCarFormModel) applicationContainer.getObject("ShoppingCarFormModel");
        }
        return shoppingCarFormModel;
    }

    public void setShoppingCarFormModel(ShoppingCarFormModel shoppingCarFormModel) {
        this.shoppingCarFormModel = shoppingCarFormModel;
    }

    public ArcMenu getArcMenu() {
        // Not cached: looked up on every call, and null when the container is missing.
        ApplicationContainer applicationContainer = (ApplicationContainer) scriptContext.get("ApplicationContainer");
        if (applicationContainer == null) return null;
        return (ArcMenu) applicationContainer.getObject("arcMenu");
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
