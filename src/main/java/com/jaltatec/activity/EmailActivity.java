/*
 * Mail home screen with four entries, each opening an inbox or outbox list for one of two mail
 * systems, told apart by the "emailtype" extra. onCreate builds the views, then fetches tokens for
 * both systems in a single background request. The tokens are stored in EnvironmentVariable under
 * "EmailTokenId" and "DPEmailTokenId". The entries are clickable at once and do not wait for the
 * token load.
 */
package com.jaltatec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.builder.base.data.ESPRowSet;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.email.activity.EmailInBoxAct;
import com.jaltatec.email.activity.EmailOutBoxAct;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.CommonPo;
import com.jaltatec.util.LoadingDataUtilBlack;
import com.jaltatec.view.titlebar.AbTitleBar;

import java.util.HashMap;
import java.util.List;

/*
 邮箱界面
 */


public class EmailActivity extends Activity implements OnClickListener {
    private static final String TAG = "EmailActivity";
    AbTitleBar mTitleBar;
    private RelativeLayout inboxLayout1, inboxLayout2;
    private RelativeLayout outboxLayout1, outboxLayout2;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView; Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_email_homepage);
        initView();
        // Starts only after initView, so the loading indicator has a laid-out screen to show over.
        loadDataByNet();

    }


    private void initView() {
        RelativeLayout includeLayout = (RelativeLayout) findViewById(R.id.include);
        includeLayout.setBackgroundResource(R.color.red_ios);
        LinearLayout leftbacklayout = (LinearLayout) findViewById(R.id.leftbacklayout);
        leftbacklayout.setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) findViewById(R.id.fragmenttitle);
        // The custom back area closes this screen.
        leftbacklayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTextView.setText("邮箱");
        titleTextView.setTextColor(Color.WHITE);

        inboxLayout1 = (RelativeLayout) findViewById(R.id.relay1);
        outboxLayout1 = (RelativeLayout) findViewById(R.id.relay2);
        inboxLayout1.setOnClickListener(this);
        outboxLayout1.setOnClickListener(this);

        inboxLayout2 = (RelativeLayout) findViewById(R.id.relay3);
        outboxLayout2 = (RelativeLayout) findViewById(R.id.relay4);
        inboxLayout2.setOnClickListener(this);
        outboxLayout2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Both mail systems share the same two list activities; only the "emailtype" value
        // differs.
        if (id == R.id.relay1) {//总部收件箱
            Intent intent = new Intent(EmailActivity.this, EmailInBoxAct.class);
            intent.putExtra("emailtype", "DPEMAIL");
            startActivity(intent);
        } else if (id == R.id.relay2) {//总部发件箱
            Intent intent = new Intent(EmailActivity.this, EmailOutBoxAct.class);
            intent.putExtra("emailtype", "DPEMAIL");
            startActivity(intent);
        } else if (id == R.id.relay3) {//普光收件箱
            Intent intent = new Intent(EmailActivity.this, EmailInBoxAct.class);
            intent.putExtra("emailtype", "EMAIL");
            startActivity(intent);
        } else if (id == R.id.relay4) {//普光发件箱
            Intent intent = new Intent(EmailActivity.this, EmailOutBoxAct.class);
            intent.putExtra("emailtype", "EMAIL");
            startActivity(intent);
        }
    }


    /**
     * Sends one request whose WB_SYS_KEY lists both systems, with each system's parameters
     * carrying its own prefix. The call blocks and runs from doInBackground. When it throws, RO
     * stays null and nothing is stored, so any tokens stored earlier remain.
     */
    private void getTokenID() {
        JParamObject PO = JParamObject.Create();
        CommonPo.setPoToNull();
        JResponseObject RO = null;
        String usereId = EnvironmentVariable.getProperty("chatUserId");
        String password = EnvironmentVariable.getProperty("chatPassword");

        // The keys are comma-separated, and the response map is read back by each key on its own.
        PO.SetValueByParamName("WB_SYS_KEY", "DPEMAIL,EMAIL");
        PO.SetValueByParamName("EMAIL_params_Userid", usereId);
        PO.SetValueByParamName("EMAIL_params_Pwd", password);
        PO.SetValueByParamName(
                "EMAIL_systemmethod", "GetTokenID");
        PO.SetValueByParamName("DPEMAIL_params_Userid", usereId);
        PO.SetValueByParamName("DPEMAIL_params_Pwd", password);
        PO.SetValueByParamName(
                "DPEMAIL_systemmethod", "GetTokenID");
        try {
            RO = (JResponseObject) EAI.DAL.SVR("ExternalInterfaceDataService",
                    PO);
        } catch (Exception e1) {
            e1.printStackTrace();

        }

        if (RO != null) {
            HashMap<String, Object> mp = (HashMap<String, Object>) RO.getResponseMap();
            // Each system's token is read when its key is present. For each system
            // only the TokenID of the first row is stored.
            if (mp.containsKey("EMAIL")) {//普光邮箱
                EFDataSet tokenEmailDataSet = (EFDataSet) mp.get("EMAIL");
                List<ESPRowSet> EmailrowSets = tokenEmailDataSet.getRowSetList();
                if (EmailrowSets != null && !EmailrowSets.isEmpty()) {
                    EFRowSet efORowSet = (EFRowSet) EmailrowSets.get(0);
                    String EmailTokenId = (String) efORowSet.getDataMap().get("TokenID");
                    // 不输出tokenid本身，只记录是否获取到
                    Log.i(TAG, "普光邮箱tokenid:" + (EmailTokenId != null && !EmailTokenId.isEmpty()));
                    EnvironmentVariable.setProperty("EmailTokenId", EmailTokenId);
                } else {
                    Log.i(TAG, "普光邮箱tokenid:普光邮箱tokenid不存在");
                }
            }

            if (mp.containsKey("DPEMAIL")) {//总部邮箱
                EFDataSet HeadOfficeDataSet = (EFDataSet) mp.get("DPEMAIL");

                // Uses the same first-row rule as the EMAIL branch, but logs nothing when the list
                // is empty.
                List<ESPRowSet> DPEmailrowSets = HeadOfficeDataSet.getRowSetList();

                if (DPEmailrowSets != null && !DPEmailrowSets.isEmpty()) {
                    EFRowSet DPefORowSet = (EFRowSet) DPEmailrowSets.get(0);
                    String DPEmailTokenId = (String) DPefORowSet.getDataMap().get("TokenID");
                    Log.i(TAG, "总部邮箱tokenid:" + (DPEmailTokenId != null && !DPEmailTokenId.isEmpty()));
                    EnvironmentVariable.setProperty("DPEmailTokenId", DPEmailTokenId);

                }

            }

        }
    }


    /**
     * Shows the loading indicator, runs getTokenID in the background, then returns the stored
     * "EmailTokenId" only so that onPostExecute can log whether it is set. The "DPEmailTokenId"
     * value is not reported.
     */
    private void loadDataByNet() {
        System.out.println("加载emailtoken");
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LoadingDataUtilBlack.show(EmailActivity.this);
            }

            @Override
            protected String doInBackground(Void... arg0) {
                getTokenID();//获取邮箱tokenid ,保存起来
                // When the request failed, this is whatever an earlier call stored, or "" when
                // nothing was stored.
                String emailToken = EnvironmentVariable.getProperty(
                        "EmailTokenId", "");
                return emailToken;
            }

            @Override
            protected void onPostExecute(final String result) {
                super.onPostExecute(result);
                Log.i("emailToken", "loaded:" + (result != null && !result.isEmpty()));

                // The indicator is dismissed whatever the outcome; nothing on screen depends on
                // the token.
                LoadingDataUtilBlack.dismiss();


            }
        }.execute();
    }
}
