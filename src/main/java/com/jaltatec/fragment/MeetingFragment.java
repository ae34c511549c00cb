/*
 * Shows the meeting rooms of an office building and a conference building as two swipeable
 * pull-to-refresh grids, split into morning and afternoon views for one chosen date. loadData
 * fetches the room settings and that date's meetings off the main thread. calcData then matches
 * meetings to rooms by room name and sorts the results into four half-day lists, one per building
 * and half-day. changeData copies the selected half-day's lists into bglModels and hylModels,
 * which back the two grid adapters. The AM/PM buttons, the date picker, pull-to-refresh and
 * onVisible all re-enter this pipeline, and tapping a room whose status is "0" or "1" opens
 * MeetingDetailActivity.
 */
package com.jaltatec.fragment;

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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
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
import com.jaltatec.util.ToastUtil;
import com.jaltatec.view.titlebar.AbBottomBar;
import com.jaltatec.view.titlebar.AbTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.landalin.espcomp.DateWindows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 名称：MeetingFragment
 * 描述：会议管理页面，包括办公楼和会议楼
 */
@SuppressLint({"ResourceAsColor", "InflateParams"})
public class MeetingFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<GridView> {
    public static final String TAG = "MeetingFragment";

    private View rootView;
    AbTitleBar mTitleBar;
    AbBottomBar mBottomBar;
    private RelativeLayout include;
    private LinearLayout buildingLayout;
    // 初始化移动条位移量
    private int offset = 0;
    // 初始化当前页卡编号
    private int currIndex = 0;
    // 初始化移动条宽度
    private int bmpW = 0;
    // The two ViewPager pages. pagerAdapter.getCount reads this list's size, so initData fills it
    // before the adapter is attached.
    private List<View> views = null;
    ViewPager viewPager = null;
    // 通过Id 获取可操作对象
    private PullToRefreshGridView pullToRefreshGridView1;
    private GridView gridView1;
    private PullToRefreshGridView pullToRefreshGridView2;
    private GridView gridView2;
    private ImageView imageView;
    private TextView amTextView;
    private TextView pmtTextView;
    private TextView buildvView1;
    private TextView buildvView2;
    // 组建适配器
    CommonAdapter<HYSModel> gridAdapter;
    CommonAdapter<HYSModel> gridAdapter2;

    private List<HYSModel> hyAMBGL = new ArrayList<HYSModel>();// 当日上午办公楼 的会议信息
    private List<HYSModel> hyAMHYL = new ArrayList<HYSModel>();// 当日上午会议楼 的会议信息
    private List<HYSModel> hyPMBGL = new ArrayList<HYSModel>();// 当日下午办公楼 的会议信息
    private List<HYSModel> hyPMHYL = new ArrayList<HYSModel>();// 当日下午会议楼 的会议信息
    // calcData and changeData only clear and refill these two lists in place and then notify the
    // adapters, which were handed these same list objects in initData.
    private List<HYSModel> bglModels = new ArrayList<HYSModel>();// 当前的办公楼的会议信息
    private List<HYSModel> hylModels = new ArrayList<HYSModel>();// 当前的会议楼的会议信息

    // Assigned on the main thread in onPostExecute, and only when the settings request returned a
    // response.
    private EFDataSet hysEFDataSet;// 会议室设定
    // Written from the background thread in doInBackground and read later by calcData on the main
    // thread.
    private EFDataSet hyEFDataSet;// 会议信息


    private LinearLayout dateLinearLayout;// 选择日期的线性布局容器
    private TextView dateTextView;
    // Passed to the per-day meeting request. After a pick in the date window it holds the three
    // dash-separated parts joined without separators.
    private String selectedDate = DateUtil.getCurrentTime();// 用户手动选择的日期

    // 记录上午还是下午 0表示上午，1表示下午；
    private int AM_PM = 0;
    // Kept from onAttach for resource lookups and for the loadData calls made from onVisible and
    // onRefresh.
    private Activity mActivity;


    private ImageView remindView;
    private ImageView userImageView;
    private View view1;
    private View view2;
    private StorageUtil storageUtil;
    StubObject mMenuItem;
    String titleStr;

    // No-argument form used when the system re-creates the fragment; mMenuItem and titleStr are
    // then restored from the bundle in onCreateView.
    public MeetingFragment() {
    }

    /**
     * 重构构造方法，用来接收数据
     *
     * @param menuItem
     * @param title
     */
    public MeetingFragment(StubObject menuItem, String title) {
        mMenuItem = menuItem;
        titleStr = title;
    }

    /**
     * 从服务端读取会议数据
     *
     * @param context
     */
    private void loadData(final Context context) {

        // The meeting request runs first and its result is stored straight into hyEFDataSet from
        // the background thread. Only the room-settings result is passed to onPostExecute. If the
        // meeting request returns null, hyEFDataSet is cleared so no earlier date's meetings remain.
        AsyncTask<Void, Void, JResponseObject> downloadTask = new AsyncTask<Void, Void, JResponseObject>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Each branch of onPostExecute dismisses this indicator, whether the settings
                // request succeeded or not.
                LoadingDataUtilBlack.show(getActivity());
            }

            @Override
            protected JResponseObject doInBackground(Void... method) {
                // 请求 会议室及会议信息
                // 会议室设定信息；
                JResponseObject hysRO = HessionRequestUtil.getHYSZD(context,
                        "HY_HYSZD", "达州");

                // 会议信息
                JResponseObject hyRO = HessionRequestUtil.getHyzdByDay(
                        context, selectedDate);
                // 解析数据；
                hyEFDataSet = null;
                if (hyRO != null) {
                    EFMDMDataModel hyDataModel = (EFMDMDataModel) hyRO
                            .getResponseObject();
                    hyEFDataSet = hyDataModel.getDCTDataSet();
                    if (hyEFDataSet != null && hyEFDataSet.getRowSetList() != null) {
                        // This loop only logs each meeting row's fields and changes no state.
                        for (ESPRowSet rowSet : hyEFDataSet.getRowSetList()) {
                            Log.i(TAG,rowSet.getString("F_HYLX", "")+"--"+
                                    rowSet.getString("F_LRRMC", "")+"--"+
                                    rowSet.getString("F_CRDATE", "")+"--"+
                                    rowSet.getString("F_HYLY", "")+"--"+
                                    rowSet.getString("F_YWZTYHBH", "")+"--"+
                                    rowSet.getString("F_CHDATE", "")+"--"+
                                    rowSet.getString("F_SPZT", "")+"--"+
                                    rowSet.getString("F_HYRS", "")+"--"+
                                    rowSet.getString("F_YWZTYHMC", "")+"--"+
                                    rowSet.getString("F_LRSJ", "")+"--"+
                                    rowSet.getString("F_LRDWMC", "")+"--"+
                                    rowSet.getString("F_HYSMC", "")+"--"+
                                    rowSet.getString("F_SJSDATE", "")+"--"+
                                    rowSet.getString("F_LRDWBH", "")+"--"+
                                    rowSet.getString("_Self_RowSet", "")+"--"+
                                    rowSet.getString("F_HYZT", "")+"--开始时间："+
                                    rowSet.getString("F_SDATE", "")+"--"+
                                    rowSet.getString("F_HYNR", "")+"--"+
                                    rowSet.getString("F_YJRS", "")+"--"+
                                    rowSet.getString("F_HYLXMC", "")+"--"+
                                    rowSet.getString("F_HYJJ", "")+"--"+
                                    rowSet.getString("F_LRRBH", "")+"--"+
                                    rowSet.getString("F_HYSBH", "")+"--"+
                                    rowSet.getString("F_YWZTSJ", "")+"--"+
                                    rowSet.getString("F_HYDDMC", "")+"--"+
                                    rowSet.getString("F_HYDD", "")+"--结束时间："+
                                    rowSet.getString("F_EDATE", "")+"--"+
                                    rowSet.getString("F_HYBH", "")+"--");
                        }
                    }
                }
                // Only the settings response goes back to the main thread. A null here sends
                // onPostExecute to the failure branch even if the meetings loaded.
                return hysRO;
            }

            @Override
            protected void onPostExecute(JResponseObject result) {
                // 解析会议室设定信息
                if (result != null) {
                    EFMDMDataModel dataModel = (EFMDMDataModel) result
                            .getResponseObject();
                    // 会议设定 信息；
                    hysEFDataSet = dataModel.getDCTDataSet();
                    // 解析数据
                    if (hysEFDataSet != null
                            && hysEFDataSet.getRowSetList() != null) {
                        for (ESPRowSet rowSet : hysEFDataSet.getRowSetList()) {
                            Log.i(TAG,"---hys---start---");
                            Log.i(TAG,rowSet.getString("F_CRDATE", ""));
                            Log.i(TAG,rowSet.getString("F_CHDATE", ""));
                            Log.i(TAG,rowSet.getString("F_HYSDDMC", ""));
                            Log.i(TAG,rowSet.getString("F_LXFS", ""));
                            Log.i(TAG,rowSet.getString("F_NOTE", ""));
                            Log.i(TAG,rowSet.getString("F_FJH", ""));
                            Log.i(TAG,rowSet.getString("F_LXR", ""));
                            Log.i(TAG,rowSet.getString("F_ZYZT", ""));
                            Log.i(TAG,rowSet.getString("F_HYSBH", ""));
                            Log.i(TAG,rowSet.getString("F_HYSYSBH", ""));
                            Log.i(TAG,rowSet.getString("F_HYSMC", ""));
                            Log.i(TAG,rowSet.getString("F_RS", ""));
                            Log.i(TAG,rowSet.getString("_Self_RowSet", ""));
                            Log.i(TAG,rowSet.getString("F_GUID", ""));
                            Log.i(TAG,rowSet.getString("F_SYZT", ""));
                            Log.i(TAG,rowSet.getString("F_HYSDD", ""));
                            Log.i(TAG,"---hys---end---");
                        }
                    }
                    // 从hy 提取相关信息；
                    calcData();
                    // Both grids finish refreshing because a pull on either page triggers the same
                    // full reload of both buildings.
                    LoadingDataUtilBlack.dismiss();
                    pullToRefreshGridView1.onRefreshComplete();
                    pullToRefreshGridView2.onRefreshComplete();
                    // 切换界面；
                    if (AM_PM == 0) {
                        // AM_PM is reapplied so the half-day shown before the reload stays
                        // selected. changeData then copies from the lists calcData just rebuilt.
                        setAmColor();
                        changeData(0);
                    } else {
                        setPmColor();
                        changeData(1);
                    }
                } else {
                    // 请求失败时也要结束加载状态
                    LoadingDataUtilBlack.dismiss();
                    pullToRefreshGridView1.onRefreshComplete();
                    pullToRefreshGridView2.onRefreshComplete();
                }
            }
        };
        // Each call creates a new task, so a pull and a date pick made close together each finish,
        // and the later onPostExecute overwrites the lists.
        downloadTask.execute();
    }


    // For each room row in the settings, scans every meeting row with the same room name and files
    // it by half-day using DateUtil.isAmPm on its start and end. A result of "am" or "pm" fills
    // that half only; any other result fills both halves. If no meeting landed in a half, the
    // room's own settings row is filed for that half instead. Example: room A has one meeting
    // classified "am", so A's morning entry comes from the meeting row and its afternoon entry
    // from A's settings row.
    private void calcData() {
        // When the settings dataset is missing, nothing is cleared, so changeData afterwards
        // redisplays the previous results.
        if (hysEFDataSet != null && hysEFDataSet.getRowSetList() != null) {
            bglModels.clear();
            hylModels.clear();
            hyAMBGL.clear();
            hyAMHYL.clear();
            hyPMBGL.clear();
            hyPMHYL.clear();
            for (ESPRowSet hys : hysEFDataSet.getRowSetList()) {
                String hysMC = hys.getString("F_HYSMC", "");
                boolean isAmHasMeeting = false;
                boolean isPmHasMeeting = false;
                // 根据 会议室名称，找到相应的会议信息；
                if (hyEFDataSet != null && hyEFDataSet.getRowSetList() != null) {
                    for (ESPRowSet hy : hyEFDataSet.getRowSetList()) {
                        // Rooms and meetings are joined only by exact equality of the room-name
                        // strings.
                        if (hy.getString("F_HYSMC", "").equals(hysMC)) {
                            String sdate = hy.getString("F_SDATE", "");
                            String edate = hy.getString("F_EDATE", "");
                            if (AbStrUtil.isEmpty(sdate)) {
                                // A meeting with no start time is skipped and so cannot mark the
                                // room as busy in either half.
                                continue;
                            }
                            // 判断上下午，放到相应的集合中；
                            if ("am".equals(DateUtil.isAmPm(sdate, edate))) {
                                initModelLists(0, hy);
                                isAmHasMeeting = true;
                            } else if ("pm".
                                    equals(DateUtil.isAmPm(sdate, edate))) {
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
                // 会议室无会议预订信息；
                if (!isAmHasMeeting) {
                    // Fallback entries for free rooms, built from the settings row rather than a
                    // meeting row.
                    initModelLists(0, hys);
                }
                if (!isPmHasMeeting) {
                    initModelLists(1, hys);
                }
            }
            // The adapters are notified here because initModelLists also writes the morning
            // entries straight into bglModels and hylModels.
            gridAdapter.notifyDataSetChanged();
            gridAdapter2.notifyDataSetChanged();

        }
    }

    // flag 0 is morning and 1 is afternoon. A name containing "办公楼" goes to the office-building
    // lists, and every other name to the conference-building lists. Only the morning branch also
    // appends to the displayed lists, so right after calcData the grids show morning data until
    // changeData runs.
    private void initModelLists(int flag, ESPRowSet hy) {
        HYSModel model = getHysModel(hy);
        if (flag == 0) {// 上午
            if (hy.getString("F_HYSMC", "") != null && hy.getString("F_HYSMC", "").contains("办公楼")) {
                addModelToList(hyAMBGL, model);
                addModelToList(bglModels, model);
            } else {
                addModelToList(hyAMHYL, model);
                addModelToList(hylModels, model);
            }
        } else {// 下午
            if (hy.getString("F_HYSMC", "") != null && hy.getString("F_HYSMC", "").contains("办公楼")) {
                addModelToList(hyPMBGL, model);
            } else {
                addModelToList(hyPMHYL, model);
            }
        }
    }

    // Keeps at most one model per room name, and the first one added wins. Example: if a room has
    // two morning meetings, only the one earlier in the meeting dataset is shown; the later one
    // and the settings fallback are ignored.
    private void addModelToList(List<HYSModel> list, HYSModel model) {
        boolean isAdd = true;
        for (HYSModel hysModel : list) {
            if (hysModel.getF_HYSMC() != null && hysModel.getF_HYSMC().equals(model.getF_HYSMC())) {
                isAdd = false;
                break;
            }
        }
        if (isAdd) {
            list.add(model);
        }

    }

    // Copies the seven displayed fields from either a meeting row or a settings row, then picks
    // the grid image by exact room name. Several office rooms share meetingbgl3, and any name not
    // listed gets meetinghyl1.
    private HYSModel getHysModel(ESPRowSet hy) {
        HYSModel model = new HYSModel();
        model.setF_EDATE(hy.getString("F_EDATE", ""));
        model.setF_HYBH(hy.getString("F_HYBH", ""));
        model.setF_HYJJ(hy.getString("F_HYJJ", ""));
        model.setF_LRDWMC(hy.getString("F_LRDWMC", ""));
        model.setF_SDATE(hy.getString("F_SDATE", ""));
        model.setF_HYSMC(hy.getString("F_HYSMC", ""));
        model.setF_HYZT(hy.getString("F_HYZT", ""));
        // 设置 gridView 中的图片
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
        mActivity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.meeting, null);
        include = (RelativeLayout) rootView.findViewById(R.id.include);
        buildingLayout = (LinearLayout) rootView
                .findViewById(R.id.building_layout);
        // 如果想设置的fragment单独显示，则显示toppanel
        if (isAlone()) {
            include.setVisibility(View.VISIBLE);
        } else {
            // 如果作为首页使用，则隐藏
            include.setVisibility(View.GONE);
        }
        // The top panel gets its background whether or not isAlone() made it visible.
        include.setBackgroundResource(R.color.red_ios);
        // 设置title
        TextView title = (TextView) rootView.findViewById(R.id.fragmenttitle);
        title.setText("会议管理");
        title.setTextColor(Color.WHITE);
        // 后退按钮
        LinearLayout leftbacklayout = (LinearLayout)rootView.findViewById(R.id.leftbacklayout);
        leftbacklayout.setVisibility(View.VISIBLE);
        leftbacklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        final Button buttonRight = (Button) rootView
                .findViewById(R.id.closeButton);
        // The right button is hidden. Its date window only dismisses itself and does not change
        // selectedDate.
        buttonRight.setVisibility(View.INVISIBLE);
        buttonRight.setBackgroundResource(R.drawable.rightmenu);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final DateWindows dateWindows = new DateWindows(getActivity(), v);
                dateWindows.setDateOnclickListener(new DateWindows.DateOnclickListener() {
                    @Override
                    public void ondateCalendarClick(String dateTime) {
                        dateWindows.dismiss();
                    }
                });
            }
        });
        // Uses the same keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            mMenuItem = (StubObject) savedInstanceState.getSerializable("databack");
            titleStr = (String) savedInstanceState.getSerializable("title");
        }
        // initView must run first, because initData attaches adapters to the grids and pager that
        // initView looks up. calcData later relies on the adapters created in initData.
        initView(inflater, container, savedInstanceState);
        initData();
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        // 通过layoutinflater 引入页卡一和页卡二
        view1 = inflater.inflate(R.layout.meeting_workbuild, container, false);
        view2 = inflater.inflate(R.layout.meeting_conferencebuilding, container,
                false);
        viewPager = (ViewPager) rootView.findViewById(R.id.metting_pager);
        storageUtil = new StorageUtil(
                getActivity().getApplicationContext(), "storage");


        amTextView = (TextView) rootView.findViewById(R.id.meeting_am);
        // The starting colors highlight AM and the office tab, matching AM_PM = 0 and page 0.
        amTextView.setTextColor(mActivity.getResources()
                .getColor(R.color.white));
        pmtTextView = (TextView) rootView.findViewById(R.id.meeting_pm);
        pmtTextView.setTextColor(mActivity.getResources()
                .getColor(R.color.black));
        amTextView.setOnClickListener(this);
        pmtTextView.setOnClickListener(this);
        imageView = (ImageView) rootView.findViewById(R.id.meeting_image);
        buildvView1 = (TextView) rootView.findViewById(R.id.office_building);
        buildvView1.setTextColor(mActivity.getResources()
                .getColor(R.color.blue));
        buildvView2 = (TextView) rootView
                .findViewById(R.id.conference_building);
        buildvView2.setTextColor(mActivity.getResources().getColor(
                R.color.black));
        buildvView1.setOnClickListener(new MyqOnClickListener(0));
        buildvView2.setOnClickListener(new MyqOnClickListener(1));
        ViewTreeObserver viewTreeObserver = buildvView1.getViewTreeObserver();
        // Centers the indicator image under the first tab once layout has sizes, then removes
        // itself so it runs only once. Example: tab x 200, tab width 300, image width 100 gives
        // 200 + (300 - 100) / 2 = 300.
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        offset = (int) (buildvView1.getX() + (buildvView1
                                .getWidth() - imageView.getWidth()) / 2);
                        imageView.setX(offset);
                        buildvView1.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
        // Both grids report pulls to this fragment's onRefresh.
        pullToRefreshGridView1 = (PullToRefreshGridView) view1
                .findViewById(R.id.meeting_work);
        gridView1 = pullToRefreshGridView1.getRefreshableView();
        pullToRefreshGridView1.setOnRefreshListener(this);
        gridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pullToRefreshGridView2 = (PullToRefreshGridView) view2
                .findViewById(R.id.meeting_work2);
        gridView2 = pullToRefreshGridView2.getRefreshableView();
        pullToRefreshGridView2.setOnRefreshListener(this);
        gridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // 日期管理；
        dateLinearLayout = (LinearLayout) rootView.findViewById(R.id.date_ll);
        dateTextView = (TextView) rootView.findViewById(R.id.date_textView);
        // Shows today in yyyy-MM-dd, the same dash-separated form the date window writes back and
        // onClick splits.
        dateTextView.setText(new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date()));
        dateLinearLayout.setOnClickListener(this);

    }

    // Builds one adapter per building over bglModels and hylModels, then wires the grids into the
    // pager with page 0 selected.
    private void initData() {
        //office building
        gridAdapter = new CommonAdapter<HYSModel>(getActivity(), bglModels, R.layout.meeting_items_new) {
            @Override
            public void convert(ViewHolder helper, HYSModel item) {
                helper.setImageResource(R.id.meeting_items_image, item.getHysImg());
                helper.setText(R.id.meeting_items_text1, item.getF_HYSMC());
                helper.setText(R.id.meeting_items_text2, item.getF_LRDWMC());
                String status = item.getF_HYZT();
                String topic = item.getF_HYJJ();
                // The meeting status and topic go to the holder together, which decides how the
                // busy state and time are presented for this cell.
                helper.setisUsing(R.id.meeting_hyjj,R.id.meeting_used,R.id.topinfo,status,topic);
                helper.setMeetingTime(R.id.meeting_sdate_edate,status,DateUtil.getTimeFromStr(item.getF_SDATE()),DateUtil.getTimeFromStr(item.getF_EDATE()));
            }
        };
        //conference building
        gridAdapter2 = new CommonAdapter<HYSModel>(getActivity(), hylModels, R.layout.meeting_items2_new) {
            @Override
            public void convert(ViewHolder helper, HYSModel item) {
                helper.setImageResource(R.id.meeting_items_image2, item.getHysImg());
                helper.setText(R.id.meeting_items_text3, item.getF_HYSMC());
                helper.setText(R.id.meeting_items_text4, item.getF_LRDWMC());
                String status = item.getF_HYZT();
                String topic = item.getF_HYJJ();
                helper.setisUsing(R.id.meeting_hyjj2, R.id.meeting_used2,R.id.topinfo2,status,topic);
                helper.setMeetingTime(R.id.meeting_sdate_edate2,status,DateUtil.getTimeFromStr(item.getF_SDATE()),DateUtil.getTimeFromStr(item.getF_EDATE()));

            }
        };
        gridView1.setAdapter(gridAdapter);
        gridView2.setAdapter(gridAdapter2);
        gridView1.setOnItemClickListener(this);
        gridView2.setOnItemClickListener(this);
        // The pager pages are the pull-to-refresh grids themselves, in office then conference
        // order, matching the tab indices 0 and 1.
        views = new ArrayList<View>();
        views.add(pullToRefreshGridView1);
        views.add(pullToRefreshGridView2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    // Pages are fixed views reused rather than rebuilt: instantiateItem adds the stored view and
    // returns it as the key, so isViewFromObject can compare by identity, and destroyItem just
    // detaches it.
    PagerAdapter pagerAdapter = new PagerAdapter() {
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
            container.addView(views.get(position), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return views.get(position);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.meeting_back) {
            getActivity().finish();
        } else if (id == R.id.meeting_date) {
            // 不处理
        } else if (id == R.id.meeting_am) {
            setAmColor();
            changeData(0);// 0表示上午
            // Recorded so a later reload in onPostExecute restores the same half-day.
            AM_PM = 0;// 0表示上午
        } else if (id == R.id.meeting_pm) {
            setPmColor();
            changeData(1);
            AM_PM = 1;// 1表示下午
        } else if (id == R.id.date_ll) {
            final DateWindows dateWindows = new DateWindows(getActivity(), v);
            dateWindows.setDateOnclickListener(new DateWindows.DateOnclickListener() {
                @Override
                public void ondateCalendarClick(String dateTime) {
                    dateTextView.setText(dateTime);
                    // 重新下载当天的会议数据；
                    String[] ymd = dateTime.split("-");
                    // The picker's dash-separated date becomes its three parts concatenated, e.g.
                    // yyyy-MM-dd becomes yyyyMMdd, the form passed to the meeting request.
                    selectedDate = ymd[0] + ymd[1] + ymd[2];
                    // The date label is updated before the reload, so it shows the new date even
                    // if the request then fails.
                    loadData(getActivity());
                    dateWindows.dismiss();
                    Log.i(TAG,"点击的日期："+selectedDate);
                }
            });
        }
    }

    // Replaces the displayed lists with copies of the chosen half-day's cached lists. The caches
    // are separate list objects, so clearing the displayed lists leaves them intact for the next
    // AM/PM switch.
    private void changeData(int flag) {
        if (flag == 0) {// 上午
            // 先制空现有数据，再从上午数据里取；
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
        } else {// 下午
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

    // The grid that was tapped, compared by identity, decides which adapter supplies the model.
    // Only status "0" or "1" opens the detail screen; anything else shows a toast.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        final HYSModel model;
        if (parent == gridView1) {
            model = gridAdapter.getItem(position);
            Log.i(TAG,"---line 486---model:"+model.toString());
            if ("0".equals(model.getF_HYZT()) || "1".equals(model.getF_HYZT())) {
                Intent intent = new Intent(getActivity().getApplicationContext(),
                        MeetingDetailActivity.class);
                intent.putExtra("hymodel", model);
                startActivity(intent);
            } else {
                ToastUtil.showToast(getActivity(), "此会议室没有会议！");
            }
        } else if (parent == gridView2) {
            model = gridAdapter2.getItem(position);
            Log.i(TAG,"--line 445---model:"+model.toString());
            if ("0".equals(model.getF_HYZT()) || "1".equals(model.getF_HYZT())) {
                Intent intent = new Intent(getActivity().getApplicationContext(),
                        MeetingDetailActivity.class);
                intent.putExtra("hymodel", model);
                startActivity(intent);
            } else {
                ToastUtil.showToast(getActivity(), "此会议室没有会议！");
            }

        }

    }

    /**
     * 通过类实现OnPageChangeListener接口&ViewPager的监听事件
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        int one = offset * 2 + bmpW; // 页卡1 -> 页卡 2 偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Keeps the tab colors and the indicator in step when the user swipes. The indicator is
         * centered under the selected child of buildingLayout using the first tab's width for
         * either tab. Example: second tab at x 500, widths 300 and 100 give 500 + 100 = 600.
         */
        @Override
        public void onPageSelected(int position) {
            setTitleColor(position);
            float toX = buildingLayout.getChildAt(position).getX()
                    + (buildvView1.getWidth() - imageView.getWidth()) / 2;
            imageView.setX(toX);
        }

    }

    // Positions other than 0 and 1 leave both tab colors unchanged.
    public void setTitleColor(int potision) {
        if (potision == 0) {
            buildvView1.setTextColor(mActivity.getResources().getColor(
                    R.color.blue));
            buildvView2.setTextColor(mActivity.getResources().getColor(
                    R.color.black));
        } else if (potision == 1) {
            buildvView2.setTextColor(mActivity.getResources().getColor(
                    R.color.blue));
            buildvView1.setTextColor(mActivity.getResources().getColor(
                    R.color.black));
        }
    }

    /**
     * 头标点击监听
     */
    private class MyqOnClickListener implements View.OnClickListener {
        /**
         * Page index this tab selects: 0 for the office building and 1 for the conference
         * building.
         */
        private int index = 0;

        public MyqOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Colors are also set here directly, since onPageSelected does not fire when the
            // tapped tab's page is already current.
            viewPager.setCurrentItem(index);
            setTitleColor(index);
        }
    }

    // Marks AM as selected. setPmColor is its mirror image, and onPostExecute picks between the
    // two from AM_PM.
    public void setAmColor() {

        amTextView.setTextColor(mActivity.getResources()
                .getColor(R.color.white));
        amTextView.setBackgroundResource(R.color.red);
        pmtTextView.setTextColor(mActivity.getResources()
                .getColor(R.color.black));
        pmtTextView.setBackgroundResource(R.color.white);
    }

    private void setPmColor() {
        amTextView.setBackgroundResource(R.color.white);
        amTextView.setTextColor(mActivity.getResources()
                .getColor(R.color.black));
        pmtTextView.setBackgroundResource(R.color.red);
        pmtTextView.setTextColor(mActivity.getResources().getColor(
                R.color.white));
    }

    // Reloads only while either displayed list is empty. Example: if the current half-day has no
    // conference-building rooms at all, every onVisible triggers a new load.
    @Override
    public void onVisible() {
        if (bglModels == null || bglModels.size() == 0 || hylModels == null || hylModels.size() == 0) {
            loadData(mActivity);
        }
        // These controls stay hidden whenever the fragment becomes visible.
        rootView.findViewById(R.id.meeting_date).setVisibility(View.INVISIBLE);
        final Button buttonRight = (Button) rootView
                .findViewById(R.id.closeButton);
        buttonRight.setVisibility(View.INVISIBLE);
    }


    // Pulling either grid reloads both buildings for selectedDate.
    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // 下拉刷新
        loadData(mActivity);
    }

    // Saves the menu item and title under the keys that onCreateView reads back.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("databack", mMenuItem);
        outState.putSerializable("title", titleStr);
    }
}
