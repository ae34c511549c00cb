/*
 * Shows the details of one approval document in six collapsible sections. onCreate reads the row
 * passed in the intent's "dataSource" bundle, wires the section headers, then starts a background
 * request. The system type ("OA" or "CONTRACT") picks which service call is made, and the
 * response's data set for that type fills the sections by row index. The fourth section is drawn
 * as a two-row fixed-header table built in the shared attr array; every other section gets grids
 * from GridGeneratorPact. initView must run before initData, because initData depends on
 * flowRowSet, itemId and systemType being set.
 */
package com.jaltatec.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.adapter.MatrixTableAdapter;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.forwechat.BaseApp;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.DownAttachUtil;
import com.jaltatec.util.GridGeneratorPact;
import com.jaltatec.util.LoadingDataUtilBlack;
import com.jaltatec.view.titlebar.AbTitleBar;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 合同单据详细信息
 */
public class ContractDetailActivity extends AbActivity implements OnClickListener {
    /**
     * Key under which this screen is registered with BaseApp.actManager in onCreate and removed
     * when the title logo is tapped.
     */
    private final static String TAG = "TaskDetailActivity";

    // 自定义的头部
    AbTitleBar mTitleBar;

    /**
     * Taken from the row's "itemid" field, with "" when the field is absent, and sent as the
     * document id in both request types.
     */
    String itemId;
    /**
     * Chooses the request in doInBackground and the response map key in onPostExecute.
     */
    String systemType;
    String usereId, userName, password;
    /**
     * Stays null when the intent carries no "dataSource" bundle; initData then only shows a
     * failure toast.
     */
    EFRowSet flowRowSet = null;
    /**
     * Cells for the fixed-header table: row 0 comes from the first child list of section index 3,
     * row 1 from the second.
     */
    String attr[][];

    ImageView arrowImageView1;
    ImageView arrowImageView2;
    ImageView arrowImageView3;
    ImageView arrowImageView4;
    ImageView arrowImageView5;
    ImageView arrowImageView6;

    TextView title1;
    TextView title2;
    TextView title3;
    TextView title4;
    TextView title5;
    TextView title6;

    LinearLayout linearLayout1;
    LinearLayout linearLayout2;
    LinearLayout linearLayout3;
    LinearLayout linearLayout4;
    LinearLayout linearLayout5;
    LinearLayout linearLayout6;

    GridGeneratorPact gridGenerator;

    RelativeLayout lay1, lay2, lay3, lay4, lay5, lay6;

    /**
     * Holds the six section headers so that one loop can give them all the same click listener.
     */
    RelativeLayout[] reLayouts;

    TableFixHeaders tableFixHeaders;


    public ContractDetailActivity() {
        // 2 rows by 6 columns, matching the two indexes and six td columns that builderForm
        // writes.
        attr = new String[2][6];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under TAG so that the logo tap in onClick can remove it by the same key.
        BaseApp.actManager.putActivity(TAG, this);
        setAbContentView(com.jaltatec.ospmobilelib.R.layout.contract_detailinfo);

        initView();
        initData();
    }

    private void initView() {
        // 获取自定义标题栏
        mTitleBar = getTitleBar();
        mTitleBar.setTitleText("单据信息");
        mTitleBar.setTitleTextColor(Color.WHITE);
        mTitleBar.setLogo(R.drawable.ef_title_view_back);
        mTitleBar.setTitleBarBackground(R.color.red_ios);
        mTitleBar.clearRightView();
        mTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        mTitleBar.setLogoOnClickListener(this);

        // Without the bundle, itemId and systemType also stay null; initData checks only
        // flowRowSet to stop the network call.
        Bundle dataBundle = getIntent().getBundleExtra("dataSource");
        if (dataBundle != null) {
            flowRowSet = (EFRowSet) dataBundle.getSerializable("data");
            systemType = (String) dataBundle.getSerializable("system");

            itemId = flowRowSet.getString("itemid", "");
        }

        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        title3 = (TextView) findViewById(R.id.title3);
        title4 = (TextView) findViewById(R.id.title4);
        title5 = (TextView) findViewById(R.id.title5);
        title6 = (TextView) findViewById(R.id.title6);


        title1.setText("基础信息");
        title2.setText("显示全部");
        title3.setText("扩展字段");
        title4.setText("相对人信息");
        title5.setText("标的明细");
        title6.setText("审查审批");

        // 设置父导航选项界面布局事件
        lay1 = (RelativeLayout) findViewById(R.id.bills_lay1);
        lay2 = (RelativeLayout) findViewById(R.id.bills_lay2);
        lay3 = (RelativeLayout) findViewById(R.id.bills_lay3);
        lay4 = (RelativeLayout) findViewById(R.id.bills_lay4);
        lay5 = (RelativeLayout) findViewById(R.id.bills_lay5);
        lay6 = (RelativeLayout) findViewById(R.id.bills_lay6);
        // Only the sixth header is forced visible here; the others keep the visibility set in the
        // layout.
        lay6.setVisibility(View.VISIBLE);

        tableFixHeaders = (TableFixHeaders) findViewById(R.id.table);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearlayout1);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearlayout2);
        linearLayout3 = (LinearLayout) findViewById(R.id.linearlayout3);
        linearLayout4 = (LinearLayout) findViewById(R.id.linearlayout4);
        linearLayout5 = (LinearLayout) findViewById(R.id.linearlayout5);
        linearLayout6 = (LinearLayout) findViewById(R.id.linearlayout6);


        arrowImageView1 = (ImageView) findViewById(R.id.bills_arrow1);
        arrowImageView2 = (ImageView) findViewById(R.id.bills_arrow2);
        arrowImageView3 = (ImageView) findViewById(R.id.bills_arrow3);
        arrowImageView4 = (ImageView) findViewById(R.id.bills_arrow4);
        arrowImageView5 = (ImageView) findViewById(R.id.bills_arrow5);
        arrowImageView6 = (ImageView) findViewById(R.id.bills_arrow6);


        // 给RelativeLayout 注册监听事件
        reLayouts = new RelativeLayout[6];
        reLayouts[0] = lay1;
        reLayouts[1] = lay2;
        reLayouts[2] = lay3;
        reLayouts[3] = lay4;
        reLayouts[4] = lay5;
        reLayouts[5] = lay6;

        // Every header shares this activity as its listener, and onClick tells them apart by view
        // id.
        for (RelativeLayout relativeLayout : reLayouts) {
            relativeLayout.setOnClickListener(this);
        }

        // grid 生成器
        gridGenerator = new GridGeneratorPact(this);
    }

    private void initData() {
        // Stored in fields because getOADate, which runs on the background thread, sends the user
        // id and password.
        usereId = EnvironmentVariable.getProperty("chatUserId");
        userName = EnvironmentVariable.getUserName();
        password = EnvironmentVariable.getProperty("chatPassword");
        if (flowRowSet != null) {
            Log.i(TAG, itemId);
            Log.i(TAG, "systemtype:" + systemType);
            loadDataByNet();
        } else {
            Toast.makeText(this, "获取数据失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The logo is matched by identity before the section ids are checked.
        if (v == mTitleBar.getLogoView()) {
            BaseApp.actManager.removeActivity(TAG);
        } else if (id == R.id.bills_lay1) {
            showOrHideGridLay(linearLayout1, arrowImageView1, title1);
        } else if (id == R.id.bills_lay2) {
            showOrHideGridLay(linearLayout2, arrowImageView2, title2);
        } else if (id == R.id.bills_lay3) {
            showOrHideGridLay(linearLayout3, arrowImageView3, title3);
        } else if (id == R.id.bills_lay4) {
            showOrHideGridLay(linearLayout4, arrowImageView4, title4);
        } else if (id == R.id.bills_lay5) {
            showOrHideGridLay(linearLayout5, arrowImageView5, title5);
        } else if (id == R.id.bills_lay6) {
            showOrHideGridLay(linearLayout6, arrowImageView6, title6);
        }

    }

    private void showOrHideGridLay(LinearLayout linearLayout, ImageView imageView,
                                   TextView textView) {
        // Switches only between VISIBLE and GONE. For example, a visible body is hidden, its title
        // turns grey and its arrow points down. A body that is INVISIBLE is left unchanged.
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
            textView.setTextColor(getResources().getColor(R.color.shenhui));
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.bills_dowm));

        } else if (linearLayout.getVisibility() == View.GONE) {
            linearLayout.setVisibility(View.VISIBLE);
            textView.setTextColor(getResources().getColor(R.color.billdetail_title));
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.bills_top));

        }
    }

    private void loadDataByNet() {

        // The service call runs in doInBackground, off the UI thread. onPostExecute then fills the
        // views on the UI thread.
        new AsyncTask<Void, Void, JResponseObject>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LoadingDataUtilBlack.show(ContractDetailActivity.this);
            }

            @Override
            protected JResponseObject doInBackground(Void... arg0) {
                JResponseObject RO = null;
                // Any type other than "OA" or "CONTRACT" returns null, so onPostExecute only hides
                // the loading indicator.
                if (systemType.equals("OA")) {
                    // 获取OA单据详细信息
                    RO = getOADate(itemId);
                } else if (systemType.equals("CONTRACT")) {
                    // 获取合同单据详细信息
                    RO = getContactDate(itemId);
                }
                return RO;
            }

            @Override
            protected void onPostExecute(JResponseObject result) {
                super.onPostExecute(result);
                EFDataSet EFDataSet;

                // The result is null when the request threw, because both fetch methods catch the
                // exception, or when the type was unknown.
                if (result != null) {
                    List<EFRowSet> emlValues = new ArrayList<EFRowSet>();
                    Map<String, Map<String, EFDataSet>> responseMap = (Map<String, Map<String, EFDataSet>>) result.getResponseMap();
                    // The response map is keyed by system type, so the data set for this
                    // document's own type is taken.
                    EFDataSet = (EFDataSet) responseMap.get(systemType);
                    // Row i of the data set fills section i+1. When a row is missing, that section
                    // keeps the default title set in initView and gets no content.
                    inintRoInfo(EFDataSet, 0, linearLayout1, title1);
                    inintRoInfo(EFDataSet, 1, linearLayout2, title2);
                    inintRoInfo(EFDataSet, 2, linearLayout3, title3);
                    inintRoInfo(EFDataSet, 3, linearLayout4, title4);
                    inintRoInfo(EFDataSet, 4, linearLayout5, title5);
                    inintRoInfo(EFDataSet, 5, linearLayout6, title6);

                }
                // The loading indicator is dismissed whether or not a result arrived.
                LoadingDataUtilBlack.dismiss();
            }
        }.execute();
    }

    /**
     * Takes row t of the data set, puts its "title" into the section header, gathers the row list
     * of each child data set, and renders each non-null list. It returns early when the data set
     * or its row array is null, or when there are t rows or fewer. For example, with 4 rows and t
     * = 5 the section is left untouched.
     */
    protected void inintRoInfo(EFDataSet eDataSet, int t, LinearLayout linearLayout, TextView titleview) {
        List<List<EFRowSet>> listsLists = new ArrayList<List<EFRowSet>>();
        if (eDataSet == null || eDataSet.getRowSetArray() == null
                || eDataSet.getRowSetArray().size() <= t) {
            return;
        }
        EFRowSet rs = eDataSet.getRowSet(t);
        String title = (String) rs.getDataMap().get("title");
        titleview.setText(title);
        System.out.println("--------------" + title);


        // Each child data set adds one entry, which may be a null list; null entries are skipped
        // when rendering.
        if (rs.getDataSetContList().size() > 0) {
            for (int j = 0; j < rs.getDataSetContList().size(); j++) {
                List<EFRowSet> itemList;
                EFDataSet dtl;
                itemList = new ArrayList<EFRowSet>();
                dtl = (EFDataSet) rs.getDataSetContList().get(j);
                itemList = dtl.getRowSetArray();
                listsLists.add(itemList);
            }

        }

        System.out.println("lists的大小" + listsLists.size());
        if (listsLists.size() > 0) {

            for (int j = 0; j < listsLists.size(); j++) {
                if (listsLists.get(j) != null) {
                    // For the fourth section, each list becomes a table row through builderForm,
                    // with its position j used as the row index. Nothing is added to linearLayout4
                    // in this case.
                    if (t == 3) {
                        builderForm(listsLists.get(j), j);

                    } else {
                        View view = new View(this);
                        // The grid width is the screen width minus 20 pixels. The placeholder View
                        // created on the line above is replaced by the generator's result.
                        view = gridGenerator.generateGrid(
                                listsLists.get(j),
                                getWindowManager().getDefaultDisplay().getWidth()
                                        - 20);
                        // When the generator returns no view, a 30-pixel white spacer is added in
                        // its place.
                        if (view != null) {
                            linearLayout.addView(view);
                        } else {
                            // 分界线
                            View view1 = new View(this);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, 30);
                            view1.setLayoutParams(layoutParams);
                            view1.setBackgroundColor(getResources().getColor(R.color.white));
                            linearLayout.addView(view1);
                        }
                    }
                }

            }
        }

    }


    /**
     * Fills row t of attr from each row set's attributes. Index 0 reads td0 to td5; index 1 reads
     * "title" and td1 to td5, then rebuilds the table adapter. Later row sets overwrite earlier
     * ones, so a list of 3 rows leaves attr[t] holding the third row's values. Any other t writes
     * nothing. Keys that are absent store null cells.
     */
    private void builderForm(List<EFRowSet> rowSets, int t) {

        for (int i = 0; i < rowSets.size(); i++) {
            Map<String, String> map = rowSets.get(i).getAttriMap();

            if (t == 0) {
                for (int k = 0; k < 6; k++) {
                    attr[t][k] = map.get("td" + k);
                }
            } else if (t == 1) {
                attr[t][0] = map.get("title");
                attr[t][1] = map.get("td1");
                attr[t][2] = map.get("td2");
                attr[t][3] = map.get("td3");
                attr[t][4] = map.get("td4");
                attr[t][5] = map.get("td5");
                for (int x = 0; x < 2; x++){
                    for (int y = 0; y < 6; y++)
                        System.out.println(x + " " + y + " " + attr[x][y]);
                }
                // The adapter is created only while handling row 1. Because inintRoInfo calls this
                // method with ascending j, row 0 is already filled by then.
                MatrixTableAdapter<String> matrixTableAdapter = new MatrixTableAdapter<String>(
                        this, attr);
                tableFixHeaders.setAdapter(matrixTableAdapter);
            }

        }

    }

    /**
     * For each row set, adds to linearLayout3 a centred text cell followed by a 1-pixel black
     * line. The text comes from "title" (blue) or else "td0" (black), and stays null when neither
     * key exists.
     */
    private void builderTextview(List<EFRowSet> rowSets) {
        for (EFRowSet eachRS : rowSets) {
            final Map<String, String> map = eachRS.getAttriMap();
            // Declared final so that the click listener below can use it.
            final String url = map.get("value");

            TextView textView = new TextView(this);
            String name = null;
            if (map.containsKey("title")) {
                name = map.get("title");
                textView.setTextColor(Color.BLUE);
            } else if (map.containsKey("td0")) {
                name = map.get("td0");
                textView.setTextColor(Color.BLACK);

            }



            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(0, 0, 0, 3);
            textView.setLayoutParams(layoutParams);
            textView.setText(name);
            textView.setPadding(10, 40, 10, 40);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(getResources().getColor(
                    R.color.billdetail_form1));


            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "364url:" + url);

                    // When the "value" attribute is null or empty, tapping the cell does nothing;
                    // otherwise DownAttachUtil is started for that url.
                    if (url != null && !url.equals("")) {

                        DownAttachUtil attachUtil = new DownAttachUtil(
                                ContractDetailActivity.this, url);
                        attachUtil.taskStart();
                    }
                }
            });

            // 分界线
            View view1 = new View(this);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            view1.setLayoutParams(layoutParams2);
            view1.setBackgroundColor(getResources().getColor(R.color.black));

            linearLayout3.addView(textView);
            linearLayout3.addView(view1);
        }

    }


    /**
     * Builds an OA detail request from the user id, the password, the stored "OATokenId" (default
     * "") and the item id, then calls the service. The call blocks and is made from
     * doInBackground. Any exception is printed and null is returned.
     */
    private JResponseObject getOADate(String itemid) {
        JParamObject PO = JParamObject.Create();
        JResponseObject RO = null;
        String tokenConId = EnvironmentVariable.getProperty(
                "OATokenId", "");
        PO.SetValueByParamName("WB_SYS_KEY", "OA");
        PO.SetValueByParamName("OA_params_userid", usereId);
        PO.SetValueByParamName("OA_params_pwd", password);
        PO.SetValueByParamName("OA_params_type", "db");
        PO.SetValueByParamName("OA_params_tokenIDFromMoblie",
                tokenConId);
        PO.SetValueByParamName("OA_params_itemId", itemid);
        PO.SetValueByParamName("OA_systemmethod", "GetDetailHandler");
        try {
            RO = (JResponseObject) EAI.DAL.SVR("ExternalInterfaceDataService",
                    PO);

            System.out.println("..........");
        } catch (Exception e1) {
            // 链接异常
            e1.printStackTrace();
        }
        return RO;
    }

    /**
     * Same pattern as getOADate for the contract system. It sends the stored "ContractTokenId",
     * type "1" and the item id as the message id, and no user credentials.
     */
    private JResponseObject getContactDate(String itemid) {
        JParamObject PO = JParamObject.Create();
        JResponseObject RO = null;
        String tokenConId = EnvironmentVariable.getProperty(
                "ContractTokenId", "");
        PO.SetValueByParamName("WB_SYS_KEY", "CONTRACT");
        PO.SetValueByParamName("CONTRACT_params_type", "1");
        PO.SetValueByParamName("CONTRACT_params_msgid", itemid);
        PO.SetValueByParamName("CONTRACT_params_tokenIDFromMoblie",
                tokenConId);
        PO.SetValueByParamName("CONTRACT_systemmethod",
                "GetApprovalDetailHandler");
        try {
            RO = (JResponseObject) EAI.DAL.SVR("ExternalInterfaceDataService",
                    PO);

            System.out.println("..........");
        } catch (Exception e1) {
            // 链接异常
            e1.printStackTrace();
        }
        return RO;
    }


}
