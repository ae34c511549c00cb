/*
 * Shows a day's meetings as tabbed pages, one page per distinct F_HYSDDMC value in the first
 * response. Attaching starts loadData, which fetches two data sets off the main thread. The first
 * is grouped by calcIndicatorTitle into indicatorTitles and indicatorContents, two parallel lists
 * the pager adapter reads by position. A message to mHandler then binds a fresh adapter to the
 * ViewPager and tab indicator. Picking a date reloads everything, and the AM/PM labels pass 0 or 1
 * to the page being shown.
 */
package com.jaltatec.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.xml.StubObject;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.ESPRowSet;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.mdm.EFMDMDataModel;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.DateUtil;
import com.jaltatec.util.HessionRequestUtil;
import com.jaltatec.util.LoadingDataUtilBlack;
import com.jaltatec.viewpagerindicator.TabPageIndicator;
import com.landalin.espcomp.DateWindows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 会议管理
 */
@SuppressLint({"ResourceAsColor", "InflateParams"}) public class MeetingFragmentN extends
         BaseFragment implements OnClickListener {
	private static final String TAG = "MeetingFragmentN";
	private View rootView;
	private Activity mActivity;
	ViewPager viewPager;
	TabPageIndicatorAdapter mViewPageAdapter;
	TabPageIndicator mTabPageIndicator;
	private TextView amTextView;
	private TextView pmtTextView;
	private LinearLayout buildingLayout;
	private RelativeLayout include;
	private LinearLayout dateLinearLayout;
	private TextView dateTextView;
	View topContentLl;
	// The date sent with the per-day request. After a pick it holds the picked date with its
	// dashes removed, and comparing against it decides whether isUpdate is set.
	private String selectedDate = DateUtil.getCurrentTime();
	/**
	 * 页面指示器的标题
	 */
	private List<CharSequence> indicatorTitles = new ArrayList<CharSequence>();

	// Gets message 0 after every load and replaces the adapter with a new one, so tabs are rebuilt
	// from the current lists rather than patched.
	private Handler mHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			// A load that ends after the fragment has left its activity (screen closed or rebuilt
			// by the system) has no child fragment manager to build pages with, so it is dropped.
			if (msg.what == 0 && getActivity() != null) {
				Log.i(TAG, "--line234-hysEFDataSet---" + hysEFDataSet);
				Log.i(TAG, "---hyEFDataSet---" + hyEFDataSet);
				Log.i(TAG, "---indicatorTitles---" + indicatorTitles);
				Log.i(TAG, "---indicatorContents---" + indicatorContents);
				mViewPageAdapter =
						new TabPageIndicatorAdapter(getChildFragmentManager());
				viewPager.setAdapter(mViewPageAdapter);
				viewPager.setCurrentItem(0);
				topContentLl.setVisibility(View.VISIBLE);
				mTabPageIndicator.setVisibility(View.VISIBLE);
				mTabPageIndicator.setViewPager(viewPager);
				mViewPageAdapter.notifyDataSetChanged();
			}
		}
	};

	// hysEFDataSet holds the rows grouped into pages; hyEFDataSet holds the per-day rows passed
	// whole to every page fragment.
	private EFDataSet hysEFDataSet;
	private EFDataSet hyEFDataSet;
	/**
	 * 页面的显示内容，Map中Key为Indicator的标题，Value为Fragment使用的数据
	 */
	private List<HashMap<CharSequence, List<ESPRowSet>>> indicatorContents = new ArrayList<HashMap<CharSequence, List<ESPRowSet>>>();
	StubObject mMenuItem;
	String titleStr;
	boolean isClicked;
	boolean isUpdate;

	public MeetingFragmentN() {
	}

	// When the system recreates the fragment through the empty constructor, onCreateView reads
	// these two values back from the saved state bundle instead.
	public MeetingFragmentN(StubObject menuItem, String title) {
		mMenuItem = menuItem;
		titleStr = title;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.meeting_n, container, false);
		include = (RelativeLayout) rootView.findViewById(R.id.include);
		buildingLayout = (LinearLayout) rootView
				.findViewById(R.id.building_layout);
		topContentLl = rootView.findViewById(R.id.building_layout);
		if (isAlone()) {
			include.setVisibility(View.VISIBLE);
		} else {
			include.setVisibility(View.GONE);
		}
		include.setBackgroundResource(R.color.red_ios);
		TextView title = (TextView) rootView.findViewById(R.id.fragmenttitle);

		title.setText("会议管理");
		title.setTextColor(Color.WHITE);

		LinearLayout leftbacklayout = (LinearLayout) rootView
				.findViewById(R.id.leftbacklayout);
		leftbacklayout.setVisibility(View.VISIBLE);
		leftbacklayout.setOnClickListener(new OnClickListener() {

			@Override public void onClick(View v) {
				getActivity().finish();

			}
		});

		// The button stays hidden here and in onVisible, and its date listener only dismisses the
		// window without changing selectedDate.
		final Button buttonRight = (Button) rootView
				.findViewById(R.id.closeButton);
		buttonRight.setVisibility(View.INVISIBLE);
		buttonRight.setBackgroundResource(R.drawable.rightmenu);
		buttonRight.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				final DateWindows dateWindows = new DateWindows(getActivity(), v);
				dateWindows.setDateOnclickListener(new DateWindows.DateOnclickListener() {
					/**
					 * 日期点击事件
					 *
					 * @param selectDate
					 */
					@Override
					public void ondateCalendarClick(String selectDate) {
						dateWindows.dismiss();
					}
				});
			}
		});

		if (savedInstanceState != null) {
			mMenuItem = (StubObject) savedInstanceState.getSerializable("databack");
			titleStr = (String) savedInstanceState.getSerializable("title");
		}

		initView(inflater, container, savedInstanceState);
		initListener();

		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	private void initListener() {
		mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				Log.i(TAG, "---onPageSelected---" + arg0);

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// Reads colours through mActivity, which onAttach assigns, so the fragment must be attached
	// before its view is built. The date label starts at today and morning is shown as selected.
	private void initView(LayoutInflater inflater, ViewGroup container,
						  Bundle savedInstanceState) {
		viewPager = (ViewPager) rootView.findViewById(R.id.metting_pager);
		mTabPageIndicator= (TabPageIndicator) rootView.findViewById(R.id.indicator);
		dateLinearLayout = (LinearLayout) rootView.findViewById(R.id.date_ll);
		dateTextView = (TextView) rootView.findViewById(R.id.date_textView);
		dateTextView
				.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		dateLinearLayout.setOnClickListener(this);

		amTextView = (TextView) rootView.findViewById(R.id.meeting_am);
		amTextView.setTextColor(mActivity.getResources().getColor(R.color.white));
		pmtTextView = (TextView) rootView.findViewById(R.id.meeting_pm);
		pmtTextView.setTextColor(mActivity.getResources().getColor(R.color.black));

		amTextView.setOnClickListener(this);
		pmtTextView.setOnClickListener(this);
	}


	/**
	 * 网络请求
	 */
	public void loadData() {
		new AsyncTask<Void, Void, JResponseObject>() {

			@Override protected void onPreExecute() {
				super.onPreExecute();
				LoadingDataUtilBlack.show(getActivity());

			}

			// Both requests run one after the other on the worker thread. hyEFDataSet is assigned
			// here, and a failed request clears it, so no earlier day's meetings remain.
			@Override protected JResponseObject doInBackground(Void... params) {
				JResponseObject hysRO = HessionRequestUtil.getHYSZD(getActivity(),
						"HY_HYSZD", "达州");
				JResponseObject hyRO = HessionRequestUtil.getHyzdByDay(getActivity(),
						selectedDate);
				hyEFDataSet = null;
				if (hyRO != null) {
					EFMDMDataModel hyDataModel = (EFMDMDataModel) hyRO.getResponseObject();
					hyEFDataSet = hyDataModel.getDCTDataSet();
				}
				return hysRO;
			}

			// On the main thread. If the first request returned null, grouping is skipped and the
			// previous titles and contents stay, yet the handler still rebuilds the pages from
			// them.
			@Override protected void onPostExecute(JResponseObject result) {
				if (result != null) {
					EFMDMDataModel dataModel =
							(EFMDMDataModel) ((EFMDMDataModel) result
									.getResponseObject());
					hysEFDataSet = dataModel.getDCTDataSet();
					calcIndicatorTitle(hysEFDataSet);
				}
				LoadingDataUtilBlack.dismiss();
				mHandler.sendEmptyMessage(0);
			}
		}.execute();
	}


	/**
	 * 计算Page标题
	 */
	private void calcIndicatorTitle(EFDataSet hysEFDataSet) {
		if (hysEFDataSet == null || hysEFDataSet.getRowSetList() == null) {
			return;// 如果数据为空，直接退出
		}
		// Clearing only after the null check keeps old pages when no rows arrive. Titles keep
		// first-seen order without duplicates, and rows lacking F_HYSDDMC fall under an
		// empty-string title. For rows named A, B, A the titles become [A, B].
		indicatorTitles.clear();
		for (ESPRowSet set : hysEFDataSet.getRowSetList()) {
			String hysDDMC = set.getString("F_HYSDDMC", "");
			Log.i(TAG, "---hysDDMC---" + hysDDMC);
			if (!indicatorTitles.contains(hysDDMC)) {
				indicatorTitles.add(hysDDMC);
			}
		}
		// 计算页面的显示内容
		indicatorContents.clear();
		// One single-entry map per title at the title's index, so index i of both lists describes
		// page i. Continuing the example, contents become [{A: [row1, row3]}, {B: [row2]}].
		for (CharSequence keyWord : indicatorTitles) {
			HashMap<CharSequence, List<ESPRowSet>> map = new HashMap<CharSequence,
					List<ESPRowSet>>();
			List<ESPRowSet> hysChild = new ArrayList<ESPRowSet>();
			for (ESPRowSet hys : hysEFDataSet.getRowSetList()) {
				if (keyWord.equals(hys.getString("F_HYSDDMC", ""))) {
					hysChild.add(hys);
				}
			}
			map.put(keyWord, hysChild);
			indicatorContents.add(map);
		}
	}

	// The load starts before the view exists; the handler later relies on viewPager, topContentLl
	// and mTabPageIndicator, which onCreateView sets up.
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
		loadData();
	}

	// Marks morning by swapping text and background colours with the afternoon label; setPmColor
	// is the mirror image.
	public void setAmColor() {
		amTextView.setTextColor(mActivity.getResources().getColor(
				R.color.white));
		amTextView.setBackgroundResource(R.color.red);
		pmtTextView.setTextColor(mActivity.getResources().getColor(
				R.color.black));
		pmtTextView.setBackgroundResource(R.color.white);

	}

	private void setPmColor() {
		amTextView.setBackgroundResource(R.color.white);
		amTextView.setTextColor(mActivity.getResources().getColor(
				R.color.black));
		pmtTextView.setBackgroundResource(R.color.red);
		pmtTextView.setTextColor(mActivity.getResources().getColor(
				R.color.white));
	}

	@Override public void onVisible() {
		if (hysEFDataSet == null) {
		}
		rootView.findViewById(R.id.meeting_date).setVisibility(View.INVISIBLE);
		final Button buttonRight = (Button) rootView
				.findViewById(R.id.closeButton);
		buttonRight.setVisibility(View.INVISIBLE);
	}

	// The AM and PM branches recolour first, then pass 0 or 1 to changeData.
	@Override public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.meeting_back) {
			getActivity().finish();
		} else if (id == R.id.meeting_date) {

		} else if (id == R.id.meeting_am) {
			setAmColor();
			changeData(0);
		} else if (id == R.id.meeting_pm) {
			setPmColor();
			changeData(1);
		} else if (id == R.id.date_ll) {
			final DateWindows dateWindows = new DateWindows(getActivity(), v);
			dateWindows.setDateOnclickListener(new DateWindows.DateOnclickListener() {
				/**
				 * 日期点击事件
				 *
				 * @param selectDate
				 */
				@Override
				public void ondateCalendarClick(String selectDate) {
					dateTextView.setText(selectDate);
					// Expects three dash-separated parts and joins them, so a yyyy-MM-dd pick
					// becomes yyyyMMdd, the form stored in selectedDate and sent with the request.
					String[] ymd = selectDate.split("-");
					String tempDate = ymd[0] + ymd[1] + ymd[2];
					// isUpdate is set only when the date changed, but loadData runs either way.
					// Once set it stays set, so every later page instantiation swaps in a new
					// fragment.
					if(!tempDate.equals(selectedDate)) {
						isUpdate = true;
					}
					selectedDate = tempDate;
					//请求服务器，更新数据
					loadData();

					dateWindows.dismiss();
					Log.i(TAG,
							"点击的日期：" + selectedDate);
				}
			});
		}
	}
	//0上午1下午
	int curSelectAMorPM = 0;
	/**
	 * 改变数据
	 */
	private void changeData(int i) {
		// isClicked makes setPrimaryItem re-apply the chosen half to each page that later becomes
		// primary, so swiping keeps the choice; before any click pages keep the half they were
		// built with.
		isClicked = true;
		curSelectAMorPM = i;
		// 没有页面时不存在当前显示的Fragment
		if (fragment != null) {
			fragment.changeDatabyTime(curSelectAMorPM);
		}

	}

	// The page last reported by setPrimaryItem; null until the pager has shown a page.
	MeetingFragContent fragment;

	// Supplies one MeetingFragContent per title. Returning POSITION_NONE from getItemPosition
	// makes the pager drop and re-request every page on a data change.
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		private FragmentManager fm;

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		/**
		 * 监听当前展示页面
		 *
		 * @param container
		 * @param position
		 * @param object
		 */
		@Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Called for the page in view, often repeatedly; keeping it lets changeData reach the
			// shown page directly.
			fragment = (MeetingFragContent) object;
			if (isClicked) {
				fragment.changeDatabyTime(curSelectAMorPM);
			}
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment with this position's tag
			// exists. The page gets its title's rows, the whole per-day set and the current half.
			Log.i(TAG, "----getItem---" + position);

			HashMap<CharSequence, List<ESPRowSet>> map =
					indicatorContents.get(position);
			List<ESPRowSet> hysESPRowSet =
					map.get(indicatorTitles.get(position).toString());
			MeetingFragContent fragment =
					new MeetingFragContent(MeetingFragmentN.this, hysESPRowSet,
							hyEFDataSet, curSelectAMorPM);
			Bundle args = new Bundle();
			args.putString("arg", indicatorTitles.get(position).toString());
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Log.i(TAG, "---title---" +
					indicatorTitles.get(position % indicatorTitles.size()));
			return indicatorTitles.get(position % indicatorTitles.size());
		}

		@Override
		public int getCount() {
			return indicatorTitles.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override public Object instantiateItem(ViewGroup container, int position) {
			Log.i(TAG, "---instantiateItem---" + position);
			// FragmentPagerAdapter reattaches a fragment found under the same tag, keeping its old
			// rows; after a date change this replaces it with one built from the new lists.
			MeetingFragContent fragment = (MeetingFragContent) super.instantiateItem(container, position);
			final String fragmentTag = fragment.getTag();
			if (isUpdate) {
				Log.i(TAG,"---isUpdate---"+isUpdate);
				FragmentTransaction ft = fm.beginTransaction();
				//删除
				ft.remove(fragment);

				//增加
				HashMap<CharSequence, List<ESPRowSet>> map = indicatorContents.get(position);
				List<ESPRowSet> hysESPRowSet = map.get(indicatorTitles.get(position).toString());
				fragment = new MeetingFragContent(MeetingFragmentN.this, hysESPRowSet, hyEFDataSet, curSelectAMorPM);
				// Reusing the old tag keeps the adapter's tag lookup pointing at the new fragment;
				// remove and add commit in one transaction.
				ft.add(container.getId(), fragment, fragmentTag);
				ft.attach(fragment);
				ft.commit();
			}
			return fragment;
		}
	}
}
