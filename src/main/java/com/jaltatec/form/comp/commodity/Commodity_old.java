/*
 * Vertical RecyclerView form component that lists commodities grouped by category through
 * CommodityCategoryAdapter_old, taking its data from a DataSetComponent that must be an MDModel.
 * Size, gap, column model, data set component and script context are set first. creationComplete
 * then sizes the view, builds the layout manager and adapter, and looks up the cart model in the
 * script context's ApplicationContainer. Because the adapter exists only after creationComplete,
 * data notifications must arrive after it. Every data notification ends in dataChanged, which
 * reloads the adapter from the whole model rather than from the set passed in.
 */
package com.jaltatec.form.comp.commodity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.jaltatec.builder.base.data.DataSetEvent;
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

public class Commodity_old extends RecyclerView implements IComponent, IUIComponent, DMComponent, IScriptObject {

    /**
     * Columns whose component types tell the adapter which row widget shows which data set column.
     */
    private ColumnModel mColumnModel;

    private String horizontalAlign;
    private String verticalAlign;
    private int gap = 0;
    private int percentWidth;
    private int percentHeight;
    private int width;
    private int height;

    private String id;

    private String dataSetID;
    private String dataSetColID;

    /**
     * Kept only for getDataSet; reloading always reads dataSetComponent.
     */
    private EFDataSet dataSet;
    private EFRowSet mainRowSet;
    private DataSetComponent dataSetComponent;

    /**
     * Result of setLayoutSize, returned through getViewSize.
     */
    private ViewSize size = new ViewSize(0, 0);

    /**
     * Event scripts stored and read by key through setEventScript and getEventScript.
     */
    private Map scriptObject = new HashMap();
    /**
     * Holds the ApplicationContainer under the key "ApplicationContainer", from which the cart
     * model and arc menu are fetched.
     */
    private Map scriptContext = new HashMap();

    private CommodityCategoryAdapter_old adapter;
    /**
     * Cached by creationComplete or by the first getShoppingCarFormModel call that finds it.
     */
    private ShoppingCarFormModel shoppingCarFormModel;

    private IUIComponent parentComp;

    public Commodity_old() {
        super(AppContext.getInstance());
    }

    /**
     * Runs from creationComplete; dataSetComponent should already be set so the adapter starts
     * with the model's current data sets.
     */
    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // 1 is DividerItemDecoration.VERTICAL, drawing a divider between stacked rows.
        addItemDecoration(new DividerItemDecoration(getContext(), 1));
        setItemAnimator(new DefaultItemAnimator());

        adapter = new CommodityCategoryAdapter_old(this, (MDModel) dataSetComponent);
        setAdapter(adapter);
    }

    @Override
    public void setLayout() {

    }

    /**
     * The argument is ignored; the adapter rebuilds its list from every data set of the model and
     * redraws.
     */
    public void dataChanged(EFDataSet dataSet) {
        adapter.reloadData((MDModel) dataSetComponent);
    }

    @Override
    public DataSetComponent getDataSetComponent() {
        return dataSetComponent;
    }

    /**
     * Unregisters from the previous source before registering with the new one, so this component
     * is not left listening to both.
     */
    @Override
    public void setDataSetComponent(DataSetComponent dsc) {
        if (this.dataSetComponent != null)
            this.dataSetComponent.removeDMComponent(this);
        this.dataSetComponent = dsc;
        if (this.dataSetComponent != null)
            this.dataSetComponent.insertDMComponent(this);
    }

    /**
     * Order matters: layout size first, then init creates the adapter, then the cart model is
     * cached if the container is present.
     */
    @Override
    public void creationComplete() {
        FormCompUtil.setLayoutSize(this);
        init();
        ApplicationContainer applicationContainer =
                (ApplicationContainer) scriptContext.get("ApplicationContainer");
        if (applicationContainer != null) {
            shoppingCarFormModel = (ShoppingCarFormModel) applicationContainer.getObject("ShoppingCarFormModel");
        }
    }

    /**
     * Sizes the view as a percentage of the parent component's size, falling back to the fixed
     * width or height when the percentage result is 0. Example: percentWidth 50 of a parent 720
     * wide gives 360, while percentWidth 0 gives width. The parent view must be an IUIComponent.
     */
    public void setLayoutSize() {
        IUIComponent parent = (IUIComponent) getParent();
        int parentWidth = parent.getViewSize().getWidth();
        int parentHeight = parent.getViewSize().getHeight();

        int layoutWidth = percentWidth * parentWidth / 100;
        int layoutHeight = percentHeight * parentHeight / 100;

        if (layoutWidth == 0) layoutWidth = width;
        if (layoutHeight == 0) layoutHeight = height;

        size.setWidth(layoutWidth);
        size.setHeight(layoutHeight);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth,layoutHeight);

        // Right and bottom margins come from the parent's gap, not this view's own gap.
        layoutParams.setMargins(0,0,parent.getGap(),parent.getGap());
        setLayoutParams(layoutParams);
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
    public String getDataSetID() {
        return dataSetID;
    }

    /**
     * Stores the set and reloads the adapter at once, so creationComplete must already have run.
     */
    @Override
    public void setDataSet(EFDataSet dataSet) {
        this.dataSet = dataSet;
        this.dataChanged(dataSet);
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
    public void setViewSize(ViewSize size) {
        this.size = size;
    }

    public void setColumnModel(ColumnModel columnModel) {
        this.mColumnModel = columnModel;
    }

    public ColumnModel getColumnModel() {
        return mColumnModel;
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
    public String getEventScript(String key) {
        return (String) scriptObject.get(key);
    }

    @Override
    public void setEventScript(String key, String script) {
        scriptObject.put(key, script);
    }

    @Override
    public Map getScriptContext() {
        return scriptContext;
    }

    @Override
    public void setScriptContext(Map context) {
        this.scriptContext = context;
    }


    /**
     * Lazy: when nothing is cached it asks the container on each call until the model is found,
     * and returns null without a container.
     */
    public ShoppingCarFormModel getShoppingCarFormModel() {//不为空，加到购物车

        if (shoppingCarFormModel == null) {
            ApplicationContainer applicationContainer =
                    (ApplicationContainer) scriptContext.get("ApplicationContainer");
            if (applicationContainer == null)
                return null;
            shoppingCarFormModel = (ShoppingCarFormModel) applicationContainer.getObject("ShoppingCarFormModel");
        }
        return shoppingCarFormModel;
    }

    public void setShoppingCarFormModel(ShoppingCarFormModel shoppingCarFormModel) {
        this.shoppingCarFormModel = shoppingCarFormModel;
    }

    /**
     * Fetched anew on each call and never cached; null when the script context has no container.
     */
    public ArcMenu getArcMenu() {//可为空
        ApplicationContainer applicationContainer =
                (ApplicationContainer) scriptContext.get("ApplicationContainer");
        if (applicationContainer == null)
            return null;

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
