/*
 * Shows a grid of meeting rooms for one half of the day, morning or afternoon, built from a room
 * list and a meeting data set handed in by the parent fragment. Each time the fragment becomes
 * visible, calcData walks the room rows, matches meetings to rooms by name, and uses
 * DateUtil.isAmPm to sort each meeting into the morning list, the afternoon list or both. A room
 * with no meeting in a half is still listed there, using its bare room row. bglModels is the list
 * the grid adapter displays, and it is refilled from one of the two half-day lists, chosen by
 * initFlag or by changeDatabyTime. Pulling to refresh asks the parent to reload, and tapping a
 * room whose status is "0" or "1" opens its detail screen.
 */
package com.jaltatec.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaltatec.activity.MeetingDetailActivity;
import com.jaltatec.adapter.CommonAdapter;
import com.jaltatec.adapter.ViewHolder;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.ESPRowSet;
import com.jaltatec.data.model.HYSModel;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.AbStrUtil;
import com.jaltatec.util.DateUtil;
import com.jaltatec.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class MeetingFragContent extends Fragment implements
		PullToRefreshBase.OnRefreshListener<GridView>, AdapterView.OnItemClickListener {
	private static final String TAG = "MeetingFragContent";
	private View rootView;
	private MeetingFragmentN mFragment;
	private PullToRefreshGridView pullToRefreshGridView1;
	private GridView gridView1;
	List<HYSModel> bglModels = new ArrayList<HYSModel>();
	CommonAdapter<HYSModel> gridAdapter;

	private List<ESPRowSet> hysESPRowSets;
	private EFDataSet hyEFDataSet;
	private List<HYSModel> hyPMBGL = new ArrayList<HYSModel>();
	private List<HYSModel> hyAMBGL = new ArrayList<HYSModel>();
	private int initFlag = 0;// 标志判定显示上午还是下午
	public MeetingFragContent() {
	}

	/**
	 * amOrPm is stored as initFlag, where 0 selects the morning list and any other value selects
	 * the afternoon list.
	 */
	public MeetingFragContent(MeetingFragmentN meetingFragment,
			List<ESPRowSet> hysESPRowSet, EFDataSet hyEFDataSet, int amOrPm) {
		this.mFragment = meetingFragment;
		this.hysESPRowSets = hysESPRowSet;
		this.hyEFDataSet = hyEFDataSet;
		this.initFlag = amOrPm;

	}

	/**
	 * Copies each field from the row by column name, using an empty string when a column is
	 * missing, then picks the room image by exact room-name match; a name that matches none of the
	 * cases gets the default image.
	 */
	private HYSModel getHysModel(ESPRowSet hy) {

		HYSModel model = new HYSModel();
		model.setF_EDATE(hy.getString("F_EDATE", ""));
		model.setF_HYBH(hy.getString("F_HYBH", ""));
		model.setF_HYJJ(hy.getString("F_HYJJ", ""));
		model.setF_LRDWMC(hy.getString("F_LRDWMC", ""));
		model.setF_SDATE(hy.getString("F_SDATE", ""));
		model.setF_HYSMC(hy.getString("F_HYSMC", ""));
		model.setF_HYZT(hy.getString("F_HYZT", ""));
		String hys = hy.getString("F_HYSMC", "");// 获取会议室名称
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

        
        rootView = inflater.inflate(R.layout.meeting_workbuild, container, false);
	    pullToRefreshGridView1 = (PullToRefreshGridView) rootView.findViewById(R.id.meeting_work);
        gridView1 = pullToRefreshGridView1.getRefreshableView();
        pullToRefreshGridView1.setOnRefreshListener(this);
        // A drawable of colour 0 is fully transparent, so a tapped cell shows no highlight.
        gridView1.setSelector(new ColorDrawable(0));// 去除GridView的点击背景

		initData();
        pullToRefreshGridView1.onRefreshComplete();
        return rootView;
	}

	// 显示时加载
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.i(TAG, "---setUserVisibleHint---");
		if (isVisibleToUser) {
			Log.i(TAG, "---setUserVisibleHint---isVisibleToUser");
			// The lists are rebuilt on every show, so data changed by a parent reload appears
			// here. The adapter is null when this runs before onCreateView.
			calcData();
			if (gridAdapter != null) {
				gridAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "---onResume---");
		// gridAdapter is set by initData inside onCreateView, which runs before onResume.
		gridAdapter.notifyDataSetChanged();
	}
	/**
	 * Keeps one model per room name, and the first one added wins. For example, with two morning
	 * meetings in the same room, only the one that comes first in the data set is shown.
	 */
	private void addModelToList(List<HYSModel> list, HYSModel model) {
		boolean isAdd = true;
		for (HYSModel hysModel : list) {
			if (hysModel.getF_HYSMC() != null
					&& hysModel.getF_HYSMC().equals(model.getF_HYSMC())) {
				isAdd = false;
				break;
			}
		}
		if (isAdd) {
			list.add(model);
		}

	}

	private void initData() {

		// bglModels is passed to the adapter, and later code clears and refills that same list
		// object.
		gridAdapter = new CommonAdapter<HYSModel>(getActivity(), bglModels,
				R.layout.meeting_items_new) {
			@Override
			public void convert(ViewHolder helper, HYSModel item) {
				helper.setImageResource(R.id.meeting_items_image,
						item.getHysImg());
				helper.setText(R.id.meeting_items_text1, item.getF_HYSMC());// 会议室名称
				helper.setText(R.id.meeting_items_text2, item.getF_LRDWMC());
				helper.setisUsing(R.id.meeting_hyjj, R.id.meeting_used,
						R.id.topinfo, item.getF_HYZT(), item.getF_HYJJ());
				helper.setMeetingTime(R.id.meeting_sdate_edate,
						item.getF_HYZT(),
						DateUtil.getTimeFromStr(item.getF_SDATE()),
						DateUtil.getTimeFromStr(item.getF_EDATE()));
			}
		};
		gridView1.setAdapter(gridAdapter);
		gridView1.setOnItemClickListener(this);

	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// The spinner is stopped at once, because the reload itself is left to the parent.
		// mFragment is null when the no-argument constructor was used.
		pullToRefreshGridView1.onRefreshComplete();
		if (mFragment != null) {
			mFragment.loadData();
		}

	}

	private void calcData() {
		// 格式化数据,遍历会议室
		// initFlag == 0-----上午
		if (hysESPRowSets != null) {
			bglModels.clear();
			hyAMBGL.clear();
			hyPMBGL.clear();
			for (ESPRowSet hys : hysESPRowSets) {// 筛选出会议
				String hysMC = hys.getString("F_HYSMC", "");
					// These flags record whether the room has received a meeting entry in each
					// half of the day.
					boolean isAmHasMeeting = false;
					boolean isPmHasMeeting = false;
				
				if (hyEFDataSet != null && hyEFDataSet.getRowSetList() != null) {

					for (ESPRowSet hy : hyEFDataSet.getRowSetList()) {
						if (hy.getString("F_HYSMC", "").equals(hysMC)) {
							String sdate = hy.getString("F_SDATE", "");
							String edate = hy.getString("F_EDATE", "");
							// A meeting with no start date is skipped, so it does not mark the
							// room as in use.
							if (AbStrUtil.isEmpty(sdate)) {
								continue;
							}
							if ("am".equals(DateUtil.isAmPm(sdate, edate))) {
								initModelLists(0, hy);
								isAmHasMeeting = true;
							} else if ("pm".equals(DateUtil.isAmPm(sdate,
									edate))) {
								initModelLists(1, hy);
								isPmHasMeeting = true;
							} else {
								initModelLists(0, hy);
								isAmHasMeeting = true;
								initModelLists(1, hy);
								isPmHasMeeting = true;
							}
						}
					}
				}
					// Example: if room A has only a morning meeting, the morning list gets that
					// meeting's model and the afternoon list gets room A's own row.
					if (!isAmHasMeeting) {
						initModelLists(0, hys);
					}
					if (!isPmHasMeeting) {
						initModelLists(1, hys);
					}

			}
			Log.i(TAG, "---line260 hyAMBGL---" + hyAMBGL.toString());
			Log.i(TAG, "---line261 hyPMBGL---" + hyPMBGL.toString());
			if (initFlag == 0) {
				bglModels.clear();
				for (HYSModel modelt : hyAMBGL) {
					bglModels.add(modelt);
				}
			} else {
				bglModels.clear();
				for (HYSModel model : hyPMBGL) {
					bglModels.add(model);
				}
			}
		}
	}

	/**
	 * flag 0 goes to the morning list, and any other value goes to the afternoon list.
	 */
	private void initModelLists(int flag, ESPRowSet hy) {
		HYSModel model = getHysModel(hy);
		if (flag == 0) {
			addModelToList(hyAMBGL, model);
		} else {
			addModelToList(hyPMBGL, model);
		}
	}

	/**
	 * Does the same selection as the end of calcData, but without recomputing. It only switches
	 * between the lists built by the last calcData.
	 */
	public void changeDatabyTime(int flag) {

		if (flag == 0) {
			bglModels.clear();
			for (HYSModel model : hyAMBGL) {
				bglModels.add(model);
			}
		} else {
			bglModels.clear();
			for (HYSModel model : hyPMBGL) {
				bglModels.add(model);
			}
		}
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (parent == gridView1) {
			HYSModel model = gridAdapter.getItem(position);
			// Only status "0" or "1" opens the detail screen. putExtra with a model object
			// requires HYSModel to be Serializable or Parcelable.
			if ("0".equals(model.getF_HYZT()) || "1".equals(model.getF_HYZT())) {
				Intent intent = new Intent(getActivity()
						.getApplicationContext(),
						MeetingDetailActivity.class);
				intent.putExtra("hymodel", model);
				startActivity(intent);
			} else {
				ToastUtil.showToast(getActivity(), "此会议室没有会议！");
			}
		}

	}

}
