/*
 * Builds a bottom tab bar from StubObject menu entries. init drops entries that fail the
 * permission check and loads a normal and a selected bitmap for each kept entry. It then stacks a
 * one-pixel divider above a horizontal row of equal-width tabs. With six or more entries, only the
 * first BOTTOM_ITEM become tabs, a "more" tab follows, and the rest fill a QuickActionGrid. Tab
 * and grid clicks notify an OnCurrentTabChangedListener, update the static mCurrentTabIndex and
 * recolor through setCurrentTabColor, which indexes imageList, textList and both bitmap lists by
 * the same position.
 */
package com.jaltatec.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.xml.StubObject;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.ImageLoaderUtil;
import com.landalin.resmanager.ResFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TabBarNew extends LinearLayout{
	private static final String SELECTEDICON = "selectedIcon";
	private static final String NORMALICON = "normalIcon";
	private static final String TAG = "TabBarNew";
	/**
	 * Static, so shared by every instance. init overwrites it with the kept item count (1 to 5) or
	 * with 4, and setCurrentTabColor and the grid index offset both read it.
	 */
	public static int BOTTOM_ITEM = 4;//最多显示的item个数,后面合并为一个更  多 菜单
	public static int MAX_BOTTOM_ITEM =5;
	/**
	 * Equals 6, the first count that needs the "more" tab; five entries still fit as plain tabs.
	 */
	public static int MAX_BOTTOM_ITEMS =MAX_BOTTOM_ITEM + 1;
	private static final String CAPTION = "caption";
	/**
	 * Same list object the caller passed in, so entries removed in init disappear from the
	 * caller's list too.
	 */
	private List<StubObject> espMenuList;
	/**
	 * Filled only in the "more" case, with the entries from index BOTTOM_ITEM onward.
	 */
	private List<Object> menuListTemp;
	/**
	 * Holds the screen width in pixels at first, then the width of one tab.
	 */
	private int mTabWidth;
	private List<ImageView> imageList =new ArrayList<ImageView>();
	private List<TextView> textList =new ArrayList<TextView>();
	/**
	 * One bitmap per kept entry, in espMenuList order; bitmap_pressList holds the selected icons
	 * in the same order.
	 */
	private List<Bitmap> bitmapList ;
	private List<Bitmap> bitmap_pressList ;
	Context context;
	/**
	 * 当前选中的tab下标
	 */
	public static int mCurrentTabIndex;
	/**
	 * 上下文
	 */
	private final Context mContext;
	/**
	 * Number of entries left after the permission check, including those placed in the grid.
	 */
	private int mTabCount;
	/**
	 * tab更改事件监听器
	 */
	private OnCurrentTabChangedListener mTabChangedListener;
	public static final int MORE_BTN=1000;

	/**
	 * Sized to the list before filtering; ids are written at the filtered positions, so with
	 * removals the trailing slots stay null.
	 */
	private String[] menuArray;
	private QuickActionWidget mGrid;
	public String[] getMenuArray() {
		return menuArray;
	}

	public void setMenuArray(String[] menuArray) {
		this.menuArray = menuArray;
	}

	/**
	 * Resets the static mCurrentTabIndex to -1 before init sets it to 0.
	 */
	public TabBarNew(Context context,
			List<StubObject> espMenuList) {
		super(context);
		this.context = context;
		this.espMenuList = espMenuList;
		bitmapList = new ArrayList<Bitmap>();
		bitmap_pressList = new ArrayList<Bitmap>();
		mContext = context;
		setWillNotDraw(false);
		mCurrentTabIndex = -1;
		mTabCount=0;
		init();
	}

	public void init() {
		this.setOrientation(LinearLayout.VERTICAL);
		setPadding(0, 0, 0, 0);
		menuArray = new String[espMenuList.size()];
		int removeNum=0;
		for (int i = 0; i < espMenuList.size(); i++) {
			StubObject soObject = espMenuList.get(i);
			//菜单权限
			if(!com.jaltatec.util.SecurityManager.checkGNQXWithStub(context,soObject)){
				// the next item moves into place i: look at it next, and add nothing for this one
				espMenuList.remove(i);
				i--;
				removeNum++;
				continue;
			}
			// Missing ids become the empty string rather than null.
			String id = soObject.getObject("id","").toString();
			menuArray[i] = id;
			
			//设置Icon
			String normalIcon = soObject.getObject(NORMALICON, "").toString();
			System.out.println(normalIcon);
			// Icon names are relative to ResFileManager.IMAGE_DIR. A missing file falls back to
			// ic_blank, so bitmapList always gains exactly one bitmap per kept entry, which
			// addItemTab and the grid rely on.
			normalIcon = ResFileManager.IMAGE_DIR + "/" + normalIcon;
			Bitmap bm;
			File file = new File(normalIcon);
			if (file.exists()) {
				bm = ImageLoaderUtil.getBitmapfromFilewithoutfixes(normalIcon, 1);
				bitmapList.add(bm);
			} else {
				bm = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.ic_blank);
				bitmapList.add(bm);
			}

			// Reads the same object as soObject; the selected icon is decoded straight from the
			// file rather than through ImageLoaderUtil.
			String selectdeIcon = espMenuList.get(i).getObject(SELECTEDICON, "").toString();
			selectdeIcon = ResFileManager.IMAGE_DIR + "/" + selectdeIcon;
			File file_press = new File(selectdeIcon);
			if (file_press.exists()) {
				bm = BitmapFactory.decodeFile(selectdeIcon);
				bitmap_pressList.add(bm);
			} else {
				bm = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.ic_blank);
				bitmap_pressList.add(bm);
			}

		}

		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		Display dp = wm.getDefaultDisplay();
		mTabWidth = dp.getWidth(); // 获取屏幕宽度
		mTabCount = espMenuList.size();
		Log.i(TAG, "espMenuList.size()" + espMenuList.size());
		// From 1 to 5 items, each tab gets an equal share of the screen width, e.g. 1080 px / 3 =
		// 360 px. BOTTOM_ITEM is static, so lowering it here also changes it for every other
		// TabBarNew. With 6 or more items, BOTTOM_ITEM goes back to 4 and each tab gets
		// width / 5, e.g. 1080 / 5 = 216 px.
		if (mTabCount > 0 && mTabCount <MAX_BOTTOM_ITEMS) {
			BOTTOM_ITEM = mTabCount;
			mTabWidth = mTabWidth / mTabCount;
			mCurrentTabIndex = 0;
		}else{
			BOTTOM_ITEM = MAX_BOTTOM_ITEM - 1;
			mTabWidth = mTabWidth / MAX_BOTTOM_ITEM;
			mCurrentTabIndex = 0;
		}

		// One LayoutParams instance is shared by every tab, so all get the same width.
		final LinearLayout.LayoutParams outParams = new LinearLayout.LayoutParams(
				mTabWidth, LayoutParams.WRAP_CONTENT);
		outParams.gravity=Gravity.CENTER;
		// The tag carries the tab index. Re-clicking the current tab does nothing. The listener
		// runs before mCurrentTabIndex changes, so during the callback the field still holds the
		// old index.
		OnClickListener clkListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				Log.v("index", "index:"+index);
				if (index != mCurrentTabIndex) {
					if (mTabChangedListener != null) {
						mTabChangedListener.onCurrentTabChanged(index);
					}
					mCurrentTabIndex = index;
					setCurrentTabColor(index);
				}

			}
		};
		// Added before tabcontent, so in this vertical layout the divider sits above the tabs.
		ImageView line=new ImageView(mContext);
		line.setBackgroundColor(getResources().getColor(R.color.tabline));
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1);
		addView(line,lineParams);
		LinearLayout tabcontent = new LinearLayout(mContext);
		tabcontent.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams tabcontentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		tabcontent.setLayoutParams(tabcontentParams);
		setBackgroundResource(R.color.title_bar_bg);
		addView(tabcontent);
		// For example, 7 entries take the else branch: tabs 0 to 3 plus a "more" tab, with entries
		// 4 to 6 going to the grid.
		if (mTabCount < MAX_BOTTOM_ITEMS) {
			addItemTab(outParams, clkListener, tabcontent, mTabCount);
		} else {
			addItemTab(outParams, clkListener, tabcontent, BOTTOM_ITEM);
			LinearLayout tab = new LinearLayout(mContext);
			tab.setGravity(Gravity.CENTER);
			tab.setOrientation(LinearLayout.VERTICAL);
			tab.setPadding(0, 5, 0, 5);
			// The tag mTabCount lies past every real index. For 7 entries the listener receives 7,
			// and setCurrentTabColor then shows every regular tab unselected.
			tab.setTag(mTabCount);
			tab.setClickable(true);
			ImageView imv = new ImageView(mContext);
			imv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			// The icon is set as a background from a selector drawable. It sits at position
			// BOTTOM_ITEM in imageList, which setCurrentTabColor never reaches.
			imv.setBackgroundResource(R.drawable.button_selector_menu_more);
			
			imageList.add(imv);
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setText("更多");
			tv.setTextColor(getResources().getColor(R.color.gray_light_bottom_button));
			textList.add(tv);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			System.out.println("屏幕宽度"+dm.widthPixels+"  屏幕高度"+dm.heightPixels);

			// 42 by 32 dp converted to pixels, e.g. 126 by 96 px at density 3.0.
			int ivWidth=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,42,getResources().getDisplayMetrics());
			int ivHeight=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32,getResources().getDisplayMetrics());

			tab.addView(imv, ivWidth,ivHeight);
			tab.addView(tv);
			tab.setOnClickListener(clkListener);
			tabcontent.addView(tab, outParams);
			//添加快速弹出
			initQuickActionGrid();
			menuListTemp = new ArrayList<Object>();
			for(int i=BOTTOM_ITEM;i<mTabCount;i++){
				menuListTemp.add(espMenuList.get(i));
			}
		}
	}

	/**
	 * Grid position p stands for entry BOTTOM_ITEM + p. Each cell uses that entry's normal bitmap
	 * and its caption, or "未知" when none is set.
	 */
	private void initQuickActionGrid() {
		
		mGrid = new QuickActionGrid(mContext);
		for(int i=BOTTOM_ITEM;i<mTabCount;i++){
			mGrid.addQuickAction(new QuickAction(new BitmapDrawable(mContext.getResources(),bitmapList.get(i)), espMenuList.get(i).getObject(CAPTION, "未知").toString()));
		}
		
		mGrid.setOnQuickActionClickListener(mActionListener);
	}

	/**
	 * Position 0 with BOTTOM_ITEM 4 reports index 4. The index and colors change only when a
	 * listener is set, with no check against the current index.
	 */
	private QuickActionWidget.OnQuickActionClickListener mActionListener = new QuickActionWidget.OnQuickActionClickListener() {
		@Override
		public void onQuickActionClicked(QuickActionWidget widget, int position) {
			if (mTabChangedListener != null) {
				mTabChangedListener.onCurrentTabChanged(BOTTOM_ITEM+position);
				mCurrentTabIndex = BOTTOM_ITEM+position;
				//设置字体颜色和背景图片
				setCurrentTabColor(BOTTOM_ITEM+position);
			}
		}


	};


	/**
	 * 添加一个tab
	 *
	 * @param outParams
	 * @param clkListener
	 * @param tabcontent
	 * @param tabNum
	 */
	private void addItemTab(
			LinearLayout.LayoutParams outParams, OnClickListener clkListener,
			LinearLayout tabcontent, int tabNum) {
		// Tabs are tagged 0 to tabNum - 1. Tab 0 starts selected, matching the mCurrentTabIndex of
		// 0 set in init.
		for (int i = 0; i < tabNum; i++) {
			
			LinearLayout tab = new LinearLayout(mContext);
			tab.setGravity(Gravity.CENTER);
			tab.setOrientation(LinearLayout.VERTICAL);
			tab.setPadding(0, 5, 0, 0);
			tab.setTag(i);
			tab.setClickable(true);

			ImageView imv = new ImageView(mContext);
			imv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			//设置图标
			imv.setImageBitmap(bitmapList.get(i));
			
			// Overrides the normal icon set just above.
			if (i == 0) {
				imv.setImageBitmap(bitmap_pressList.get(0));
			}
			imageList.add(imv);
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			String caption = espMenuList.get(i).getObject("caption", "").toString();
			tv.setText(caption);
			if (i==0) {
				tv.setTextColor(getResources().getColor(R.color.title_red));
			}else{
				tv.setTextColor(getResources().getColor(R.color.gray_light_bottom_button));
			}
			textList.add(tv);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			System.out.println("屏幕宽度"+dm.widthPixels+"  屏幕高度"+dm.heightPixels);
			int ivWidth=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
			int ivHeight=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
			tab.addView(imv, ivWidth,ivHeight);
			tab.addView(tv);
			tab.setOnClickListener(clkListener);
			tabcontent.addView(tab, outParams);
		}
	}

	/**
	 * 设置选中tab的颜色
	 *
	 */
	public void setCurrentTabColor(int index) {
		
		// Only the first BOTTOM_ITEM tabs are touched. An index outside that range, such as 5 from
		// the grid, leaves all of them unselected.
		for (int i = 0; i < BOTTOM_ITEM; i++) {
			if (index == i) {
				imageList.get(i).setImageBitmap(bitmap_pressList.get(i));
				textList.get(i).setTextColor(getResources().getColor(R.color.title_red));
			} else {
				imageList.get(i).setImageBitmap(bitmapList.get(i));
				textList.get(i).setTextColor(getResources().getColor(R.color.gray_light_bottom_button));
			}

		}

	}

	/**
	 * 设置当前tab
	 *
	 * @param index
	 */
	public void setCurrentTab(int index) {
		// Accepts 0 to mTabCount - 1, other than the current index. Only the index and the
		// listener are handled here; colors change through setCurrentTabColor.
		if (index > -1 && index < mTabCount && index != mCurrentTabIndex) {
			mCurrentTabIndex = index;
			invalidate();
			if (mTabChangedListener != null) {
				mTabChangedListener.onCurrentTabChanged(mCurrentTabIndex);
			}
		}
	}

	/**
	 * 设置当前tab更改事件监听器
	 *
	 * @param listener
	 */
	public void setOnCurrentTabChangedListener(
			OnCurrentTabChangedListener listener) {
		mTabChangedListener = listener;
	}

	/**
	 * 获取tab数量
	 *
	 * @return
	 */
	public int getTabCount() {
		// Counts grid entries as well, not just the visible tabs.
		return mTabCount;
	}

	/**
	 * tab更改事件监听器
	 */
	public interface OnCurrentTabChangedListener {
		/**
		 * The index is a position in the filtered espMenuList, or mTabCount for the "more" tab.
		 */
		public void onCurrentTabChanged(int index);
	}

}
