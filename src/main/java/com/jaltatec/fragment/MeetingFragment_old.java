/*
 * Shows meeting rooms in two pull-to-refresh grids paged by a ViewPager, for either the morning or
 * the afternoon of the current day. One grid holds rooms whose name contains the office-building
 * marker; the other holds all other rooms. loadData fetches the room dictionary and the day's
 * meetings on a background thread, and onPostExecute stores both sets and calls calcData. calcData
 * builds four half-day lists, and changeData copies the selected half day's pair into bglModels
 * and hylModels, which are the lists the two adapters display. The AM/PM buttons call changeData
 * again, the building titles and page swipes move the pager and slide an indicator image, and
 * tapping a booked entry opens a detail activity. onCreateView must run initView before initData,
 * because the adapters and the pager listener use the views and sizes that initView sets.
 */
package com.jaltatec.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.xml.StubObject;
import com.jaltatec.activity.MeetingDetailActivity;
import com.jaltatec.adapter.CommonAdapter;
import com.jaltatec.adapter.ViewHolder;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.ESPRowSet;
import com.jaltatec.data.model.HYSModel;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.mdm.EFMDMDataModel;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.AbStrUtil;
import com.jaltatec.util.DateUtil;
import com.jaltatec.util.HessionRequestUtil;
import com.jaltatec.util.LoadingDataUtilBlack;
import com.jaltatec.util.StorageUtil;
import com.jaltatec.view.titlebar.AbBottomBar;
import com.jaltatec.view.titlebar.AbTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.landalin.espcomp.DateWindows;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议
 */
@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class MeetingFragment_old extends BaseFragment implements
		OnClickListener, OnItemClickListener,
		OnRefreshListener<GridView> {


	// Header bar; onCreateView shows it only when isAlone() is true.
	RelativeLayout include;
	private Activity mActivity;
	AbTitleBar mTitleBar;
	AbBottomBar mBottomBar;
	// Bound to bglModels and hylModels; changeData clears and refills those same list objects and
	// then notifies these adapters.
	CommonAdapter<HYSModel> gridAdapter;
	CommonAdapter<HYSModel> gridAdapter2;

	StubObject mMenuItem;
	String titleStr;

	private PullToRefreshGridView pullToRefreshGridView1;
	private List<View> views;// Tab页面列表
	private View view1,view2;// 各个页卡
	private TextView buildvView1, buildvView2;// 标题
	private TextView amTextView, pmtTextView;// 上午 下午
	private PullToRefreshGridView pullToRefreshGridView2;

	private GridView gridView1;
	private GridView gridView2;
	private ImageView imageView;
	// offset and bmpW are set in initView and fix the indicator's start position and its step per
	// page; currIndex is the page the indicator currently sits under.
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度

	// Meetings of the current day (hyEFDataSet) and the room dictionary (hysEFDataSet); both are
	// replaced only when a load returns a non-null room dictionary.
	private EFDataSet hyEFDataSet;
	private EFDataSet hysEFDataSet;
	// Half day last shown by changeData; calcData reuses it, so a reload keeps the user's AM/PM
	// choice.
	private int amPmFlag = 0;// 0：上午 1：下午
	ViewPager viewPager = null;// 页卡内容

	// Source lists built by calcData, one per half day and building (BGL office building, HYL
	// other). Each holds the meeting entries of that half and, for each room free in that half,
	// one room entry.
	private List<HYSModel> hyAMBGL = new ArrayList<HYSModel>();
	private List<HYSModel> hyAMHYL = new ArrayList<HYSModel>();
	private List<HYSModel> hyPMBGL = new ArrayList<HYSModel>();
	private List<HYSModel> hyPMHYL = new ArrayList<HYSModel>();

	// The lists the two grids display; changeData fills them from one pair of the source lists.
	private List<HYSModel> bglModels = new ArrayList<HYSModel>();
	private List<HYSModel> hylModels = new ArrayList<HYSModel>();

	private View rootView;

	public static final String TAG = "MeetingFragment";

	private StorageUtil storageUtil;

	// Leaves mMenuItem and titleStr null.
	public MeetingFragment_old() {
		super();
	}

	public MeetingFragment_old(StubObject stubObject, String title) {
		super();
		mMenuItem = stubObject;
		titleStr = title;
	}

	// Pages over the two pull-to-refresh grids in views, in list order. Each page's object is the
	// View itself, added on instantiate and removed on destroy, so isViewFromObject compares by
	// identity. views must be filled before this adapter is set, which initData does.
	PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			return view == arg1;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position), LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			return views.get(position);
		}
	};

	/**
	 * 请求会议
	 */
	private void loadData(final Context context) {
		// The meeting set is fetched for the current time and kept in the task from the
		// background thread. Only the room dictionary is passed to onPostExecute, where both sets
		// are combined.
		new AsyncTask<Void, Void, JResponseObject>() {
			// Written in doInBackground and read in onPostExecute, which runs after it on the main
			// thread.
			private EFDataSet dayDataSet;

			// The blocking loading dialog appears only when neither grid is in a pull-to-refresh,
			// so a pull shows just that grid's own indicator.
			protected void onPreExecute() {
				super.onPreExecute();
				if (pullToRefreshGridView1 == null
						|| pullToRefreshGridView1.isRefreshing() == false) {
					if (pullToRefreshGridView2 == null
							|| pullToRefreshGridView2.isRefreshing() == false) {// 加载弹出等待部分
						LoadingDataUtilBlack.show(getActivity());
					}
				}
			}

			@Override
			protected JResponseObject doInBackground(Void... params) {
				// Both requests run in sequence. A null hyzd leaves dayDataSet null, which
				// calcData treats as no meetings, so every room then appears free in both halves.
				JResponseObject response = HessionRequestUtil.getHYSZD(context,
						"HY_HYSZD", "达州");
				JResponseObject hyzd = HessionRequestUtil.getHyzdByDay(context,
						DateUtil.getCurrentTime());
				if (hyzd != null) {
					EFMDMDataModel data = (EFMDMDataModel) hyzd
							.getResponseObject();
					dayDataSet = data.getDCTDataSet();
					if (dayDataSet != null
							&& dayDataSet.getRowSetList() != null) {
						List<ESPRowSet> list = dayDataSet.getRowSetList();
						// Logs every field of each meeting row; the result does not depend on it.
						for (ESPRowSet rowSet : list) {
							Log.i(TAG, "---hy---start---");
							Log.i(TAG, rowSet.getString("F_HYLX", ""));
							Log.i(TAG, rowSet.getString("F_LRRMC", ""));
							Log.i(TAG, rowSet.getString("F_CRDATE", ""));
							Log.i(TAG, rowSet.getString("F_HYLY", ""));
							Log.i(TAG, rowSet.getString("F_YWZTYHBH", ""));
							Log.i(TAG, rowSet.getString("F_CHDATE", ""));
							Log.i(TAG, rowSet.getString("F_SPZT", ""));
							Log.i(TAG, rowSet.getString("F_HYRS", ""));
							Log.i(TAG, rowSet.getString("F_YWZTYHMC", ""));
							Log.i(TAG, rowSet.getString("F_LRSJ", ""));
							Log.i(TAG, rowSet.getString("F_LRDWMC", ""));
							Log.i(TAG, rowSet.getString("F_HYSMC", ""));
							Log.i(TAG, rowSet.getString("F_SJSDATE", ""));
							Log.i(TAG, rowSet.getString("F_LRDWBH", ""));
							Log.i(TAG, rowSet.getString("_Self_RowSet", ""));
							Log.i(TAG, rowSet.getString("F_HYZT", ""));
							Log.i(TAG, rowSet.getString("F_SDATE", ""));
							Log.i(TAG, rowSet.getString("F_HYNR", ""));
							Log.i(TAG, rowSet.getString("F_YJRS", ""));
							Log.i(TAG, rowSet.getString("F_HYLXMC", ""));
							Log.i(TAG, rowSet.getString("F_HYJJ", ""));
							Log.i(TAG, rowSet.getString("F_LRRBH", ""));
							Log.i(TAG, rowSet.getString("F_HYSBH", ""));
							Log.i(TAG, rowSet.getString("F_YWZTSJ", ""));
							Log.i(TAG, rowSet.getString("F_HYDDMC", ""));
							Log.i(TAG, rowSet.getString("F_HYDD", ""));
							Log.i(TAG, rowSet.getString("F_EDATE", ""));
							Log.i(TAG, rowSet.getString("F_HYBH", ""));
							Log.i(TAG, "---hy----end---");
						}
					}
				}
				return response;
			}

			@Override
			protected void onPostExecute(JResponseObject result) {
				// Dismissing the dialog and ending both refresh animations happens whether or not
				// the room dictionary came back.
				if (result != null) {
					// The meeting set is taken over only together with a non-null room dictionary;
					// if the dictionary request returned null, the previous data and lists stay as
					// they were.
					hyEFDataSet = dayDataSet;
					EFMDMDataModel data = (EFMDMDataModel) result
							.getResponseObject();
					hysEFDataSet = data.getDCTDataSet();
					if (hysEFDataSet != null
							&& hysEFDataSet.getRowSetList() != null) {
						List<ESPRowSet> list = hysEFDataSet.getRowSetList();
						// Logs each room row's fields; this has no effect on the lists.
						for (ESPRowSet rowSet : list) {
							Log.i(TAG, "---hys---start---");
							Log.i(TAG, rowSet.getString("F_CRDATE", ""));
							Log.i(TAG, rowSet.getString("F_CHDATE", ""));
							Log.i(TAG, rowSet.getString("F_HYSDDMC", ""));
							Log.i(TAG, rowSet.getString("F_LXFS", ""));
							Log.i(TAG, rowSet.getString("F_NOTE", ""));
							Log.i(TAG, rowSet.getString("F_FJH", ""));
							Log.i(TAG, rowSet.getString("F_LXR", ""));
							Log.i(TAG, rowSet.getString("F_ZYZT", ""));
							Log.i(TAG, rowSet.getString("F_HYSBH", ""));
							Log.i(TAG, rowSet.getString("F_HYSYSBH", ""));
							Log.i(TAG, rowSet.getString("F_HYSMC", ""));
							Log.i(TAG, rowSet.getString("F_RS", ""));
							Log.i(TAG, rowSet.getString("_Self_RowSet", ""));
							Log.i(TAG, rowSet.getString("F_GUID", ""));
							Log.i(TAG, rowSet.getString("F_SYZT", ""));
							Log.i(TAG, rowSet.getString("F_HYSDD", ""));
							Log.i(TAG, "---hys---end---");
						}
					}

					// Rebuilds the lists only when the room dictionary has a row list.
					calcData();
				}
				LoadingDataUtilBlack.dismiss();
				// Ends the refresh animation on both grids, since either grid's pull reloads the
				// data for both.
				pullToRefreshGridView1.onRefreshComplete();
				pullToRefreshGridView2.onRefreshComplete();
			}
		}.execute();
	}

	// Goes through each room in the dictionary and scans all meetings whose F_HYSMC equals the
	// room name exactly. Each match is filed into the AM or PM lists by DateUtil.isAmPm of its
	// start time; meetings with an empty start time are skipped. A half with no meeting gets the
	// room row itself instead. Example: room A with one meeting for which isAmPm returns 0, and no
	// other meeting, yields that meeting in the AM list and room A's own row in the PM list.
	private void calcData() {
		if (hysEFDataSet != null && hysEFDataSet.getRowSetList() != null) {

			// All six lists are cleared first, so repeated loads do not pile up entries.
			bglModels.clear();
			hylModels.clear();
			hyAMBGL.clear();
			hyAMHYL.clear();
			hyPMBGL.clear();
			hyPMHYL.clear();

			List<ESPRowSet> hysList = hysEFDataSet.getRowSetList();// 会议室列表
			for (ESPRowSet hys : hysList) {
				String hysMC = hys.getString("F_HYSMC", ""); // 会议室名称
				boolean isAmHasMeeting = false;
				boolean isPmHasMeeting = false;
				if (hyEFDataSet != null && hyEFDataSet.getRowSetList() != null) {
					List<ESPRowSet> hyList = hyEFDataSet.getRowSetList();//会议列表
					for (ESPRowSet hy : hyList) {
						// Meetings are matched to rooms by name only. A meeting whose room name is
						// not in the dictionary is never listed, and two dictionary rows with the
						// same name each collect that meeting.
						if (hy.getString("F_HYSMC", "").equals(hysMC)) {
							String sdate = hy.getString("F_SDATE", "");// 开始时间
							if (!AbStrUtil.isEmpty(sdate)) {
								if (DateUtil.isAmPm(sdate) == 0) {// 上午
									initModelLists(0, hy);
									isAmHasMeeting = true;
								} else {
									initModelLists(1, hy);
									isPmHasMeeting = true;
								}
							}
						}
					}
				}
				// A room gets its own entry for a half day only when no meeting matched it in that
				// half.
				if (!isAmHasMeeting) {// 上午会议室没借
					initModelLists(0, hys);
				}
				if (!isPmHasMeeting) { // 下午也放入到集合中
					initModelLists(1, hys);
				}
			}
			// Publishes the half day last selected; amPmFlag starts at 0, so the first load shows
			// the morning.
			changeData(amPmFlag);
		}
	}

	/**
	 * 把 1会议 和 2办公楼分类
	 * 
	 * @param flag
	 *            0：上午 1：下午
	 * @param hy
	 *            要分类的会议
	 */
	private void initModelLists(int flag, ESPRowSet hy) {
		// Morning entries also go into the displayed lists, but afternoon entries only into the PM
		// lists. calcData then refills the displayed lists for the selected half day.
		HYSModel model = getHysModel(hy);
		// A name containing the office-building marker goes to a BGL list; any other name,
		// including an empty one, goes to an HYL list.
		if (flag == 0) { // 上午
			if (hy.getString("F_HYSMC", "") != null
					&& hy.getString("F_HYSMC", "").contains("办公楼")) {
				hyAMBGL.add(model);// 2办公楼分类
				bglModels.add(model);
			} else {
				hyAMHYL.add(model);// 1会议 分类
				hylModels.add(model);
			}

		} else { // 下午
			if (hy.getString("F_HYSMC", "") != null
					&& hy.getString("F_HYSMC", "").contains("办公楼")) {
				hyPMBGL.add(model);// 2办公楼分类
			} else {
				hyPMHYL.add(model);// 1会议 分类
			}
		}
	}

	// Copies the display fields of a meeting or room row into an HYSModel and picks its image by
	// exact room-name match; any name not in the chain falls back to meetinghyl1.
	private HYSModel getHysModel(ESPRowSet hy) {
		HYSModel model = new HYSModel();
		model.setF_EDATE(hy.getString("F_EDATE", "")); // 结束时间
		model.setF_HYBH(hy.getString("F_HYBH", ""));// 会议编号
		model.setF_HYJJ(hy.getString("F_HYJJ", "")); // 会议简介
		model.setF_LRDWMC(hy.getString("F_LRDWMC", ""));// 录入单位名称
		model.setF_SDATE(hy.getString("F_SDATE", "")); // 开始时间
		model.setF_HYSMC(hy.getString("F_HYSMC", "")); // 会议室名称
		model.setF_HYZT(hy.getString("F_HYZT", "")); // 会议状态
		String hys = hy.getString("F_HYSMC", "");
		if (hys.equals("第一会议室(办公楼)")) {
			model.setHysImg(R.drawable.meetingbgl1);
		} else if (hys.equals("第二会议室(办公楼)")) {
			model.setHysImg(R.drawable.meetingbgl2);
		} else if (hys.equals("第三会议室(办公楼)")) {
			model.setHysImg(R.drawable.meetingbgl3);
		} else if (hys.equals("第四会议室(办公楼)")) {
			model.setHysImg(R.drawable.meetingbgl3);
		} else if (hys.equals("第五会议室(办公楼)")) {
			model.setHysImg(R.drawable.meetingbgl3);
		} else if (hys.equals("第六会议室(办公楼)")) {
			model.setHysImg(R.drawable.meetingbgl3);
		} else if (hys.equals("第一会议室(会议楼)")) {
			model.setHysImg(R.drawable.meetinghyl1);
		} else if (hys.equals("第二会议室(会议楼)")) {
			model.setHysImg(R.drawable.meetinghyl2);
		} else if (hys.equals("第三会议室(会议楼)")) {
			model.setHysImg(R.drawable.meetinghyl3);
		} else if (hys.equals("第四会议室(会议楼)")) {
			model.setHysImg(R.drawable.meetinghyl4);
		} else if (hys.equals("第五会议室(会议楼)")) {
			model.setHysImg(R.drawable.meetinghyl5);
		} else {
			model.setHysImg(R.drawable.meetinghyl1);
		}
		return model;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so onVisible can start a load with an Activity context.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent. rootView is what the fragment returns; the value of the base
		// class's onCreateView called below is not used.
		rootView = inflater.inflate(R.layout.meeting, null);

		include = (RelativeLayout) rootView.findViewById(R.id.include);
		// The header's background colour is set afterwards in either case.
		if (isAlone()) {
			include.setVisibility(View.VISIBLE);
		} else {
			include.setVisibility(View.GONE);
		}
		include.setBackgroundResource(R.color.red_ios);
		TextView titleText = (TextView) rootView
				.findViewById(R.id.fragmenttitle);
		titleText.setText("会议管理");
		titleText.setTextColor(Color.WHITE);
		LinearLayout backlayout = (LinearLayout) rootView
				.findViewById(R.id.leftbacklayout);
		backlayout.setVisibility(View.VISIBLE);
		backlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back leaves this screen by popping the fragment back stack.
				getFragmentManager().popBackStack();
			}
		});
		Button buttonRight = (Button) rootView
				.findViewById(R.id.closeButton);
		buttonRight.setVisibility(View.VISIBLE);
		buttonRight.setBackgroundResource(R.drawable.rightmenu);
		buttonRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Opens a date popup anchored to the tapped button; picking a date only closes the
				// popup.
				final DateWindows dateWindows = new DateWindows(getActivity(), v);
				dateWindows.setDateOnclickListener(new DateWindows.DateOnclickListener()  {
					@Override
					public void ondateCalendarClick(String date) {
						dateWindows.dismiss();
					}

				});
			}
		});
		
		
		// initView must run first, because initData uses the grids, pager, offset and bmpW that it
		// sets.
		initView(inflater, container, savedInstanceState);
		initData();
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view1 = inflater.inflate(R.layout.meeting_workbuild, container, false);
		view2 = inflater.inflate(R.layout.meeting_conferencebuilding, container,
				false);
		viewPager = (ViewPager) rootView.findViewById(R.id.metting_pager);
		storageUtil = new StorageUtil(getActivity().getApplicationContext(),
				"storage");

		// The starting colours mark the morning as selected, which matches amPmFlag starting at 0.
		amTextView = (TextView) rootView.findViewById(R.id.meeting_am);
		amTextView.setTextColor(getActivity().getResources().getColor(
				R.color.white));
		pmtTextView = (TextView) rootView.findViewById(R.id.meeting_pm);
		pmtTextView.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		amTextView.setOnClickListener(this);
		pmtTextView.setOnClickListener(this);

		imageView = (ImageView) rootView.findViewById(R.id.meeting_image);

		buildvView1 = (TextView) rootView.findViewById(R.id.office_building);
		buildvView1.setTextColor(getActivity().getResources().getColor(
				R.color.blue));
		buildvView2 = (TextView) rootView
				.findViewById(R.id.conference_building);
		buildvView2.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		// Tapping a building title moves the pager to its page: 0 for the office-building grid, 1
		// for the other.
		buildvView1.setOnClickListener(new MyqOnClickListener(0));
		buildvView2.setOnClickListener(new MyqOnClickListener(1));

		// bmpW is the width of drawable a, and offset centres that width within half the screen.
		// For a 1080 px screen and a 100 px image, offset = (540 - 100) / 2 = 220.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		// Places the indicator at offset before any page change animates it.
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置

		pullToRefreshGridView1 = (PullToRefreshGridView) view1
				.findViewById(R.id.meeting_work);
		gridView1 = pullToRefreshGridView1.getRefreshableView();
		// Both grids share this fragment as refresh listener, so a pull on either one reloads the
		// data for both.
		pullToRefreshGridView1.setOnRefreshListener(this);

		// A transparent selector removes the tap highlight from the grid cells.
		gridView1.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 点击背景色
		pullToRefreshGridView2 = (PullToRefreshGridView) view2
				.findViewById(R.id.meeting_work2);
		gridView2 = pullToRefreshGridView2.getRefreshableView();
		pullToRefreshGridView2.setOnRefreshListener(this);
		gridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initData() {
		// Each cell shows the entry's image, room name and entering unit; status, brief and
		// start/end times are handed to ViewHolder helpers together with F_HYZT.
		gridAdapter = new CommonAdapter<HYSModel>(getActivity(), bglModels,
				R.layout.meeting_items_new) {

			@Override
			public void convert(ViewHolder helper, HYSModel item) {
				helper.setImageResource(R.id.meeting_items_image,
						item.getHysImg());
				helper.setText(R.id.meeting_items_text1, item.getF_HYSMC());
				helper.setText(R.id.meeting_items_text2, item.getF_LRDWMC());
				helper.setisUsing(R.id.meeting_hyjj, R.id.meeting_used,
						R.id.topinfo, item.getF_HYZT(), item.getF_HYJJ());
				helper.setMeetingTime(R.id.meeting_sdate_edate,
						item.getF_HYZT(),
						DateUtil.getTimeFromStr(item.getF_SDATE()),
						DateUtil.getTimeFromStr(item.getF_EDATE()));
			}
		};
		gridAdapter2 = new CommonAdapter<HYSModel>(getActivity(), hylModels,
				R.layout.meeting_items2_new) {

			@Override
			public void convert(ViewHolder helper, HYSModel item) {
				helper.setImageResource(R.id.meeting_items_image2,
						item.getHysImg());
				helper.setText(R.id.meeting_items_text3, item.getF_HYSMC());
				helper.setText(R.id.meeting_items_text4, item.getF_LRDWMC());
				helper.setisUsing(R.id.meeting_hyjj2, R.id.meeting_used2,
						R.id.topinfo2, item.getF_HYZT(), item.getF_HYJJ());
				helper.setMeetingTime(R.id.meeting_sdate_edate2,
						item.getF_HYZT(),
						DateUtil.getTimeFromStr(item.getF_SDATE()),
						DateUtil.getTimeFromStr(item.getF_EDATE()));
			}
		};
		gridView1.setAdapter(gridAdapter);
		gridView2.setAdapter(gridAdapter2);
		gridView1.setOnItemClickListener(this);
		gridView2.setOnItemClickListener(this);

		// The list order defines the page index: office building at 0, other building at 1.
		views = new ArrayList<View>();
		views.add(pullToRefreshGridView1);
		views.add(pullToRefreshGridView2);

		viewPager.setAdapter(pagerAdapter);// 给ViewPager设置适配器
		viewPager.setCurrentItem(0);// 设置当前页(第一页)
		// The listener is created here, after initView, so its step value uses the final offset
		// and bmpW.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());// 设置页面更改的监听器
	}

	@Override
	public void onClick(View v) {
		int resid = v.getId();
		// In initView, only meeting_am and meeting_pm are registered with this listener.
		if (resid == R.id.meeting_back) {
			getActivity().finish();
		} else if (resid == R.id.meeting_date) {

		} else if (resid == R.id.meeting_am) {// 上午
			setAmColor();
			changeData(0);
		} else if (resid == R.id.meeting_pm) {// 下午
			setPmColor();
			changeData(1);
		}
	}

	// Refills the displayed lists in place from one half day's source lists and notifies both
	// adapters. The source lists are kept, so switching halves needs no reload. Before the first
	// load the source lists are empty, so this just empties both grids.
	private void changeData(int flag) {
		amPmFlag = flag;
		if (flag == 0) { // 切换为上午
			bglModels.clear();
			hylModels.clear();
			for (HYSModel model : hyAMBGL) {
				bglModels.add(model);
			}
			for (HYSModel model : hyAMHYL) {
				hylModels.add(model);
			}
			gridAdapter.notifyDataSetChanged();
			gridAdapter2.notifyDataSetChanged();
		} else { // 切换为下午
			bglModels.clear();
			hylModels.clear();
			for (HYSModel model : hyPMBGL) {
				bglModels.add(model);
			}
			for (HYSModel model : hyPMHYL) {
				hylModels.add(model);
			}
			gridAdapter.notifyDataSetChanged();
			gridAdapter2.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Details open only for entries with F_HYZT "1" and a non-empty meeting number. The model
		// travels as the "hymodel" extra, so HYSModel must be Serializable or Parcelable for this
		// putExtra call to compile.
		if (parent == gridView1) {// 办公楼项目点击事件
			HYSModel model = gridAdapter.getItem(position);
			Log.i(TAG, "---line 486---model:" + model.toString());
			String f_HYZT = model.getF_HYZT(); // 会议状态
			String f_HYBH = model.getF_HYBH(); // 会议编号
			if ("1".equals(f_HYZT)) {
				if (!AbStrUtil.isEmpty(f_HYBH)) {
					Intent intent = new Intent(getActivity()
							.getApplicationContext(),
							MeetingDetailActivity.class);
					intent.putExtra("hymodel", model);
					startActivity(intent);
				}
			}
		} else if (parent == gridView2) {// 会议楼项目点击事件
			HYSModel model = gridAdapter2.getItem(position);
			Log.i(TAG, "--line 445---model:" + model.toString());
			String f_HYZT = model.getF_HYZT();
			String f_HYBH = model.getF_HYBH();
			if ("1".equals(f_HYZT)) {
				if (!AbStrUtil.isEmpty(f_HYBH)) {
					Intent intent = new Intent(getActivity()
							.getApplicationContext(),
							MeetingDetailActivity.class);
					intent.putExtra("hymodel", model);
					startActivity(intent);
				}
			}
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * The indicator's step per page, worked out once when the listener is built. With offset
		 * 220 and bmpW 100 it is 540, half of a 1080 px screen.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			setTitleColor(position);
			// Slides from the current page's x (one * currIndex) to the new page's x. currIndex is
			// updated right after, so the next slide starts where this one ends, and fillAfter
			// keeps the image there.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);// 平移动画
			currIndex = position;
			animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
			animation.setDuration(300);// 动画持续时间
			imageView.startAnimation(animation);// 是用ImageView来显示动画的
		}
	}

	// Highlights the title of the given page in blue and turns the other black; any position other
	// than 0 or 1 leaves both unchanged.
	public void setTitleColor(int potision) {
		if (potision == 0) {
			buildvView1.setTextColor(getActivity().getResources().getColor(
					R.color.blue));
			buildvView2.setTextColor(getActivity().getResources().getColor(
					R.color.black));
		} else if (potision == 1) {
			buildvView2.setTextColor(getActivity().getResources().getColor(
					R.color.blue));
			buildvView1.setTextColor(getActivity().getResources().getColor(
					R.color.black));
		}
	}

	// Sets the title colour directly as well, because setCurrentItem fires onPageSelected only
	// when the page actually changes.
	private class MyqOnClickListener implements OnClickListener {
		private int index = 0;

		public MyqOnClickListener(int position) {
			this.index = position;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			setTitleColor(index);
		}
	}

	// The selected half is shown as white text on red, and the other as black on white.
	public void setAmColor() {
		amTextView.setTextColor(getActivity().getResources().getColor(
				R.color.white));
		amTextView.setBackgroundResource(R.color.red);
		pmtTextView.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		pmtTextView.setBackgroundResource(R.color.white);
	}

	private void setPmColor() {
		amTextView.setBackgroundResource(R.color.white);
		amTextView.setTextColor(getActivity().getResources()
				.getColor(R.color.black));
		pmtTextView.setBackgroundResource(R.color.red);
		pmtTextView.setTextColor(getActivity().getResources().getColor(
				R.color.white));
	}

	@Override
	public void onVisible() {
		// Loads when either displayed list is empty, so a half day with no rooms in one building
		// starts a new load on each visit.
		if (bglModels == null || bglModels.size() == 0 || hylModels == null
				|| hylModels.size() == 0) {
			loadData(mActivity);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// A pull on either grid reloads both halves and both buildings.
		loadData(getActivity());
	}

}
