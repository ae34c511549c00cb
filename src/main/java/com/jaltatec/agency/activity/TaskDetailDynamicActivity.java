/*
 * Shows the detail of one OA or contract approval item. The launching intent supplies the item row
 * and its system type. A background task then fetches the item's detail from
 * ExternalInterfaceDataService, and the result is laid out as a list of collapsible sections, each
 * holding a table built by TableGenerator. For OA items an extra title-bar button opens
 * OAApprovalActivity, and an OK result from it is passed back to this screen's caller. The
 * activity registers itself in BaseApp.actManager under the key "TaskDetailActivity" and removes
 * that entry when the back logo is tapped or the approval returns OK.
 */
package com.jaltatec.agency.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.forwechat.BaseApp;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.LoadingDataUtilBlack;
import com.jaltatec.view.titlebar.AbTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 任务的详情
 * （OA、合同）一级审批界面
 */
public class TaskDetailDynamicActivity extends AbActivity implements View.OnClickListener {

    private static final String TAG = "TaskDetailActivity";

    /**
     * Row of the task passed in by the caller; it stays null when the intent carries no
     * "dataSource" bundle, and initData then skips the network load.
     */
    EFRowSet flowRowSet = null;
    /**
     * Either "OA" or "CONTRACT" selects which request doInBackground sends; any other value sends
     * no request and produces a null response.
     */
    String systemType;
    String itemId;

    LinearLayout scrollLinearLayout;

    private TableGenerator tableGenerator;
    /**
     * Parsed form data; each of its row sets becomes one collapsible section on screen.
     */
    private EFDataSet tableDataSet;
    private TaskDataParser taskDataParser;

    /**
     * Chat credentials read in initData; only the OA request sends the id and password.
     */
    String usereId;
    String userName;
    String password;

    AbTitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("", "------===========生命周期测试：onCreate");
        // Registers under the same key that onClick and onActivityResult later pass to
        // removeActivity.
        BaseApp.actManager.putActivity("TaskDetailActivity", this);
        setAbContentView(R.layout.task_detail_dynamic_activity);
        // initView must run first, because it fills flowRowSet, systemType and itemId, which
        // initData checks and loadDataByNet reads.
        initView();
        initData();

    }

    @Override
    protected void onStart() {
        Log.i("", "------===========生命周期测试：onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.i("", "------===========生命周期测试：onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {

        Log.i("", "------===========生命周期测试：onResume");

        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i("", "------===========生命周期测试：onPause");
        super.onPause();
    }


    @Override
    protected void onStop() {
        Log.i("", "------===========生命周期测试：onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i("", "------===========生命周期测试：onDestroy");
        super.onDestroy();

    }

    private void initView() {
        mTitleBar = this.getTitleBar();
        mTitleBar.setTitleText("单据信息");
        mTitleBar.setTitleTextColor(Color.WHITE);
        mTitleBar.setLogo(R.drawable.ef_title_view_back);
        mTitleBar.setTitleBarBackground(R.color.red_ios);
        mTitleBar.clearRightView();
        mTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        mTitleBar.setLogoOnClickListener(this);
        // The caller packs the row under "data" and the system type under "system" inside a bundle
        // extra named "dataSource".
        Bundle bundleData = getIntent().getBundleExtra("dataSource");
        if (bundleData != null) {
            flowRowSet = (EFRowSet) bundleData.getSerializable("data");
            systemType = (String) bundleData.getSerializable("system");
            itemId = flowRowSet.getString("itemid", "");
        }

        scrollLinearLayout = (LinearLayout) findViewById(R.id.scrollLinearLayout);

        tableGenerator = new TableGenerator(this);
        taskDataParser = new TaskDataParser();

    }

    private void initData() {

        // Read here, before loadDataByNet starts, so the background request already has the
        // credentials.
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

        // Only the back logo is handled; clicks from any other view routed here are ignored.
        if (v == mTitleBar.getLogoView()) {
            BaseApp.actManager.removeActivity("TaskDetailActivity");
        }
    }

    /**
     * Toggles one section's content between VISIBLE and GONE, switching the arrow icon and title
     * colour to match; a layout that is INVISIBLE is left unchanged.
     */
    private void showOrHideGridLay(LinearLayout linearLayout, ImageView img_arrow, TextView textView) {

        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
            textView.setTextColor(getResources().getColor(R.color.shenhui));
            img_arrow.setImageDrawable(getResources().getDrawable(R.drawable.bills_dowm));
        } else if (linearLayout.getVisibility() == View.GONE) {
            linearLayout.setVisibility(View.VISIBLE);
            textView.setTextColor(getResources().getColor(R.color.billdetail_title));
            img_arrow.setImageDrawable(getResources().getDrawable(R.drawable.bills_top));
        }
    }

    private void loadDataByNet() {
        // Runs the request off the main thread and builds the views on the main thread; the
        // loading indicator shown before the request is dismissed after both the success and the
        // failure branch.
        AsyncTask<Void, Void, JResponseObject> task = new AsyncTask<Void, Void, JResponseObject>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LoadingDataUtilBlack.show(TaskDetailDynamicActivity.this);

            }

            @Override
            protected JResponseObject doInBackground(Void... params) {
                JResponseObject RO = null;
                // An unknown system type leaves RO null, which onPostExecute reports with the
                // failure toast.
                if (systemType.equals("OA")) {
                    RO = getOADate(itemId);
                } else if (systemType.equals("CONTRACT")) {
                    RO = getContactDate(itemId);
                }
                return RO;
            }

            @Override
            protected void onPostExecute(JResponseObject result) {
                super.onPostExecute(result);
                if (result != null) {
                    List<EFRowSet> rs = new ArrayList<>();
                    final Map<String, Map<String, EFDataSet>> map = result.getResponseMap();

                    // The response map is keyed by system type, so the root data set is read with
                    // the same value that chose the request.
                    final EFDataSet rootDataSet = (EFDataSet) map.get(systemType);
                    // Only OA items get the operation button in the title bar.
                    if ("OA".equals(systemType)) {
                        addOperationButton(rootDataSet);
                    }

                    tableDataSet = taskDataParser.parseFormData(rootDataSet);
                    List<EFRowSet> tableRowSets = tableDataSet.getRowSetArray();

                    LayoutInflater mInflater = getLayoutInflater();
                    //动态添加
                    for (int i = 0; i < tableRowSets.size(); i++) {
                        final EFRowSet tableEfRowSet = tableRowSets.get(i);
                        // Inflated with attachToRoot false so the section can be tagged with its
                        // index and titled before it is added to the scroll container.
                        final ViewGroup oneLayout = (ViewGroup) mInflater.inflate(R.layout.task_detail_dynamic_activity_one_item, scrollLinearLayout, false);
                        final RelativeLayout relativeLayout = (RelativeLayout) oneLayout.findViewById(R.id.oa_parenttitle);
                        final LinearLayout linearLayout = (LinearLayout) oneLayout.findViewById(R.id.contentLinearLayout);
                        TextView textView = (TextView) oneLayout.findViewById(R.id.one_title);
                        String title = tableEfRowSet.getString("title", "");
                        oneLayout.setTag(i);
                        textView.setText(title);
                        scrollLinearLayout.addView(oneLayout);

                        // Tapping a section header collapses or expands only that section's own
                        // content layout.
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageView imgArrow = (ImageView) oneLayout.findViewById(R.id.img_arrow1);
                                TextView textView1 = (TextView) oneLayout.findViewById(R.id.one_title);
                                showOrHideGridLay(linearLayout, imgArrow, textView1);
                            }
                        });
                        // Each table is generated for the full display width in pixels.
                        ViewGroup tableLayout = tableGenerator.generateTable(tableEfRowSet, getWindowManager().getDefaultDisplay().getWidth());
                        linearLayout.addView(tableLayout);

                    }
                } else {
                    Toast.makeText(TaskDetailDynamicActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
                }
                LoadingDataUtilBlack.dismiss();
            }
        };
        task.execute();
    }

    /**
     * Builds the OA detail request from the chat credentials, the token stored under "OATokenId"
     * (empty if absent), the item id and the GetDetailHandler method name, then calls
     * ExternalInterfaceDataService. Runs on the background thread; any exception is printed and
     * null is returned, which the caller shows as a failure toast.
     */
    private JResponseObject getOADate(String itemId) {
        JParamObject PO = JParamObject.Create();
        JResponseObject RO = null;
        String tokenConId;
        tokenConId = EnvironmentVariable.getProperty("OATokenId", "");
        PO.SetValueByParamName("WB_SYS_KEY", "OA");
        PO.SetValueByParamName("OA_params_userid", usereId);
        PO.SetValueByParamName("OA_params_pwd", password);
        PO.SetValueByParamName("OA_params_type", "db");
        PO.SetValueByParamName("OA_params_tokenIDFromMoblie", tokenConId);
        PO.SetValueByParamName("OA_params_itemId", itemId);
        PO.SetValueByParamName("OA_systemmethod", "GetDetailHandler");

        try {
            RO = EAI.DAL.SVR("ExternalInterfaceDataService", PO);
            System.out.println("..........");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RO;
    }

    /**
     * Contract counterpart: sends the item id as the message id, the token stored under
     * "ContractTokenId" and the GetApprovalDetailHandler method, with no user credentials; a
     * failure also returns null.
     */
    private JResponseObject getContactDate(String itemId) {
        JParamObject PO = JParamObject.Create();
        JResponseObject RO = null;
        String tokenConId;
        tokenConId = EnvironmentVariable.getProperty("ContractTokenId", "");
        PO.SetValueByParamName("WB_SYS_KEY", "CONTRACT");
        PO.SetValueByParamName("CONTRACT_params_type", "1");
        PO.SetValueByParamName("CONTRACT_params_msgid", itemId);
        PO.SetValueByParamName("CONTRACT_params_tokenIDFromMoblie", tokenConId);
        PO.SetValueByParamName("CONTRACT_systemmethod", "GetApprovalDetailHandler");

        try {
            RO = EAI.DAL.SVR("ExternalInterfaceDataService", PO);
            System.out.println("..........");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RO;
    }

    /**
     * 根据系统类型获得按钮,并拼接操作页面
     *
     * @param rootDataSet
     */
    private void addOperationButton(final EFDataSet rootDataSet) {
        // The button is added to the right side of the title bar and reopens the approval flow for
        // this item.
        Button operationButton = new Button(this);
        operationButton.setText("操作");
        operationButton.setTextSize(16);
        operationButton.setTextColor(0xFFFFFFFF);
        operationButton.setBackgroundColor(Color.TRANSPARENT);
        mTitleBar.addRightView(operationButton);
        mTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        //操作界面
        operationButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the whole root data set and the item id to the approval screen; request
                // code 0 is the only one this activity uses.
                Intent intent = new Intent(TaskDetailDynamicActivity.this, OAApprovalActivity.class);
                intent.putExtra("rootDataSet", rootDataSet);
                intent.putExtra("itemId", itemId);
                startActivityForResult(intent, 0);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("", "-------onActivityResult:TaskDetailActivity");
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any RESULT_OK marks this screen OK for its own caller
        // and removes its entry from the activity manager.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            BaseApp.actManager.removeActivity("TaskDetailActivity");
        }

    }

}
