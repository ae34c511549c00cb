/*
 * Shows one day's meeting rooms in two swipeable grids, one for rooms whose F_HYSMC contains "办公楼"
 * and one for all other rooms, each with a morning and an afternoon view. onCreate wires the
 * views, builds adapters over bglModels and hylModels, then calls loadData. loadData fetches the
 * room and meeting datasets on a background thread, then on the UI thread calls calcData to
 * rebuild four half-day bucket lists. changeData copies one half-day's buckets into the displayed
 * lists; the AM/PM toggle, the date picker and pull-to-refresh all re-enter this path. initView
 * must run before initData, because the adapters attach to grids found in initView.
 */
package com.jaltatec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.xml.StubObject;
import com.jaltatec.adapter.CommonAdapter;
import com.jaltatec.adapter.ViewHolder;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.ESPRowSet;
import com.jaltatec.data.model.HYSModel;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.forwechat.BaseApp;
import com.jaltatec.mdm.EFMDMDataModel;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.AbStrUtil;
import com.jaltatec.util.DateUtil;
import com.jaltatec.util.HessionRequestUtil;
import com.jaltatec.util.LoadingDataUtilBlack;
import com.jaltatec.util.StorageUtil;
import com.jaltatec.util.ToastUtil;
import com.jaltatec.view.titlebar.AbBottomBar;
import com.jaltatec.view.titlebar.AbTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.landalin.espcomp.DateWindows;
import com.landalin.espcomp.DateWindows.DateOnclickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description:某段时间的会议室信息
 */
@SuppressLint({"ResourceAsColor", "InflateParams"})
public class MeetingActivity extends Activity implements
		OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<GridView> {

	// Also the key under which onCreate registers this activity with BaseApp.actManager.
	public static final String TAG = "MeetingFragment";

	AbBottomBar mBottomBar;
	AbTitleBar mTitleBar;
	
	private PullToRefreshGridView pullToRefreshGridView1;
	private PullToRefreshGridView pullToRefreshGridView2;

	private RelativeLayout include;
	private TextView buildvView1;
	private TextView buildvView2;
	private TextView amTextView;
	private TextView pmtTextView;
	private LinearLayout buildingLayout;
	// gridAdapter shows bglModels and gridAdapter2 shows hylModels. Both adapters keep references
	// to those lists, so the lists are only cleared and refilled in place and never reassigned.
	CommonAdapter<HYSModel> gridAdapter;
	CommonAdapter<HYSModel> gridAdapter2;

	// offset holds the x position of the tab indicator image. The global layout listener in
	// initView sets it once the first tab has been measured.
	private int offset = 0;
	private int currIndex = 0;
	private int bmpW = 0;

	private View view1, view2;
	private List<View> views = null;
	
	ViewPager viewPager = null;

	private LinearLayout dateLinearLayout;
	private TextView dateTextView;
	private Activity mActivity;
	private StorageUtil storageUtil;
	private GridView gridView1;
	private GridView gridView2;
	private EFDataSet hysEFDataSet;
	private EFDataSet hyEFDataSet;
	private ImageView imageView;
	private ImageView remindView;
	private ImageView userImageView;
	// Buckets filled by calcData, split by half-day (AM/PM) and by building (BGL holds names
	// containing "办公楼", HYL holds the rest). changeData copies one pair of them into bglModels and
	// hylModels, which are the lists actually displayed.
	private List<HYSModel> hyAMBGL = new ArrayList<>();
	private List<HYSModel> hyAMHYL = new ArrayList<>();
	private List<HYSModel> hyPMBGL = new ArrayList<>();
	private List<HYSModel> hyPMHYL = new ArrayList<>();
	private List<HYSModel> bglModels = new ArrayList<>();
	private List<HYSModel> hylModels = new ArrayList<>();
	// Passed to getHyzdByDay. The date picker replaces it with the picked date with its dashes
	// removed.
	private String selectedDate = DateUtil.getCurrentTime();
	// 0 means morning and 1 means afternoon. onPostExecute reads it so a reload keeps the half-day
	// the user had chosen.
	private int AM_PM = 0;
	StubObject mMenuItem;
	String titleStr;



	// Android creates activities through the no-argument constructor.
	public MeetingActivity() {

	}

	public MeetingActivity(StubObject item, String title) {
		this.mMenuItem = item;
		this.titleStr = title;
	}


	// Serves the two pull-to-refresh grids in views, using each page's view itself as its key
	// object, so isViewFromObject is an identity test. views is still null when this field is
	// initialized, so the adapter is only attached in initData, after views has been filled.
	PagerAdapter pagerAdapter =new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Both -1 values equal ViewGroup.LayoutParams.MATCH_PARENT, so each page fills the
			// pager.
			container.addView(views.get(position), -1, -1);
			return views.get(position);
		}
		
	};



	/**
	 * 加载会议室及会议数据
	 */
	private void loadData(final Context context){

		// Both network queries run in doInBackground. All dataset processing and view updates
		// happen in onPostExecute on the UI thread.
		new AsyncTask<Void, Void, JResponseObject>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The loading overlay is dismissed in onPostExecute whether or not the query
				// succeeded.
				LoadingDataUtilBlack.show(MeetingActivity.this);
			}

			@Override
			protected JResponseObject doInBackground(Void... params) {

				//查询会议室数据
				String tableName = "HY_HYSZD";
				String address = "达州";
				JResponseObject hysRO = HessionRequestUtil.getHYSZD(context, tableName, address);
				//查询会议数据
				JResponseObject hyRO = HessionRequestUtil.getHyzdByDay(context,selectedDate);
				// Reset before the query, so a failed or null meeting response makes calcData
				// treat every room as free for the selected day.
				hyEFDataSet = null;
				if(hyRO!=null){
					// The cast expects the response object to be an EFMDMDataModel.
					EFMDMDataModel hyDataModel = (EFMDMDataModel) hyRO.getResponseObject();
					hyEFDataSet  = hyDataModel.getDCTDataSet();
					if(hyEFDataSet!=null && hyEFDataSet.getRowSetList()!=null){
						// Only logs each meeting row. Nothing here changes the data.
						for (ESPRowSet hy : hyEFDataSet.getRowSetList()) {
							Log.i(TAG, hy.getString("F_HYLX", "") + "--"
									+ hy.getString("F_LRRMC", "") + "--"
									+ hy.getString("F_CRDATE", "") + "--"
									+ hy.getString("F_HYLY", "") + "--"
									+ hy.getString("F_YWZTYHBH", "") + "--"
									+ hy.getString("F_CHDATE", "") + "--"
									+ hy.getString("F_SPZT", "") + "--"
									+ hy.getString("F_HYRS", "") + "--"
									+ hy.getString("F_YWZTYHMC", "") + "--"
									+ hy.getString("F_LRSJ", "") + "--"
									+ hy.getString("F_LRDWMC", "") + "--"
									+ hy.getString("F_HYSMC", "") + "--"
									+ hy.getString("F_SJSDATE", "") + "--"
									+ hy.getString("F_LRDWBH", "") + "--"
									+ hy.getString("_Self_RowSet", "") + "--"
									+ hy.getString("F_HYZT", "") + "--开始时间："
									+ hy.getString("F_SDATE", "") + "--"
									+ hy.getString("F_HYNR", "") + "--"
									+ hy.getString("F_YJRS", "") + "--"
									+ hy.getString("F_HYLXMC", "") + "--"
									+ hy.getString("F_HYJJ", "") + "--"
									+ hy.getString("F_LRRBH", "") + "--"
									+ hy.getString("F_HYSBH", "") + "--"
									+ hy.getString("F_YWZTSJ", "") + "--"
									+ hy.getString("F_HYDDMC", "") + "--"
									+ hy.getString("F_HYDD", "") + "--结束时间："
									+ hy.getString("F_EDATE", "") + "--"
									+ hy.getString("F_HYBH", "") + "--");
						}
					}
				}

				// Only the room response is returned. The meeting dataset reaches onPostExecute
				// through the hyEFDataSet field.
				return hysRO;
			}

			@Override
			protected void onPostExecute(JResponseObject result) {
				// A null room response leaves every list as it was, but the overlay and both
				// refresh indicators are still stopped below.
				if(result!=null){
					EFMDMDataModel dataModel = (EFMDMDataModel) result.getResponseObject();
					hysEFDataSet = dataModel.getDCTDataSet();
					
					if(hysEFDataSet!=null && hysEFDataSet.getRowSetList()!=null){
						for (ESPRowSet hys : hysEFDataSet.getRowSetList()) {
							Log.i(TAG,"---hys---start---");
							Log.i(TAG,hys.getString("F_CRDATE", ""));
							Log.i(TAG,hys.getString("F_CHDATE", ""));
							Log.i(TAG,hys.getString("F_HYSDDMC", ""));
							Log.i(TAG,hys.getString("F_LXFS", ""));
							Log.i(TAG,hys.getString("F_NOTE", ""));
							Log.i(TAG,hys.getString("F_FJH", ""));
							Log.i(TAG,hys.getString("F_LXR", ""));
							Log.i(TAG,hys.getString("F_ZYZT", ""));
							Log.i(TAG,hys.getString("F_HYSBH", ""));
							Log.i(TAG,hys.getString("F_HYSYSBH", ""));
							Log.i(TAG,hys.getString("F_HYSMC", ""));
							Log.i(TAG,hys.getString("F_RS", ""));
							Log.i(TAG,hys.getString("_Self_RowSet", ""));
							Log.i(TAG,hys.getString("F_GUID", ""));
							Log.i(TAG,hys.getString("F_SYZT", ""));
							Log.i(TAG,hys.getString("F_HYSDD", ""));
							
							Log.i(TAG,"---hys---end---");
						}
					}
					// Runs calcData first, then reapplies the currently selected half, so changing
					// the date keeps the AM/PM choice.
					calcData();
					if(AM_PM==0){
						setAmColor();
						changeData(0);
					}else {
						setPmColor();
						changeData(1);
					}
				}
	            LoadingDataUtilBlack.dismiss();
				// Both grids are completed, whichever one started the refresh.
				pullToRefreshGridView1.onRefreshComplete();
				pullToRefreshGridView2.onRefreshComplete();

			};
		}.execute();
		
	}

	// For each room, scans every meeting with the same F_HYSMC. DateUtil.isAmPm decides placement:
	// "am" puts the meeting in the morning bucket, "pm" in the afternoon bucket, and any other
	// result in both. Meetings with an empty F_SDATE are ignored. Because addModelToList skips
	// names already present, only the first meeting per room and half-day is kept. Example: a room
	// with two "am" meetings shows only the first, and its afternoon slot gets a placeholder built
	// from the room row.
	private void calcData() {
		// If the room dataset is missing, all six lists keep their previous contents.
		if(hysEFDataSet!=null && hysEFDataSet.getRowSetList()!=null){
			bglModels.clear();
			hylModels.clear();
			hyAMBGL.clear();
			hyAMHYL.clear();
			hyPMBGL.clear();
			hyPMHYL.clear();
			//遍历会议室列表，判断是否有会议再添加到数据，默认一个会议室上下午各一个会议
			for (ESPRowSet hys : hysEFDataSet.getRowSetList()) {
				boolean isAmHasMeeting = false;
				boolean isPmHasMeeting = false;
				String hysMC = hys.getString("F_HYSMC","");
				if (hyEFDataSet != null && hyEFDataSet.getRowSetList() != null) {
					for (ESPRowSet hy : hyEFDataSet.getRowSetList()) {
						//某一会议室找会议
						if(hy.getString("F_HYSMC","").equals(hysMC)){
							//根据开始时间结束时间判断上下午
							String sdate = hy.getString("F_SDATE","");
							String edate = hy.getString("F_EDATE","");
							if(!AbStrUtil.isEmpty(sdate)){
								if("am".equals(DateUtil.isAmPm(sdate,edate))){
									initModelLists(0,hy);
									isAmHasMeeting = true;
								}else if ("pm".equals(DateUtil.isAmPm(sdate,edate))){
									initModelLists(1,hy);
									isPmHasMeeting = true;
								}else{
									initModelLists(0,hy);
									isAmHasMeeting = true;
									initModelLists(1,hy);
									isPmHasMeeting = true;
								}
							}
						}						
					}
				}
				//会议室本天没有会议，默认一个会议室上下午各一个会议
				if(!isAmHasMeeting){
					initModelLists(0,hys);
				}
				if(!isPmHasMeeting){
					initModelLists(1,hys);
				}
				
			}
			// onPostExecute then calls changeData, which replaces the display lists with the
			// chosen half-day's buckets.
			gridAdapter.notifyDataSetChanged();
			gridAdapter2.notifyDataSetChanged();
		}
	}
	// A flag of 0 files the model as morning and any other value as afternoon. The building is
	// decided by whether F_HYSMC contains "办公楼". Morning models also go straight into bglModels or
	// hylModels, which changeData later overwrites.
	private void initModelLists(int flag,  ESPRowSet hy) {
		HYSModel model = getHysModel(hy);
		if(flag == 0){
			if(hy.getString("F_HYSMC", "") != null && hy.getString("F_HYSMC", "").contains("办公楼")){
				addModelToList(hyAMBGL, model);
				addModelToList(bglModels, model);
			}else {
				addModelToList(hyAMHYL, model);
				addModelToList(hylModels, model);
			}
		}else {
			if(hy.getString("F_HYSMC", "") != null && hy.getString("F_HYSMC", "").contains("办公楼")){
				addModelToList(hyPMBGL, model);
			}else {
				addModelToList(hyPMHYL, model);
			}
		}
	}

	/**
	 * 向list中添加会议，原list不含有的
	 * @param list
	 * @param model
	 */
	private void addModelToList(List<HYSModel> list,HYSModel model) {
		// Duplicates are detected by F_HYSMC alone, so each list holds at most one model per room
		// name. The check is a linear scan for every insertion.
		boolean isAdd = true;
		for (HYSModel hysModel: list) {
			if(hysModel.getF_HYSMC() != null && hysModel.getF_HYSMC().equals(model.getF_HYSMC())){
				isAdd = false;
				break;
			}
		}
		if(isAdd){
			list.add(model);
		}
	}

	/**
	 * 根据会议室hys 初始化 model hys model中包含 会议室名字 {@link com.jaltatec.data.model.HYSModel}
	 *
	 * @param hys
	 * @return
	 */
	private HYSModel getHysModel(ESPRowSet hys) {
		// Works for both meeting rows and room rows. Any column a row lacks comes back as the ""
		// default, so a room row yields a model with an empty F_HYZT.
		HYSModel hysModel = new HYSModel();
		hysModel.setF_EDATE(hys.getString("F_EDATE", ""));
		hysModel.setF_HYBH(hys.getString("F_HYBH", ""));
		hysModel.setF_HYJJ(hys.getString("F_HYJJ", ""));
		hysModel.setF_LRDWMC(hys.getString("F_LRDWMC", ""));
		hysModel.setF_SDATE(hys.getString("F_SDATE", ""));
		hysModel.setF_HYSMC(hys.getString("F_HYSMC", ""));
		hysModel.setF_HYZT(hys.getString("F_HYZT", ""));

		// The image is chosen by exact room name. The fourth to sixth office-building rooms share
		// meetingbgl3, and any unlisted name falls back to meetinghyl1.
		String hysStr = hys.getString("F_HYSMC", "");
		//会议室名称分类
		if(hysStr.equals("第一会议室(办公楼)")){
			hysModel.setHysImg(R.drawable.meetingbgl1);
		}else if (hysStr.equals("第二会议室(办公楼)")) {
			hysModel.setHysImg(R.drawable.meetingbgl2);
		}else if (hysStr.equals("第三会议室(办公楼)")) {
			hysModel.setHysImg(R.drawable.meetingbgl3);
		}else if (hysStr.equals("第四会议室(办公楼)")) {
			hysModel.setHysImg(R.drawable.meetingbgl3);
		}else if (hysStr.equals("第五会议室(办公楼)")) {
			hysModel.setHysImg(R.drawable.meetingbgl3);
		}else if (hysStr.equals("第六会议室(办公楼)")) {
			hysModel.setHysImg(R.drawable.meetingbgl3);
		}else if (hysStr.equals("第一会议室(会议楼)")) {
			hysModel.setHysImg(R.drawable.meetinghyl1);
		}else if (hysStr.equals("第二会议室(会议楼)")) {
			hysModel.setHysImg(R.drawable.meetinghyl2);
		}else if (hysStr.equals("第三会议室(会议楼)")) {
			hysModel.setHysImg(R.drawable.meetinghyl3);
		}else if (hysStr.equals("第四会议室(会议楼)")) {
			hysModel.setHysImg(R.drawable.meetinghyl4);
		}else if (hysStr.equals("第五会议室(会议楼)")) {
			hysModel.setHysImg(R.drawable.meetinghyl5);
		}else {
			hysModel.setHysImg(R.drawable.meetinghyl1);
		}

		return hysModel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting);
		BaseApp.actManager.putActivity(TAG, this);
		RelativeLayout include = (RelativeLayout) findViewById(R.id.include);
		include.setVisibility(View.VISIBLE);
		buildingLayout = (LinearLayout) findViewById(R.id.building_layout);
		include.setBackgroundResource(R.color.red_ios);
		TextView title = (TextView) findViewById(R.id.fragmenttitle);
		title.setText("会议管理");
		title.setTextColor(Color.WHITE);
		LinearLayout leftbacklayout = (LinearLayout) findViewById(R.id.leftbacklayout);
		leftbacklayout.setVisibility(View.VISIBLE);
		leftbacklayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MeetingActivity.this.finish();

			}
		});
		Button buttonRight = (Button) findViewById(R.id.closeButton);
		// This button stays hidden, and its picker callback only closes the window. Date changes
		// go through date_ll in onClick.
		buttonRight.setVisibility(View.INVISIBLE);
		buttonRight.setBackgroundResource(R.drawable.rightmenu);
		buttonRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final DateWindows dateWindows = new DateWindows(MeetingActivity.this,arg0);
				dateWindows.setDateOnclickListener(new DateOnclickListener() {
					
					@Override
					public void ondateCalendarClick(String date) {
						
						
						dateWindows.dismiss();
					}
				});
			}
		});
		
		
		// initView locates the grids and pager, initData attaches adapters to them, and only then
		// does loadData fill the lists.
		initView();
		initData();

		loadData(this);
	}

	@SuppressLint("NewApi")
	private void initView() {
		LayoutInflater li = LayoutInflater.from(this);
		view1 = li.inflate(R.layout.meeting_workbuild, null);
		view2 = li.inflate(R.layout.meeting_conferencebuilding, null);

		viewPager = (ViewPager) findViewById(R.id.metting_pager);
		storageUtil = new StorageUtil(MeetingActivity.this, "storage");
		
		
		amTextView = (TextView) findViewById(R.id.meeting_am);
		amTextView.setTextColor(getResources().getColor(R.color.white));
		pmtTextView = (TextView) findViewById(R.id.meeting_pm);
		pmtTextView.setTextColor(getResources().getColor(R.color.black));
		amTextView.setOnClickListener(this);
		pmtTextView.setOnClickListener(this);
		
		
		imageView=(ImageView) findViewById(R.id.meeting_image);
		
		buildvView1 = (TextView) findViewById(R.id.office_building);
		buildvView1.setTextColor(getResources().getColor(R.color.blue));
		buildvView2 = (TextView) findViewById(R.id.conference_building);
		buildvView2.setTextColor(getResources().getColor(R.color.black));
		
		
		buildvView1.setOnClickListener(new MyqOnClickListener(0));	
		buildvView2.setOnClickListener(new MyqOnClickListener(1));

		// Widths are zero until layout, so the indicator is positioned on the first global layout
		// pass and the listener then removes itself. Example: tab x 0, tab width 200, image width
		// 40 gives offset 0 + (200 − 40) / 2 = 80.
		ViewTreeObserver viewTreeObserver = buildvView1.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						offset = (int) (buildvView1.getX() + (buildvView1.getWidth() - imageView.getWidth()) / 2);
						imageView.setX(offset);
						buildvView1.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		pullToRefreshGridView1 = (PullToRefreshGridView) view1
				.findViewById(R.id.meeting_work);
		gridView1 = pullToRefreshGridView1 .getRefreshableView();
		pullToRefreshGridView1.setOnRefreshListener(this);
		gridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		pullToRefreshGridView2 = (PullToRefreshGridView) view2
				.findViewById(R.id.meeting_work2);
		gridView2 = pullToRefreshGridView2.getRefreshableView();
		pullToRefreshGridView2.setOnRefreshListener(this);
		gridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The date is picked through date_ll instead of this view.
		findViewById(R.id.meeting_date).setVisibility(View.INVISIBLE);

		dateLinearLayout = (LinearLayout) findViewById(R.id.date_ll);
		dateTextView = (TextView) findViewById(R.id.date_textView);
		// Shows today as yyyy-MM-dd, the same dash-separated form the picker's callback splits.
		dateTextView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		dateLinearLayout.setOnClickListener(this);
	}

	private void initData() {

		// Both adapters bind the same HYSModel fields to different layouts and ids. The in-use
		// marker and the time range both depend on F_HYZT.
		gridAdapter = new CommonAdapter<HYSModel>(this, bglModels, R.layout.meeting_items_new) {
			@Override
			public void convert(ViewHolder helper, HYSModel item) {

				helper.setImageResource(R.id.meeting_items_image, item.getHysImg());
				helper.setText(R.id.meeting_items_text1,
						item.getF_HYSMC());
				helper.setText(
						R.id.meeting_items_text2,
						item.getF_LRDWMC());
				//使用状态的标记
				helper.setisUsing(R.id.meeting_hyjj, R.id.meeting_used, R.id.topinfo, item.getF_HYZT(), item.getF_HYJJ());
				helper.setMeetingTime(R.id.meeting_sdate_edate,item.getF_HYZT(), DateUtil.getTimeFromStr(item.getF_SDATE()), DateUtil.getTimeFromStr(item.getF_EDATE()));
			}
		};

		gridAdapter2 = new CommonAdapter<HYSModel>(this,hylModels, R.layout.meeting_items2_new) {
			@Override
			public void convert(ViewHolder helper, HYSModel item) {
				helper.setImageResource(R.id.meeting_items_image2, item.getHysImg());
				helper.setText(R.id.meeting_items_text3,
						item.getF_HYSMC());
				helper.setText(
						R.id.meeting_items_text4,
						item.getF_LRDWMC());
				//使用状态的标记
				helper.setisUsing(R.id.meeting_hyjj2, R.id.meeting_used2, R.id.topinfo2, item.getF_HYZT(), item.getF_HYJJ());
				helper.setMeetingTime(R.id.meeting_sdate_edate2,item.getF_HYZT(), DateUtil.getTimeFromStr(item.getF_SDATE()), DateUtil.getTimeFromStr(item.getF_EDATE()));
			}
		};
		gridView1.setAdapter(gridAdapter);
		gridView2.setAdapter(gridAdapter2);
		gridView1.setOnItemClickListener(this);
		gridView2.setOnItemClickListener(this);

		// Page 0 is the office-building grid and page 1 is the other grid. This order matches the
		// MyqOnClickListener indices and the buildingLayout child index used in onPageSelected.
		views = new ArrayList<>();
		views.add(pullToRefreshGridView1);
		views.add(pullToRefreshGridView2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}


	// In the shown code, listeners for this method are registered only on meeting_am, meeting_pm
	// and date_ll.
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.meeting_back) {
			this.finish();
		} else if (id == R.id.meeting_date) {// 日历 选择
		} else if (id == R.id.meeting_am) {
			setAmColor();
			changeData(0);
			// Records the choice so a later reload reapplies the morning view.
			AM_PM = 0;
		} else if (id == R.id.meeting_pm) {
			setPmColor();
			changeData(1);
			AM_PM = 1;
		} else if (id == R.id.date_ll) {
			final DateWindows dateWindows = new DateWindows(MeetingActivity.this, view);
			dateWindows.setDateOnclickListener(new DateOnclickListener() {
				@Override
				public void ondateCalendarClick(String date) {
					dateTextView.setText(date);
					// Expects exactly three dash-separated parts, for example "YYYY-MM-DD" becomes
					// "YYYYMMDD". With fewer parts, ymd[2] throws ArrayIndexOutOfBoundsException.
					String[] ymd = date.split("-");
					selectedDate = ymd[0]+ymd[1]+ymd[2];
					//重新加载数据
					loadData(MeetingActivity.this);
					dateWindows.dismiss();
					Log.i(TAG,"点击的日期："+selectedDate);
				}
			});
		}
	}

	// A flag of 0 shows the morning buckets and any other value shows the afternoon buckets. The
	// lists are refilled in place so the adapters see the change.
	private void changeData(int flag) {
		if(flag == 0 ){
			bglModels.clear();
			hylModels.clear();
			for (HYSModel hys : hyAMBGL){
				bglModels.add(hys);
			}
			for (HYSModel hy : hyAMHYL){
				hylModels.add(hy);
			}
			gridAdapter.notifyDataSetChanged();
			gridAdapter2.notifyDataSetChanged();
		}else {
			bglModels.clear();
			hylModels.clear();
			for (HYSModel hys : hyPMBGL){
				bglModels.add(hys);
			}
			for (HYSModel hy : hyPMHYL){
				hylModels.add(hy);
			}
			gridAdapter.notifyDataSetChanged();
			gridAdapter2.notifyDataSetChanged();
		}
	}

	/**
	 * gridview item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked grid is identified by instance. An F_HYZT of "0" or "1" opens
		// MeetingDetailActivity with the model as the "hymodel" extra. Placeholders carry "", so
		// they only show a toast.
		if(parent==gridView1){
			HYSModel model = gridAdapter.getItem(position);
			Log.i(TAG,"---line 486---model:"+model.toString());
			if ("0".equals(model.getF_HYZT()) || "1".equals(model.getF_HYZT())) {
				Intent intent = new Intent(this, MeetingDetailActivity.class);
				intent.putExtra("hymodel", model);
				startActivity(intent);
			}else {
				ToastUtil.showToast(this, "此会议室没有会议！");
			}
		}else if (parent == gridView2) {
			HYSModel model = gridAdapter2.getItem(position);
			Log.i(TAG,"--line 445---model:"+model.toString());
			if ("0".equals(model.getF_HYZT()) || "1".equals(model.getF_HYZT())) {
				Intent intent = new Intent(this, MeetingDetailActivity.class);
				intent.putExtra("hymodel", model);
				startActivity(intent);
			}else {
				ToastUtil.showToast(this, "此会议室没有会议！");
			}
		}
	}

	// Overrides Activity.setTitleColor, and here the argument is a page index: 0 highlights the
	// first tab, 1 the second, and any other value changes nothing.
	@Override
	public void setTitleColor(int potision) {
		if(potision == 0){
			buildvView1.setTextColor(getResources().getColor(R.color.blue));
			buildvView2.setTextColor(getResources().getColor(R.color.black));
		}else if (potision == 1) {
			buildvView2.setTextColor(getResources().getColor(R.color.blue));
			buildvView1.setTextColor(getResources().getColor(R.color.black));
		}
	}
	
	// Marks morning as selected with a red background and white text, and resets the afternoon
	// tab.
	public void setAmColor(){
		amTextView.setTextColor(getResources().getColor(R.color.white));
		amTextView.setBackgroundResource(R.color.red);
		pmtTextView.setTextColor(getResources().getColor(R.color.black));
		pmtTextView.setBackgroundResource(R.color.white);
	}
	// The mirror of setAmColor, marking afternoon as selected.
	private void setPmColor() {
		amTextView.setBackgroundResource(R.color.white);
		amTextView.setTextColor(getResources().getColor(R.color.black));
		pmtTextView.setBackgroundResource(R.color.red);
		pmtTextView.setTextColor(getResources().getColor(R.color.white));
	}

	// Pulling either grid reloads the whole day's data for both grids.
	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		loadData(this);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		int one = offset * 2 + bmpW;

		@Override
		public void onPageScrollStateChanged(int i) {

		}

		@Override
		public void onPageScrolled(int i, float v, int i2) {

		}

		@Override
		public void onPageSelected(int position) {

			int arg0 = position;
			setTitleColor(arg0);
			// Centres the indicator under the selected tab: the tab's x plus half the width
			// difference, using buildvView1's width for either tab. Example: tab x 200, width 200,
			// image 40 gives 280.
			float to = buildingLayout.getChildAt(arg0).getX()+(buildvView1.getWidth() - imageView.getWidth())/2;
			imageView.setX(to);
		}
	}

	// Maps a tab click to a page index. Changing the page also fires onPageSelected, which moves
	// the indicator image.
	private class MyqOnClickListener implements OnClickListener {
		// 页卡号
		private int index = 0;

		// 构造器 获取页卡标号
		public MyqOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// If the index is already the current page, no page change fires, so setTitleColor is
			// also called directly.
			viewPager.setCurrentItem(index);
			setTitleColor(index);
		}

	}

}
