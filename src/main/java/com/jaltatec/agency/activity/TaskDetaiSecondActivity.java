/*
 * Shows one document's details, loaded in the background with the "value" parameter from the
 * "dataSource" bundle. The bundle's "type" picks both the request and the rendering. "html" puts
 * the Html field of the first CONTRACT row into a WebView. "form" turns the CONTRACT data set into
 * one collapsible section per row, each holding a table built by TableGenerator. initView must
 * read the bundle before initData decides whether to load.
 */
package com.jaltatec.agency.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.activity.AbActivity;
import com.jaltatec.agency.utils.TableGenerator;
import com.jaltatec.agency.utils.TaskDataParser;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.forwechat.BaseApp;
import com.jaltatec.http.utils.GetContractData;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.LoadingDataUtilBlack;
import com.jaltatec.view.titlebar.AbTitleBar;

import java.util.ArrayList;
import java.util.List;

public class TaskDetaiSecondActivity extends AbActivity implements View.OnClickListener {
    /**
     * Key under which this activity is registered with BaseApp.actManager and removed again when
     * the back logo is tapped.
     */
    private static final String TAG = "TaskDetailsecondActivity";
    String itemId;
    LinearLayout scrollLinearLayout;
    AbTitleBar mTitleBar;
    //当前用户ID
    String usereId;
    //当前人姓名
    String userName;
    //密码
    String password;
    /**
     * Taken from the bundle's "data" entry; stays null when the bundle is missing.
     */
    EFRowSet flowRowSet = null;
    private TableGenerator tableGenerator;
    private EFDataSet tableDataSet;
    private TaskDataParser taskDataParser;
    String value;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApp.actManager.putActivity(TAG, this);
        setAbContentView(R.layout.task_detail_dynamic_activity);
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mTitleBar = getTitleBar();
        mTitleBar.setTitleText("单据信息");
        mTitleBar.setTitleTextColor(android.graphics.Color.WHITE);
        mTitleBar.setLogo(R.drawable.ef_title_view_back);
        mTitleBar.setTitleBarBackground(R.color.red_ios);
        mTitleBar.clearRightView();
        mTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        mTitleBar.setLogoOnClickListener(this);
        // Without the bundle, type and value stay null, so initData shows the failure toast and
        // nothing is fetched.
        Bundle bundle = getIntent().getBundleExtra("dataSource");
        if (bundle != null) {
            flowRowSet = (EFRowSet) bundle.getSerializable("data");
            type = (String) bundle.getSerializable("type");//判断是否是html代码
            value = (String) bundle.getSerializable("value");//用于请求数据的参数
        }
        scrollLinearLayout = (LinearLayout) findViewById(R.id.scrollLinearLayout);
        tableGenerator = new TableGenerator(this);
        taskDataParser = new TaskDataParser();
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.agency_bottom_container);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        usereId = EnvironmentVariable.getProperty("chatUserId");
        userName = EnvironmentVariable.getUserName();
        password = EnvironmentVariable.getProperty("chatPassword");
        // Only value is checked here; type is read later on the background thread, where it
        // decides the request.
        if (value != null) {
            Log.i(TAG, "value:" + value);
            //用value访问网络显示数据
            loadDataByNet();
        } else {
            Toast.makeText(TaskDetaiSecondActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == mTitleBar.getLogoView()) {
            BaseApp.actManager.removeActivity(TAG);
        }
    }

    /**
     * 展开与隐藏子布局
     *
     * @param gridLay
     * @param arrowImg
     * @param textTitle
     */
    private void showOrHideGridLay(LinearLayout gridLay, ImageView arrowImg, TextView textTitle) {
        if (gridLay.getChildCount() == 0) {
            TextView testTextView = new TextView(this);
            testTextView.setText("test");
            gridLay.addView(testTextView);
        }
        // VISIBLE becomes GONE with the grey title and down arrow, and GONE becomes VISIBLE with
        // the highlight title and up arrow; INVISIBLE matches neither branch and is left
        // unchanged.
        if (gridLay.getVisibility() == View.VISIBLE) {
            gridLay.setVisibility(View.GONE);
            textTitle.setTextColor(getResources().getColor(R.color.shenhui));
            arrowImg.setImageDrawable(getResources().getDrawable(R.drawable.bills_dowm));

        } else if (gridLay.getVisibility() == View.GONE) {
            gridLay.setVisibility(View.VISIBLE);
            textTitle.setTextColor(getResources().getColor(R.color.billdetail_title));
            arrowImg.setImageDrawable(getResources().getDrawable(R.drawable.bills_top));

        }
    }

    /***
     * 初始化网络数据
     */
    private void loadDataByNet() {
        new AsyncTask<Void, Void, JResponseObject>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading indicator is shown on the UI thread and dismissed at the end of
                // onPostExecute, whether or not a result arrived.
                LoadingDataUtilBlack.show(TaskDetaiSecondActivity.this);
            }

            @Override
            protected JResponseObject doInBackground(Void... params) {
                JResponseObject RO = null;
                // "form" and "html" each call their own request; any other type leaves RO null, so
                // onPostExecute renders nothing.
                if (type.equals("form")) {
                    RO = GetContractData.getSecondDate(value);
                } else if (type.equals("html")) {
                    RO = GetContractData.gethtmlDate(value);
                }
                return RO;
            }

            @Override
            protected void onPostExecute(JResponseObject result) {
                super.onPostExecute(result);
                if (result != null) {
                    List<EFDataSet> dataSetList = new ArrayList<>();
                    // Both renderings read the data set stored under "CONTRACT" in the response
                    // map.
                    EFDataSet rootDataSet = (EFDataSet) result.getResponseMap().get("CONTRACT");
                    if (type.equals("html")) {
                        String str = "";
                        // A missing or empty CONTRACT set leaves str as "", so the WebView loads
                        // an empty page.
                        if (rootDataSet != null && rootDataSet.getRowSetList() != null
                                && rootDataSet.getRowSetList().size() > 0) {
                            str = ((EFRowSet) rootDataSet.getRowSetList().get(0)).getString("Html", "");
                        }
                        System.out.println("html:" + str);
                        WebView webView = new WebView(TaskDetaiSecondActivity.this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                        webView.setLayoutParams(lp);
                        //设置可以支持缩放
                        webView.getSettings().setSupportZoom(true);
                        webView.getSettings().setBuiltInZoomControls(true);
                        // Zoom and built-in zoom controls are enabled, and JavaScript is turned
                        // on, before the page is loaded.
                        webView.getSettings().setJavaScriptEnabled(true);

                        // 动态加载网页源代码,baseUrl和historyUrl为空
                        webView.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
                        scrollLinearLayout.addView(webView);


                    } else {

                        // Reaching this branch means the type was "form", since any other non-html
                        // type produced a null result above.
                        tableDataSet = taskDataParser.parseFormData(rootDataSet);

                        List<EFRowSet> rowSetList = tableDataSet.getRowSetArray();
                        LayoutInflater inflater = getLayoutInflater();
                        //根据大小生成相同的layout
                        for (int i = 0; i < rowSetList.size(); i++) {
                            final EFRowSet tableEfRowSet = rowSetList.get(i);
                            // Inflated with scrollLinearLayout as parent but not attached, so its
                            // layout params resolve against it; the explicit addView below then
                            // attaches it.
                            final ViewGroup oneLayout = (ViewGroup) inflater.inflate(
                                    R.layout.task_detail_dynamic_activity_one_item, scrollLinearLayout, false);
                            RelativeLayout oaTitleRelaLay = (RelativeLayout) oneLayout.findViewById(R.id.oa_parenttitle);
                            final LinearLayout oneLayout1 = (LinearLayout) oneLayout.findViewById(R.id.contentLinearLayout);
                            final TextView titleTextView = (TextView) oneLayout.findViewById(R.id.one_title);
                            String TitleStr = tableEfRowSet.getString("title", "");
                            // Each section view is tagged with its row index, so section i carries
                            // tag i.
                            oneLayout.setTag(i);
                            titleTextView.setText(TitleStr);

                            scrollLinearLayout.addView(oneLayout);
                            //点击展开布局
                            oaTitleRelaLay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ImageView arrowImgv = (ImageView) oneLayout.findViewById(R.id.img_arrow1);
                                    TextView textTitle = (TextView) oneLayout.findViewById(R.id.one_title);
                                    showOrHideGridLay(oneLayout1, arrowImgv, textTitle);
                                }
                            });


                            // The table is sized to the display width in pixels and placed inside
                            // the section's content layout, so it shows and hides with that
                            // layout.
                            ViewGroup mTabLayout = tableGenerator.generateTable(tableEfRowSet,
                                    getWindowManager().getDefaultDisplay().getWidth());

                            oneLayout1.addView(mTabLayout);
                        }


                    }

                }
                LoadingDataUtilBlack.dismiss();
            }
        }.execute();
    }
}
