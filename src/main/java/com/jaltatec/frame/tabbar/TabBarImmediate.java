/*
 * A horizontally scrolling bar of TabBarItemImmediate views inside one horizontal LinearLayout,
 * where selection is shown by an instant color switch: the selected tab gets tabSelectedColor and
 * the previous one goes back to tabColor. Items arrive through the constructor or setTabBarItems,
 * and notifyDataSetChanged rebuilds the container from them. The style setters store a value and
 * call postUpdateTabStyles, which keeps at most one pending updateTabStyles on the view's queue.
 * That run restyles every tab, resets a selection index that is past the end, and reselects the
 * saved tab or the first one, which also scrolls it to the center.
 */
package com.jaltatec.frame.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * TabBar
 * 底部TabBar选项卡菜单控件
 * 特性：支持角标，选中tab时图文颜色马上切换
 * 
 */

public class TabBarImmediate extends HorizontalScrollView {

	private final static String TAG = "TabBar";
	/** tabbar各个item监听器 */
	private OnTabBarItemClickListener onTabBarItemClickListener;
	/** 每个Tab是否等分宽度 */
	private boolean shouldExpand = true;
	/** tab的左右内边距：tabPaddingLeftRight */
	private int tabPadding = 10;
	/** tab的图文颜色： */
	private int tabColor = Color.RED;
	/** 被选tab的图文颜色：selectedTabTitleColor */
	private int tabSelectedColor = Color.GREEN;
	/** tab的文字大小：tabTextSize */
	private int tabTextSize = 15;
	/** tab的背景颜色：tabBackground（透明的白色） */
	private int tabBackgroundColor = 0x00FFFFFF;
	/** tab被选中的位置 */
	private int selectedPosition = -1;
	/** 是否更新ui的线程准备运行 */
	private boolean updateStyleThreadIsReadyRun = false;
	/** tab指示器的字体颜色 */
	private int indicatorTextColor = Color.BLACK;
	/** tab指示器的背景颜色 */
	private int indicatorBackgroundColor = Color.RED;
	/** tab指示器的字体大小 */
	private int indicatorTextSize = 11;

	/**
	 * Layout params for the bar itself: either the caller's, or full width with a 49dp height.
	 */
	private ViewGroup.LayoutParams params;
	/** TabBar真正的容器 */
	private LinearLayout tabsContainer;
	/** tab的集合 */
	private List<TabBarItemImmediate> tabBarItems;
	/** 每个tab宽度相等 */
	private LinearLayout.LayoutParams expandedTabLayoutParams;
	/** 每个tab是他wrap_content宽度 */
	private LinearLayout.LayoutParams shrinkTabLayoutParams;
	
	/**
	 * Counts updateTabStyles runs, for its log line only.
	 */
	private int count = 0;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            activity
	 * @param params
	 *            TabBar的布局参数
	 * @param tabBarItems
	 *            TabBar的所有item
	 */
	public TabBarImmediate(Context context, ViewGroup.LayoutParams params,
			List<TabBarItemImmediate> tabBarItems) {
		// The container and both LayoutParams objects are created before notifyDataSetChanged,
		// because addTab reads them.
		super(context);
		this.tabBarItems = tabBarItems;
		// Fill-viewport stretches the container to the bar's width when the tabs do not fill it,
		// so the weighted params can divide that width.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// The default height is 49dp in pixels, which is 147px at a density of 3.0.
		if (params == null) {
			int tabBarDefaultHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 49, getResources()
							.getDisplayMetrics());
			this.params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					tabBarDefaultHeight);
		} else {
			this.params = params;
		}
		this.setLayoutParams(this.params);
		//tabsContainer是TabBar里真正装View的容器 
		tabsContainer = new LinearLayout(context);
		// Vertical padding is 2 raw pixels, not dp.
		tabsContainer.setPadding(0, 2, 0, 2);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		shrinkTabLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Width 0 with weight 1 gives equal shares: three tabs in 900px get 300px each. All
		// expanded tabs share this one params object.
		expandedTabLayoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1.0f);
		addView(tabsContainer);
		// With a null list nothing is added, because notifyDataSetChanged needs the list's size.
		if (tabBarItems != null) {
			notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Log.i(TAG,"-----onDraw");
		super.onDraw(canvas);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		Log.i(TAG,"-----dispatchDraw");
		super.dispatchDraw(canvas);
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 *            activity
	 * @param tabBarItems
	 *            TabBar各个item
	 */
	public TabBarImmediate(Context context, List<TabBarItemImmediate> tabBarItems) {
		this(context, null, tabBarItems);
	}
	

	/**
	 * 通知数据改变，更新tab的style
	 */
	public void notifyDataSetChanged() {
		// Removing all children first makes each call a full rebuild, not an append.
		tabsContainer.removeAllViews();
		/** 加入tab */
		for (int i = 0; i < tabBarItems.size(); i++) {
			final TabBarItemImmediate tabBarItem = tabBarItems.get(i);
			addTab(i, tabBarItem);
		}
		// The styles and the selection are applied on a later pass of the queue, once the children
		// are attached.
		postUpdateTabStyles();
	}

	/**
	 * 加入一个tab
	 * 
	 * @param position
	 *            当前tab的位置
	 * @param tabBarItem
	 *            tabBar的item
	 */
	private void addTab(final int position,
			final TabBarItemImmediate tabBarItem) {
		// With focus disabled, the first tap fires the click listener instead of focusing the tab.
		tabBarItem.setFocusable(false);
		tabBarItem.setFocusableInTouchMode(false);
		tabBarItem.setTabColor(tabColor);
		// The captured position is the index at add time. Tapping the selected tab is ignored, and
		// the listener is not called. Any other tap recolors first, then notifies the listener.
		tabBarItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG,"-----onClick");
				if (position != selectedPosition) {
					onSelectedTab(position);
					if (onTabBarItemClickListener != null)
						onTabBarItemClickListener.onTabBarItemClick(
								(TabBarItemImmediate) v, position);
				}
			}
		});
		// The width mode is chosen from shouldExpand at the moment the tab is added.
		tabsContainer.addView(tabBarItem, position,
				shouldExpand ? expandedTabLayoutParams
						: shrinkTabLayoutParams);
	}

	/**
	 * 获取index位置上的item
	 * 
	 * @param position
	 * @return
	 */
	public TabBarItemImmediate getTabBarItem(int position) {
		// Looks the tab up among the container's children; Android returns null for an index
		// outside them.
		return (TabBarItemImmediate) tabsContainer.getChildAt(position);
	}

	/**
	 * 设置被选中的tab
	 * 
	 * @param position
	 *            tab位置下标
	 */
	public void setSelectedTab(int position) {
		// Stores the index only; updateTabStyles, posted here, applies it and clears it if it is
		// out of range.
		selectedPosition = position;
		postUpdateTabStyles();
	}

	/**
	 * 当tab被选中时，执行的方法
	 * 
	 * @param position
	 *            被选中的tab位置下标
	 */
	private void onSelectedTab(int position) {
		Log.i(TAG,"------onSelectedTab 执行"+"--position:"+position);
		// Only the previous tab needs resetting, because all the others already carry tabColor
		// from updateTabStyles.
		if (selectedPosition != -1 && selectedPosition != position) {
			TabBarItemImmediate agoSelectedSTabBarItem = tabBarItems
					.get(selectedPosition);
			agoSelectedSTabBarItem.setTabColor(tabColor);
		}
		selectedPosition = position;
		TabBarItemImmediate tabBarItem = tabBarItems.get(position);
		// The chosen tab switches to the selected color at once, with no fade.
		tabBarItem.setTabColor(tabSelectedColor);
		// Centers the tab: left 300, width 150 and bar width 600 give 300 + 75 - 300 = 75.
		// smoothScrollTo keeps the result within the scrollable range.
		int scrollX = tabBarItem.getLeft() + tabBarItem.getWidth() / 2
				- getWidth() / 2;
		smoothScrollTo(scrollX, 0);//底部滚动事件由自身处理
	}

	private void postUpdateTabStyles() {
		Log.i(TAG,"-----是否更新ui的线程准备运行:"+updateStyleThreadIsReadyRun);
		// Several setter calls in a row post a single run, which then reads the newest field
		// values.
		if (!updateStyleThreadIsReadyRun) {
			updateStyleThreadIsReadyRun = true;
			post(new Runnable() {
				@Override
				public void run() {
					updateTabStyles();
				}
			});
		}
	}

	private void updateTabStyles() {
		Log.i(TAG,"-----updateTabStyles执行次数:"+(++count));
		// For a null or empty list, the flag is cleared and no selection is attempted, since there
		// is no index 0.
		if (tabBarItems == null || tabBarItems.isEmpty()) {
			updateStyleThreadIsReadyRun = false;
			return;
		}
		// A saved index past the end falls back to -1, so the first tab is chosen below. For
		// example, an index of 4 after the list shrinks to 3 items becomes -1.
		if (selectedPosition >= tabBarItems.size()) {
			selectedPosition = -1;
		}
		for (int i = 0; i < tabBarItems.size(); i++) {
			TabBarItemImmediate tabBarItem = tabBarItems.get(i);
			tabBarItem.setPadding(tabPadding, 0, tabPadding, 0);
			// Every tab gets the normal color here; onSelectedTab below then recolors only the
			// chosen one.
			tabBarItem.setTabColor(tabColor);
			tabBarItem.setTabTextSize(tabTextSize);
			/** 设置左右内边距（dp转px） */
			int padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, tabPadding, getResources()
							.getDisplayMetrics());
			// This dp-converted value replaces the raw padding set a few lines above; the default
			// of 10 at density 2.0 gives 20px per side.
			tabBarItem.setPadding(padding, 0, padding, 0);
			// 设置tab的背景
			tabBarItem.setBackgroundColor(tabBackgroundColor);
			// 设置小圆点显示未读数的配置：文字 背景
			tabBarItem.setIndicatorTextColor(indicatorTextColor);
			tabBarItem.setIndicatorTextSize(indicatorTextSize);
			tabBarItem.setIndicatorBackgroundColor(indicatorBackgroundColor);
		}
		// Reselecting after the recolor loop restores the selected color and recenters the chosen
		// tab.
		if (selectedPosition == -1) {
			onSelectedTab(0);// 当没有设置选中时默认选中第一个位置
		} else {
			onSelectedTab(selectedPosition);
		}
		// Cleared last, so the next setter call posts a new run.
		updateStyleThreadIsReadyRun = false;
	}

	/**
	 * 获取每个tab是否是等分tab；true代表等分，false代表依赖于内容的宽度；
	 * 
	 * @return
	 */
	public boolean isShouldExpand() {
		return shouldExpand;
	}

	/**
	 * 设置每个tab是否是等分tab；true代表等分，false代表依赖于内容的宽度；
	 * 
	 * @param shouldExpand
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Applies the new params to every current child at once, so the width mode changes without
		// a rebuild. Tabs added later pick up the flag in addTab.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setLayoutParams(shouldExpand ? expandedTabLayoutParams
					: shrinkTabLayoutParams);
		}
	}

	/**
	 * 设置每个tab的选项卡监听器
	 * 
	 * @param onTabBarItemClickListener
	 */
	public void setOnTabBarItemClickListener(
			OnTabBarItemClickListener onTabBarItemClickListener) {
		this.onTabBarItemClickListener = onTabBarItemClickListener;
	}

	/**
	 * 获取所有的tab
	 * 
	 * @return
	 */
	public List<TabBarItemImmediate> getTabBarItems() {
		// Returns the same list the bar reads from; changes show only after notifyDataSetChanged.
		return tabBarItems;
	}

	/**
	 * 设置新的tab
	 * 
	 * @param tabBarItems
	 */
	public void setTabBarItems(List<TabBarItemImmediate> tabBarItems) {
		// The list must not be null, because notifyDataSetChanged reads its size at once.
		this.tabBarItems = tabBarItems;
		notifyDataSetChanged();
	}

	/**
	 * 获取tab的内边距
	 * 
	 * @return
	 */
	public int getTabPadding() {
		return tabPadding;
	}

	/**
	 * 设置tab的内边距
	 * 
	 * @param tabPadding
	 */
	public void setTabPadding(int tabPadding) {
		this.tabPadding = tabPadding;
		postUpdateTabStyles();
	}

	/**
	 * 获取tab的图文颜色
	 * 
	 * @return
	 */
	public int getTabColor() {
		return tabColor;
	}

	/**
	 * 设置tab的图文颜色
	 * 
	 * @param tabColor
	 */
	public void setTabColor(int tabColor) {
		this.tabColor = tabColor;
		postUpdateTabStyles();
	}

	/**
	 * 获取被选中的tab的图文颜色
	 * 
	 * @return
	 */
	public int getTabSelectedColor() {
		return tabSelectedColor;
	}

	/**
	 * 设置被选中的tab的图文颜色
	 * 
	 * @param tabSelectedColor
	 */
	public void setTabSelectedColor(int tabSelectedColor) {
		this.tabSelectedColor = tabSelectedColor;
		postUpdateTabStyles();
	}

	/**
	 * 获取tab的背景色
	 * 
	 * @return
	 */
	public int getTabBackgroundColor() {
		return tabBackgroundColor;
	}

	/**
	 * 设置tab的背景色
	 * 
	 * @param tabBackgroundColor
	 */
	public void setTabBackgroundColor(int tabBackgroundColor) {
		this.tabBackgroundColor = tabBackgroundColor;
		postUpdateTabStyles();
	}

	/**
	 * 获取tab文本的字体大小
	 * 
	 * @return
	 */
	public int getTabTextSize() {
		return tabTextSize;
	}

	/**
	 * 设置tab文本的字体大小
	 */
	public void setTabTextSize(int tabTextSize) {
		this.tabTextSize = tabTextSize;
		postUpdateTabStyles();
	}

	/**
	 * 为指定的tab设置指示器数字
	 * 
	 * @param position
	 * @param setIndicatorNumber
	 */
	public void setIndicatorNumber(int position, int setIndicatorNumber) {
		// position must be an existing child index, because getTabBarItem returns null otherwise.
		getTabBarItem(position).setIndicatorNumber(setIndicatorNumber);
	}

	/**
	 * 清除指定tab的指示器
	 * 
	 * @param position
	 */
	public void clearIndicator(int position) {
		getTabBarItem(position).clearIndicator();
	}

	/**
	 * Hides the badge on each child currently in the container.
	 */
	public void clearAllIndicator() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			clearIndicator(i);
		}
	}

	public int getIndicatorTextColor() {
		return indicatorTextColor;
	}

	/**
	 * As with the other style setters, the value reaches the tabs through the queued
	 * updateTabStyles.
	 */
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

	/**
	 * TabBar的Item监听器
	 */
	public interface OnTabBarItemClickListener {
		/**
		 * @param v
		 *            当前点击内容View
		 * @param position
		 *            tabBarItem的位置
		 */
		public void onTabBarItemClick(TabBarItemImmediate v, int position);
	}

}
