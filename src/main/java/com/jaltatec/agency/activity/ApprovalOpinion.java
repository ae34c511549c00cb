/*
 * Shows the user's common approval phrases, fetched from the OA back end, in a list. The user can
 * add a phrase from the text box, delete one with a long press after confirming, or tap one to
 * return it to the caller. Each remote operation runs in its own AsyncTask: the loading overlay is
 * shown first, a blocking service request is made in the background, and the list is updated on
 * the UI thread. The three request builders differ only in the OA_systemmethod value and in
 * whether phrase text is sent. listviewData is the single backing list shared by the adapter and
 * all three tasks, and commonphraseID is sent with every request.
 */
package com.jaltatec.agency.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.activity.AbActivity;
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

/**
 * 常用审批意见
 */

public class ApprovalOpinion extends AbActivity {

    private static final String TAG = "ApprovalOpinion";
    AbTitleBar mTitleBar;
    RelativeLayout include;
    private EditText optionedittext;
    private TextView optionedcontrol;
    private ListView approvalListview;
    /**
     * Backing list for the adapter. Items are added and removed only in onPostExecute, on the UI
     * thread. The delete task also reads it in the background, at positionDel.
     */
    List<String> listviewData = new ArrayList<>();
    /**
     * Stays null until initData receives a child dataset or the first successful add creates it.
     * It wraps listviewData directly, so notifyDataSetChanged shows any edit made to that list.
     */
    ArrayAdapter adapter;
    String userTag;
    /**
     * Read from the intent extra "commonphraseID" and sent as OA_params_value in the load, add and
     * delete requests.
     */
    String commonphraseID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under the key "ApprovalOpinion"; the back button removes it with the same
        // key.
        BaseApp.actManager.putActivity("ApprovalOpinion",
                this);
        setAbContentView(R.layout.approvalopinion);
        initView();
         // Must be assigned before initData, because the load task reads this field in the
         // background.
         commonphraseID = getIntent().getStringExtra("commonphraseID");
        initData();
    }

    private void initView() {
        mTitleBar = this.getTitleBar();
        // The default title bar is hidden; the included layout supplies the red header and the
        // back control instead.
        mTitleBar.setVisibility(View.GONE);
        include = (RelativeLayout) findViewById(R.id.include);
        include.setBackgroundResource(R.color.red_ios);
        TextView title = (TextView) findViewById(R.id.fragmenttitle);
        title.setText("常用审批接口");
        title.setTextColor(Color.WHITE);
        LinearLayout leftbacklayout = (LinearLayout) findViewById(R.id.leftbacklayout);
        leftbacklayout.setVisibility(View.VISIBLE);
        leftbacklayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseApp.actManager.removeActivity("ApprovalOpinion");
            }
        });
        optionedittext = (EditText)findViewById(R.id.optionedittext);
        optionedcontrol = (TextView) findViewById(R.id.optionedcontrol);
        approvalListview = (ListView) findViewById(R.id.approvalListview);
        optionedcontrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent exactly as typed, and the box is not cleared. The phrase is
                // added to the local list only after the server confirms it.
                addData(optionedittext.getText().toString());

            }
        });
        //选项的长按监听，实现数据的删除
        approvalListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
              final String aidiom= ((TextView) view).getText().toString();
               // Stored in a field so the background delete and the later local removal use the
               // same index.
               positionDel = position;
                new AlertDialog.Builder(ApprovalOpinion.this)
                        .setTitle("系统提示")//设置对话框标题

                        .setMessage("删除该条常用审批意见")//设置显示的内容

                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮

                            @Override

                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                // The server is asked first; the row leaves the local list only if
                                // the response reports success.
                                deleteOption();
                            }

                        }).setNegativeButton("返回",new DialogInterface.OnClickListener() {//添加返回按钮

                    @Override

                    public void onClick(DialogInterface dialog, int which) {//响应事件

                    }

                }).show();//在按键响应事件中显示此对话框
                // Returning true consumes the long press, so the item click listener does not also
                // fire and return the phrase to the caller.
                return true;
            }
        });
        //选项的点击事件，返回数据给接受者
        approvalListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The tapped row's text goes back under the "result" extra with RESULT_OK, and the
                // activity then finishes.
                intent.putExtra("result",((TextView)view).getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Index of the row that was last long-pressed. deleteOption reads it in both its background
     * step and its post step.
     */
    int positionDel;
    /**
     * 删除常用审批意见的方法
     */
    private void deleteOption(){
        // Deletes the phrase at positionDel. The request runs on a background thread, and the
        // local row is removed on the UI thread only after the server reports success.
        new AsyncTask<Void, Void, JResponseObject>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LoadingDataUtilBlack.show(ApprovalOpinion.this);
            }

            @Override
            protected JResponseObject doInBackground(Void... params) {


                // The text is taken from the backing list, not from the row view. The server
                // identifies the phrase by its text together with commonphraseID.
                String aidiom = listviewData.get(positionDel);
                        return delApprovalOption(
                                aidiom,commonphraseID);
            }

            @Override
            protected void onPostExecute(JResponseObject result) {
                super.onPostExecute(result);
                // A null result means the service call threw inside delApprovalOption. Nothing is
                // shown to the user, and the overlay is still dismissed.
                if (result != null) {
                    EFDataSet oAdataSet = (EFDataSet) result.getResponseMap().get("OA");
                    if (oAdataSet != null) {
                        List<EFRowSet> efRowSets = oAdataSet.getRowSetArray();
                        if (efRowSets != null && efRowSets.size() != 0) {
                            for (int i = 0;i<efRowSets.size();i++){
                                EFRowSet efRowSet = efRowSets.get(i);
                                // Success means some row has elementname "result" and elementtext
                                // "1". For example, rows [{elementname:result, elementtext:1}]
                                // lead to the toast, the removal and a refresh. Any other content
                                // leaves the list unchanged without a message.
                                if(efRowSet.getString("elementname","").equals("result")
                                        &&efRowSet.getString("elementtext","").equals("1")){
                                    Toast.makeText(getApplicationContext(),"删除成功",Toast.LENGTH_SHORT).show();
                                    listviewData.remove(positionDel);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }


                            }
                        }
                    }
                }
               // Reached on every path, including a null result, so the overlay never stays up
               // after the task ends.
               LoadingDataUtilBlack.dismiss();
            }
        }.execute();
    }
    /**
     * 初始化list集合用的方法
     */
    private void initData() {
        // Loads the phrase list once, from onCreate. The background step sends commonphraseID, and
        // the post step fills listviewData and attaches the adapter.
        new AsyncTask<Void,Void, JResponseObject>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LoadingDataUtilBlack.show(ApprovalOpinion.this);
            }

            @Override
            protected JResponseObject doInBackground(Void... params) {

                return getApprovalOption(
                        commonphraseID);
            }

            @Override
            protected void onPostExecute(JResponseObject result) {
                super.onPostExecute(result);
                if (result != null) {
                    EFDataSet oAdataSet = (EFDataSet) result.getResponseMap().get("OA");
                    if (oAdataSet != null) {
                        List<EFRowSet> efRowSets = oAdataSet.getRowSetArray();
                        if (efRowSets != null && efRowSets.size() != 0) {

                            // Only the first top-level row is read. Each row in its child dataset
                            // gives one phrase from elementtext, or "" if that field is missing.
                            EFRowSet efRowSet = efRowSets.get(0);
                            EFDataSet  childEfDataSet = efRowSet.getChildDataSet();
                            if(childEfDataSet!=null){
                                List<EFRowSet>  childEfRowSets = childEfDataSet.getRowSetArray();
                                if(childEfRowSets!=null && childEfRowSets.size() != 0){
                                    for (int i = 0;i<childEfRowSets.size();i++){
                                        EFRowSet childEfRowSet = childEfRowSets.get(i);
                                        listviewData.add(childEfRowSet.getString("elementtext",""));
                                    }
                                }
                                // The adapter is created whenever the child dataset exists, even
                                // with zero rows. If the child dataset is null, adapter stays null
                                // and addData creates it later.
                                adapter = new ArrayAdapter<String>(ApprovalOpinion.this,
                                        R.layout.option_items,listviewData);
                                approvalListview.setAdapter(adapter);
                            }
                        }
                    }
                }
              LoadingDataUtilBlack.dismiss();
            }
        }.execute();

    }
    /**
     * 添加常用审批选项
     */
    private void addData(final String aidiom) {
        // Adds a phrase on the server. On confirmation it appends the same text locally, so the
        // list matches without a reload.
        new AsyncTask<Void,Void, JResponseObject>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LoadingDataUtilBlack.show(ApprovalOpinion.this);
            }

            @Override
            protected JResponseObject doInBackground(Void... params) {

                return addApprovalOption(aidiom,
                        commonphraseID);
            }

            @Override
            protected void onPostExecute(JResponseObject result) {
                super.onPostExecute(result);
                if (result != null) {
                    EFDataSet oAdataSet = (EFDataSet) result.getResponseMap().get("OA");
                    if (oAdataSet != null) {
                        List<EFRowSet> efRowSets = oAdataSet.getRowSetArray();
                        if (efRowSets != null && efRowSets.size() != 0) {
                            for (int i = 0;i<efRowSets.size();i++){
                                EFRowSet efRowSet = efRowSets.get(i);
                                if(efRowSet.getString("elementname","").equals("result")
                                        &&efRowSet.getString("elementtext","").equals("1")){
                                    Toast.makeText(getApplicationContext(),"添加成功",Toast.LENGTH_SHORT).show();
                                    listviewData.add(aidiom);
                                    // Needed when the initial load attached no adapter, for
                                    // example when the first row had no child dataset.
                                    if (adapter == null) {
                                        adapter = new ArrayAdapter<String>(ApprovalOpinion.this,
                                                R.layout.option_items,listviewData);
                                        approvalListview.setAdapter(adapter);
                                    }
                                    adapter.notifyDataSetChanged();
                                    break;
                                }


                            }
                        }
                    }
                }
                LoadingDataUtilBlack.dismiss();
            }
        }.execute();




    }

    /**
     * 获取常用审批选项
     */

    private JResponseObject getApprovalOption( String commonphraseID) {
        // Builds the list request. WB_SYS_KEY "OA" selects the OA system, the token comes from the
        // "OATokenId" environment property (default ""), and GetIdiomListHandler names the server
        // method. Any exception is printed and null is returned, which callers treat as no data.
        JParamObject PO = JParamObject.Create();
        JResponseObject RO = null;
        String tokenConId = EnvironmentVariable.getProperty("OATokenId", "");

        PO.SetValueByParamName("WB_SYS_KEY", "OA");
        PO.SetValueByParamName("OA_params_value", commonphraseID);
        PO.SetValueByParamName(
                "OA_params_tokenIDFromMoblie", tokenConId);
        PO.SetValueByParamName("OA_systemmethod",
                "GetIdiomListHandler");
        try {
            RO = EAI.DAL.SVR("ExternalInterfaceDataService", PO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RO;
    }

    /**
     * 添加常用审批选项
     * @param aidiom 增加的审批选项内容
     */
    private JResponseObject addApprovalOption(String aidiom, String userTag) {
        // Same request shape as the list call, plus OA_params_aidiom carrying the phrase text. The
        // userTag parameter receives commonphraseID from addData and is sent as OA_params_value.
        // Returns null if the call throws.
        JParamObject PO = JParamObject.Create();
        JResponseObject RO = null;
        String tokenConId = EnvironmentVariable.getProperty("OATokenId", "");

        PO.SetValueByParamName("WB_SYS_KEY", "OA");
        PO.SetValueByParamName("OA_params_aidiom", aidiom);
        PO.SetValueByParamName("OA_params_value", userTag);
        PO.SetValueByParamName(
                "OA_params_tokenIDFromMoblie", tokenConId);
        PO.SetValueByParamName("OA_systemmethod",
                "AddIdiomHandler");
        try {
            RO = EAI.DAL.SVR("ExternalInterfaceDataService", PO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RO;
    }
    /**
     * 删除常用审批选项
     * @param aidiom 要删除的审批选项内容
     */
    private JResponseObject delApprovalOption(String aidiom, String userTag) {
        // Mirrors addApprovalOption but names DeleteIdiomHandler. The server matches on the phrase
        // text and the identifier sent as OA_params_value.
        JParamObject PO = JParamObject.Create();
        JResponseObject RO = null;
        String tokenConId = EnvironmentVariable.getProperty("OATokenId", "");

        PO.SetValueByParamName("WB_SYS_KEY", "OA");
        PO.SetValueByParamName("OA_params_aidiom", aidiom);
        PO.SetValueByParamName("OA_params_value", userTag);
        PO.SetValueByParamName(
                "OA_params_tokenIDFromMoblie", tokenConId);
        PO.SetValueByParamName("OA_systemmethod",
                "DeleteIdiomHandler");
        try {
            RO = EAI.DAL.SVR("ExternalInterfaceDataService", PO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RO;
    }
}
