/*
 * Shows a horizontally paged menu of icons by cutting viewList into pages of four GridView cells
 * each. setArrayList installs the list and a new pager adapter, whose constructor builds every
 * page through resetData; update and refresh rebuild the pages later. refresh derives viewList
 * from the checked entries of slideList and adds a trailing custom entry. Tapping a cell opens the
 * menu activity for the last index, or otherwise the web screen with that entry's url and title. A
 * long press starts a shaking edit mode with delete overlays, tracked by isAnim, animationList and
 * delList; deleting unchecks the entry, broadcasts "del" and rebuilds the pages.
 */
package com.jaltatec.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatec.activity.MenuActivity;
import com.jaltatec.activity.SimpleWebFragment_url;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.FilesOperationDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewPagerwithGridView extends ViewPager {
	/**
	 * Page size used by pageCount, by each page's column count and by the index formula pageIndex
	 * * 4 + position that maps a cell back to viewList.
	 */
	private static final int GRIDVIEW_COUNT = 4;//一页显示的item数量
    float curX = 0;
    float downX = 0;
    private final Context context;
    /**
     * Holds one grid_container per page and is rebuilt by resetData; the pager adapter reads its
     * pages from here by position.
     */
    private List<View> allViews = new ArrayList<View>();//存储每一页的gridview容器
    /**
     * Each entry is read by key: "images" is a drawable resource name, "title" is the label, and
     * "url" is passed to the web screen.
     */
    public ArrayList<HashMap<String, Object>> viewList = new ArrayList<HashMap<String, Object>>();
    private SkinViewPagerAdapter viewPagerAdapter;
    public Itemclick itemClick;
    
    ArrayList<HashMap<String, Object>> slideList;
	ArrayList<HashMap<String, Object>> bottomList;
	
    int pageCount;
    
    /**
     * animationList and delList are appended in pairs, so index j in one matches index j in the
     * other when both are cleared.
     */
    List<View> animationList = new ArrayList<View>();
    List<RelativeLayout> delList = new ArrayList<RelativeLayout>();
    /**
     * True while a long press has the icons shaking; the next click, long press or loss of focus
     * ends it through cleanAnim.
     */
    private boolean isAnim = false;
	private MenuGridRefeshInterface menuGridRefeshInterface;
	viewPagewithGridViewBroadcast viewPagewithGridViewBroadcast;

	

	public ViewPagerwithGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		

	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//记录当前横坐标，按下时同时记录按下位置
        curX = ev.getX();
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            downX = curX;
        }

        return super.onInterceptTouchEvent(ev);
	}
	
	 @Override
     public boolean onTouchEvent(MotionEvent ev) {
                   curX = ev.getX();
                   
                   return super.onTouchEvent(ev);
    }
	 
	 /**
	 * 刷新gridview
	 */
	public void refresh(){
		
		// slideList must already be set, and each of its entries must hold a Boolean under
		// "ischecked", because the cast unboxes it and would throw on null.
		bottomList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < slideList.size(); i++) {
			HashMap<String, Object> map = slideList.get(i);
			boolean isChecked = (boolean) map.get("ischecked");
			if (isChecked) {
				// Inserting at index 0 reverses the order: with slideList A (checked), B
				// (unchecked), C (checked), bottomList becomes [C, A].
				bottomList.add(0, map);
			}
		}
		viewList = new ArrayList<HashMap<String, Object>>();
		for(int k = 0;k<bottomList.size();k++){
			this.viewList.add(k, bottomList.get(k));
		}
		// The custom entry always goes last, so the click handler opens MenuActivity for index
		// viewList.size() - 1; for [C, A] that is index 2.
		HashMap<String, Object> mapgrid0 = new HashMap<String, Object>();
		mapgrid0.put("images", "addapp");//id
		mapgrid0.put("title", "自定义");//名称
		viewList.add(mapgrid0);
		// update calls notifyDataSetChanged on viewPagerAdapter, so setArrayList must have run
		// before refresh.
		update();
	}
	
	/**
	 * 重新加载数据
	 */
	public void setArrayList(ArrayList<HashMap<String, Object>> viewList) {
		this.viewList = viewList;
		// The adapter constructor calls resetData, so the pages exist before setAdapter asks for
		// the count.
		viewPagerAdapter = new SkinViewPagerAdapter();
        this.setAdapter(viewPagerAdapter);
        //刷新adapter
        viewPagerAdapter.notifyDataSetChanged();
	}
	public void update() {
		resetData();
		viewPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * 重新对gridview进行分页
	 */
	public void resetData() {
		// Ceiling division: 9 items give 8 / 4 + 1 = 3 pages and 4 items give 1 page. An empty
		// list also gives 1, because -1 / 4 truncates to 0.
		pageCount = ((viewList.size() - 1) / (GRIDVIEW_COUNT))+1;//页面数量
		allViews.clear();
		LayoutInflater inflater=(LayoutInflater) LayoutInflater.from(context);
		for(int i = 0;i < pageCount;i++){
			final int pageIndex=i;//设置一个固定的值变量给监听器使用
			View mView;
			mView = inflater.inflate(R.layout.appmenu_gridview,null);
			
			LinearLayout grid_container = (LinearLayout) mView.findViewById(R.id.grid_container);
			final GridView skinGridView =(GridView) mView.findViewById(R.id.menu_bottom_gridview);
			//列宽设置为屏幕宽度的五分之一
			WindowManager wm = (WindowManager)getContext().getSystemService("window"); 
			int width = wm.getDefaultDisplay().getWidth(); 
			int height = wm.getDefaultDisplay().getHeight();
			// Fixes the column width to a fifth of the screen width, whatever the number of
			// columns.
			skinGridView.setColumnWidth((width / 5));
			//把gridview数量设置
			if(pageCount <= 1){//如果整个gridviewpager只有一页
				// With one page, the column count equals the item count, so 3 items give 3
				// columns.
				skinGridView.setNumColumns((viewList.size()-((pageCount-1)*(GRIDVIEW_COUNT))));
			}else{//一页gridviewpager中有多个gridview,gridview显示个数等于GRIDVIEW_COUNT
				if(i < (pageCount)){
					skinGridView.setNumColumns(GRIDVIEW_COUNT);
				}else{
					skinGridView.setNumColumns((viewList.size()-((pageCount-1)*(GRIDVIEW_COUNT))));
				}
			}
			
			//item单击
			skinGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0,View view, int position,long id) {
					
					if (isAnim) {
						cleanAnim();
					}else{
						// Turns the page and cell position into a viewList index: page 1, cell 2
						// gives 1 * 4 + 2 = 6.
						if ((pageIndex * (GRIDVIEW_COUNT)  + position ) == (viewList.size()-1)) {
							Intent intent = new Intent();
							intent.setClass(context, MenuActivity.class);
							context.startActivity(intent);
						} 
						if ((pageIndex * (GRIDVIEW_COUNT)  + position ) != (viewList.size()-1)) {
							Intent intent = new Intent();
							String url = (String) viewList.get(pageIndex * (GRIDVIEW_COUNT)  + position).get("url");
							intent.putExtra("url", url);
							String title = (String) viewList.get(pageIndex * (GRIDVIEW_COUNT)  + position).get("title");
							intent.putExtra("title", title);
							intent.setClass(context,SimpleWebFragment_url.class);
							context.startActivity(intent);
							
						}
						// Runs only when shake mode is off, and it resets any views still held in
						// animationList without emptying the lists.
						for (int j = 0; j < animationList.size(); j++) {
							animationList.get(j).clearAnimation();
							delList.get(j).setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			//item长长按
			skinGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View view,int position, long id) {
					
					if (isAnim) {
						
						cleanAnim();
						
					}else {
						// Shake mode is entered here; focus is requested so that a later loss of
						// focus can end it through the focus listener.
						isAnim = true;
						skinGridView.setFocusable(true);
						skinGridView.setFocusableInTouchMode(true);
						skinGridView.requestFocus();
						int nCount = skinGridView.getChildCount(); 
						skinGridView.setSelector(new ColorDrawable(0));
						// On the last page the loop stops one short, so the final child cell
						// neither shakes nor shows its delete overlay.
						if ( pageIndex == (viewList.size()-1)
								|| pageIndex == (pageCount-1)) { 
							for (int i = 0; i < nCount-1; i++) { 
								View v = skinGridView.getChildAt(i); 
								Animation shake ;  
								if (i % 2 == 0) { 
									shake= AnimationUtils.loadAnimation(context, R.anim.icon_anim_left); 
									shake.reset(); 
									shake.setFillAfter(true); 
								} else { 
									shake= AnimationUtils.loadAnimation(context, R.anim.icon_anim_right); 
									shake.reset(); 
									shake.setFillAfter(true); 
								} 
								v.startAnimation(shake); 
								// Each shaken cell and its delete overlay are recorded together so
								// cleanAnim can undo both.
								animationList.add(v);
								RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.view_delete);
								delList.add(layout);
								layout.setVisibility(View.VISIBLE);
							} 
						}else{
							for (int i = 0; i < nCount; i++) { 
								View v = skinGridView.getChildAt(i); 
								Animation shake ;  
								if (i % 2 == 0) { 
									shake= AnimationUtils.loadAnimation(context, R.anim.icon_anim_left); 
									shake.reset(); 
									shake.setFillAfter(true); 
								} else { 
									shake= AnimationUtils.loadAnimation(context, R.anim.icon_anim_right); 
									shake.reset(); 
									shake.setFillAfter(true); 
								} 
								v.startAnimation(shake); 
								animationList.add(v);
								RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.view_delete);
								delList.add(layout);
								layout.setVisibility(View.VISIBLE);
								
							} 
						}
						
					}
					
					// Returning true consumes the long press, so no click follows it.
					return true;
					
				}
			});
			
			//焦点监听器
			skinGridView.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (arg1) {
						Log.i("viewpagewithgrid有焦点", "有焦点");
					}else{
						// Losing focus, for instance when another view takes it, ends shake mode.
						cleanAnim();
					}
				}
			});
			
			// Each page gets its own adapter that knows its page index and shows only that page's
			// slice of viewList.
			bottomGridAdapter adapter = new bottomGridAdapter(context,i);
			skinGridView.setAdapter(adapter);
			skinGridView.setSelector(new ColorDrawable(0));
			adapter.notifyDataSetChanged();
			// The inner grid_container is stored, not the inflated root, and the pager adds it
			// directly as a page.
			allViews.add(grid_container);
		}
	}
	
	/**
	 * 消除抖动
	 */
	private void cleanAnim() {
		// Clearing both lists after resetting the views keeps them empty for the next long press.
		isAnim = false;
		
		for (int j = 0; j < animationList.size(); j++) {
			animationList.get(j).clearAnimation();
			delList.get(j).setVisibility(View.INVISIBLE);
		}
		animationList.clear();
		delList.clear();
		
	}
	
	/**
	 * 发送uiChange广播：0为button0，1为button0-，其它为del
	 */
	public void sendBroadCast(int intZero) {
		final String ACTION = "uiChange";
		
		Intent intent = new Intent();
		// The delete handler passes -1, which falls into the last branch and sends "del".
		if(intZero == 0){
			intent.putExtra("name", "button0");
		}
		else if(intZero == 1){
			intent.putExtra("name", "button0-");
		}else{
			intent.putExtra("name", "del");
		}
		intent.setAction(ACTION);
		context.sendBroadcast(intent);
		
	}
	public class viewPagewithGridViewBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String name = intent.getStringExtra("name");
			// A "buttonclick" name rebuilds viewList from slideList through refresh; any other
			// name is ignored.
			if ("buttonclick".equals(name)) {
				refresh();
			}
		}
		
	}
    //监听接口
    public interface Itemclick{
       public  void itemClick(Fragment fragment);
    }
   public void setItemClick(Itemclick itemClick){
	   this.itemClick = itemClick;
   }

	private class bottomGridAdapter extends BaseAdapter {
		private LayoutInflater skinInflater;
		private Context mContext;
		private int pagePosition;//页的位子
		private bottomGridAdapter(Context context, int i) {
			this.mContext = context;
			this.pagePosition = i;
			this.skinInflater=LayoutInflater.from(context);
		}

		public int getCount() {
			int Count = 0;
			if (viewList == null){
				Count =  0;
			}else{
				// Items left from this page onward, clamped below to at most four and at least
				// zero: with 9 items, page 2 gets 9 - 8 = 1.
				Count =  viewList.size()-(pagePosition * GRIDVIEW_COUNT);
			}
			Count = Count > GRIDVIEW_COUNT ? GRIDVIEW_COUNT : Count <= 0 ? 0 : Count;
			return Count;
		}

		public Object getItem(int paramInt) {
			return null;
		}

		public long getItemId(int paramInt) {
			return 0;
		}
		
		@SuppressLint("NewApi")
		public View getView(final int paramInt, View paramView,
                ViewGroup paramViewGroup){
			// Position in the whole viewList, set each time the view is bound and used later by
			// the delete listener.
			final int nowPosition = pagePosition * GRIDVIEW_COUNT + paramInt;
			ViewHolder viewHolder;
            // Icon, title and delete listener are set on every call, for new and recycled views
            // alike.
            if (paramView != null) {
            	viewHolder = (ViewHolder) paramView.getTag();
            } else {
            	paramView = skinInflater.inflate(R.layout.viewpager_bottomgrid_item, null);
            	viewHolder = new ViewHolder();
            	viewHolder.name = (TextView) paramView.findViewById(R.id.skin_popup_app_name);
            	viewHolder.icon = (ImageView) paramView.findViewById(R.id.skin_popup_app_icon);
            	viewHolder.layout = (RelativeLayout) paramView.findViewById(R.id.item_Rel);
            	paramView.setTag(viewHolder);
            }
            	
            	ApplicationInfo appInfo = context.getApplicationInfo();
    			// Looks the icon up by resource name among the app's drawables; if decoding yields
    			// no bitmap, the fallback below is used.
    			int ID = context.getResources().getIdentifier(String.valueOf(viewList.get(nowPosition).get("images")), "drawable", appInfo.packageName);
    			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), ID);
    			if(bm == null){
    				int resID = context.getResources().getIdentifier(
    						"iframe_icon_refresh", "drawable",
    						appInfo.packageName);
    				bm = BitmapFactory.decodeResource(context.getResources(), resID);
    			}
    			viewHolder.icon.setImageBitmap(bm);
            	
    			viewHolder.name.setText((String)viewList.get(nowPosition).get("title"));
    			//删除按钮的初始化和监听和显示
    			viewHolder.del = (ImageView) paramView.findViewById(R.id.cross_icon);
    			viewHolder.del.setOnClickListener(new OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					//根据点击删除的那一个位置得到当前数据的名称，然后在所选列表中按title对比，取消勾选
    					String titile = (String) viewList.get(nowPosition).get("title");
    					// Matches by title and stops at the first match; every entry scanned
    					// before it must have a non-null title.
    					for (int i = 0; i < slideList.size(); i++) {
    						HashMap<String, Object> map = slideList.get(i);
    						if (map.get("title").equals(titile)) {
								map.remove("ischecked");
								map.put("ischecked", false);
								break;
							}
    					}
    					// Stored file data is cleared before the broadcast and before the entry is
    					// removed from viewList.
    					FilesOperationDataUtil.clearFileData(context);
    					sendBroadCast(-1);
    					viewList.remove(nowPosition);
    					// update repaginates, so after a removal the later items move up one cell
    					// and may change pages.
    					update();
    					
    				}
    			});
    			return paramView;
		}
	}
	/**
	 * gridViewPager适配器
	 */
	private class SkinViewPagerAdapter extends PagerAdapter {
		private SkinViewPagerAdapter() {
			// Building the pages here means a new adapter always reflects the current viewList.
			resetData();
		}
		
		//viewPager中的组件数量
		public int getCount() {
			return allViews.size();
		}
		// 滑动切换的时候销毁当前的组件
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		/**
		 * Uses the page view itself as the key object, which isViewFromObject then compares by
		 * identity.
		 */
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(allViews.get(position), new LinearLayout.LayoutParams(
					 LinearLayout.LayoutParams.WRAP_CONTENT,
							 LinearLayout.LayoutParams.WRAP_CONTENT));
			return allViews.get(position);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0==arg1);
		}
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged,
			// which is needed because resetData replaces the page views.
			return POSITION_NONE;
		}
	}
	/**
	 * Attached as the cell view's tag so recycled cells reuse their child lookups.
	 */
	static class ViewHolder {
		ImageView icon;// 图标
		TextView name;// 标题
		ImageView del;//添加中右上角的不勾选图标
		RelativeLayout layout;
	}
	public MenuGridRefeshInterface getMenuGridRefeshInterface() {
		return menuGridRefeshInterface;
	}
	public void setMenuGridRefeshInterface(
			MenuGridRefeshInterface menuGridRefeshInterface) {
		this.menuGridRefeshInterface = menuGridRefeshInterface;
	}
	public interface MenuGridRefeshInterface{
		void RefeshInterface();
	}
	
	
}
