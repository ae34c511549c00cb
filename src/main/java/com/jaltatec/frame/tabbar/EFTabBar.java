/*
 * Horizontally scrollable bar that lays out a list of EFTabBarItem views in one row, colors the
 * selected one and scrolls to center it. notifyDataSetChanged rebuilds the row from the list; each
 * item's click handler calls onSelectedTab and then the registered listener. The style setters and
 * setSelectedTab only store a value and call postUpdateTabStyles, which queues at most one
 * updateTabStyles run on the view's message queue. That run restyles every item and re-applies the
 * selection, falling back to the first tab. List indexes and container child indexes match because
 * items are added in list order.
 */
package com.jaltatec.frame.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Android 底部 tabbar
 */
public class EFTabBar extends HorizontalScrollView {
    private static final String TAG = "EFTabBar";
    /**
     * Width follows content; used when shouldExpand is false.
     */
    private LinearLayout.LayoutParams shrinkTabLayoutParams;
    /**
     * Zero width with weight 1 makes tabs share the width equally, e.g. four tabs in a 360px row
     * get 90px each.
     */
    private LinearLayout.LayoutParams expandedTabLayoutParams;
    private List<EFTabBarItem> eFTabBarItems;
    private OnTabBarItemClickListener onTabBarItemClickListener;
    private LinearLayout tabsContainer;
    private boolean shouldExpand = true;
    private ViewGroup.LayoutParams params;
    /**
     * In dp; updateTabStyles converts it to pixels before applying it.
     */
    private int tabPadding = 10;
    private int tabColor = Color.RED;
    private int tabSelectedColor = Color.GREEN;
    private int tabTextSize = 15;
    private int tabBackgroundColor  = 0x00FFFFFF;
    /**
     * -1 means no tab is selected yet.
     */
    private int selectedPosition = -1;

    /**
     * Reset only at the end of updateTabStyles, so setters called before that run share the one
     * queued update.
     */
    private boolean updateStyleThreadIsReadyRun = false; //是否已有待执行的样式更新

    private int indicatorTextColor = Color.BLACK;
    private int indicatorBackgroundColor = Color.RED;
    private int indicatorTextSize = 11;


    private int count = 0;


    public EFTabBar(Context context, ViewGroup.LayoutParams params,List<EFTabBarItem> eFTabBarItems) {
        super(context);
        this.eFTabBarItems = eFTabBarItems;
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Default is full width and 49dp tall, e.g. 147px at density 3.0.
        if (params == null) {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49, getResources().getDisplayMetrics());
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        }
        this.params = params;
        setLayoutParams(this.params);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setPadding(0, 2, 0, 2);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        shrinkTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        expandedTabLayoutParams = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT, 1.0f);

        addView(tabsContainer);
        // A null list is accepted here; it must be supplied through setEFTabBarItems before the
        // row can be built.
        if(eFTabBarItems != null){
            notifyDataSetChanged();
        }
    }


    public EFTabBar(Context context,  List<EFTabBarItem> eFTabBarItems) {
        this(context,null,eFTabBarItems);
    }


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * removeAllViews first detaches the old items, since adding a view that still has a parent
     * throws IllegalStateException.
     */
    public void notifyDataSetChanged() {

        tabsContainer.removeAllViews();
        for (int i = 0; i < eFTabBarItems.size(); i++) {
            EFTabBarItem item = eFTabBarItems.get(i);
            addTab(i, item);
        }
        postUpdateTabStyles();

    }


    private void addTab(final int position, EFTabBarItem item) {
        item.setFocusable(false);
        item.setFocusableInTouchMode(false);
        item.setTabColor(tabColor);
        item.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing and does not call the
                // listener.
                if (position != selectedPosition) {
                    onSelectedTab(position);
                    if (onTabBarItemClickListener != null) {
                        onTabBarItemClickListener.onTabBarItemClick((EFTabBarItem) v, position);
                    }
                }
            }
        });
        // shouldExpand is read when the tab is added, so setShouldExpand affects only tabs added
        // by a later notifyDataSetChanged.
        tabsContainer.addView(item, position, shouldExpand  ? expandedTabLayoutParams : shrinkTabLayoutParams);
    }


    public EFTabBarItem getTabBarItem(int position){
        // Uses the container child index, which matches the list index.
        return ((EFTabBarItem)this.tabsContainer.getChildAt(position));
    }

    /**
     * Only records the index; recoloring and scrolling happen when the queued updateTabStyles
     * runs.
     */
    public void setSelectedTab(int position) {
        if (position != selectedPosition) {
            selectedPosition = position;
            postUpdateTabStyles();
        }

    }

    /**
     * When position equals selectedPosition, both steps touch the same item and it ends with the
     * selected color.
     */
    private void onSelectedTab(int position)  {
        if (selectedPosition != -1) {
            EFTabBarItem previousSelectedItem = eFTabBarItems.get(selectedPosition);
            previousSelectedItem.setTabColor(tabColor);
        }
        EFTabBarItem item = eFTabBarItems.get(position);
        item.setTabColor(tabSelectedColor);

        // 滚动使选中项居中
        int x = item.getLeft() + item.getWidth() / 2 - getWidth() / 2;
        // Example: item left 300, width 100, bar width 360 gives 300 + 50 - 180 = 170;
        // smoothScrollTo clamps this to the scroll range, so edge tabs stop at the ends.
        smoothScrollTo(x, 0);

        selectedPosition = position;
    }



    private synchronized void postUpdateTabStyles() {
        if (!updateStyleThreadIsReadyRun) {
            updateStyleThreadIsReadyRun = true;
            // post runs the update later on the UI thread, so a burst of setter calls produces a
            // single restyle.
            post(new Runnable() {
                @Override
                public void run() {
                    updateTabStyles();
                }
            });
        }
    }




    private synchronized void updateTabStyles() {
        for (int i = 0; i < eFTabBarItems.size(); i++) {
            EFTabBarItem  item = eFTabBarItems.get(i);
            item.setPadding(tabPadding, 0, tabPadding, 0);
            item.setTabColor(tabColor);
            item.setTabTextSize(tabTextSize);
            // The dp-converted padding set next replaces the raw value from the line above, e.g.
            // 10dp becomes 20px at density 2.0.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, getResources().getDisplayMetrics());
            item.setPadding(px, 0, px, 0);
            item.setBackgroundColor(tabBackgroundColor);

            item.setIndicatorTextColor(indicatorTextColor);
            item.setIndicatorTextSize(indicatorTextSize);
            item.setIndicatorBackgroundColor(indicatorBackgroundColor);


        }
        // With no selection the first tab is chosen, so the list must not be empty when this runs.
        if (selectedPosition == -1) {
            onSelectedTab(0);
        } else {
            onSelectedTab(selectedPosition);
        }
        updateStyleThreadIsReadyRun = false;
    }


    public boolean isShouldExpand() {
        return shouldExpand;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }


    public interface OnTabBarItemClickListener {
        void onTabBarItemClick(EFTabBarItem tabBarItem, int position);
    }


    public void setOnTabBarItemClickListener(OnTabBarItemClickListener onTabBarItemClickListener) {
        this.onTabBarItemClickListener = onTabBarItemClickListener;
    }



    public List<EFTabBarItem> getEFTabBarItems() {
        return eFTabBarItems;
    }

    public void setEFTabBarItems(List<EFTabBarItem> eFTabBarItems) {
        this.eFTabBarItems = eFTabBarItems;
        notifyDataSetChanged();
    }

    public int getTabPadding() {
        return tabPadding;
    }

    public void setTabPadding(int tabPadding) {
        this.tabPadding = tabPadding;
        postUpdateTabStyles();
    }

    public int getTabColor() {
        return tabColor;
    }

    public void setTabColor(int tabColor) {
        this.tabColor = tabColor;
        postUpdateTabStyles();
    }


    public int getTabSelectedColor() {
        return tabSelectedColor;
    }

    public void setTabSelectedColor(int tabSelectedColor) {
        this.tabSelectedColor = tabSelectedColor;
        postUpdateTabStyles();
    }

    public int getTabBackgroundColor() {
        return tabBackgroundColor;
    }

    public void setTabBackgroundColor(int tabBackgroundColor) {
        this.tabBackgroundColor = tabBackgroundColor;
        postUpdateTabStyles();
    }

    public int getTabTextSize() {
        return tabTextSize;
    }

    public void setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
        postUpdateTabStyles();
    }

    /**
     * position must be an index of an existing tab in the container.
     */
    public void setIndicatorNumber(int position, int number) {

        getTabBarItem(position).setIndicatorNumber(number);
    }



    public void clearIndicator(int position) {
        getTabBarItem(position).clearIndicator();
    }
    public void clearAllIndicator() {
        // Iterates container children, which equal the list entries after notifyDataSetChanged.
        for (int i = 0; i <this.tabsContainer.getChildCount(); i++) {
            clearIndicator(i);
        }
    }
    public int getIndicatorTextColor() {
        return indicatorTextColor;
    }

    public void setIndicatorTextColor(int indicatorTextColor) {
        this.indicatorTextColor = indicatorTextColor;
        postUpdateTabStyles();
    }

    public int getIndicatorBackgroundColor() {
        return indicatorBackgroundColor;
    }

    public void setIndicatorBackgroundColor(int indicatorBackgroundColor) {
        this.indicatorBackgroundColor = indicatorBackgroundColor;
        postUpdateTabStyles();
    }

    public int getIndicatorTextSize() {
        return indicatorTextSize;
    }

    public void setIndicatorTextSize(int indicatorTextSize) {
        this.indicatorTextSize = indicatorTextSize;
        postUpdateTabStyles();
    }

    public int getTabBarItemCount(){
        return eFTabBarItems.size();
    }

    /**
     * Padding goes to the inner row, not to the scroll view itself.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        tabsContainer.setPadding(left, top, right, bottom);
    }
}
