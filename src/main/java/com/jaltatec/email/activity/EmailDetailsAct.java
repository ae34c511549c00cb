/*
 * Email detail screen that first fills its fields from the Email passed in. It then asks the mail
 * system for the full message in the background and overwrites sender, receivers and body when a
 * row comes back. mailPo and svr build and send the requests and can also be called from elsewhere
 * in the package. Tapping delete returns result code 2 with deleteTag true; any other click only
 * closes the screen.
 */
package com.jaltatec.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.email.model.Email;
import com.jaltatec.ospmobilelib.R;

import java.util.List;

/**
 * 邮件详情：显示列表传来的邮件（emailmap），再按邮件ID向邮件系统取整封邮件（EmailDetail：正文、发件人、收件人）；
 * 删除时以结果码2和deleteTag=true返回，由收件箱/发件箱联网删除
 */
public class EmailDetailsAct extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.email_details);

        Email email = (Email) getIntent().getSerializableExtra("emailmap");
        String box = getIntent().getStringExtra("box");
        final String emailType = getIntent().getStringExtra("emailtype");

        View leftbacklayout = findViewById(R.id.leftbacklayout);
        leftbacklayout.setVisibility(View.VISIBLE);
        leftbacklayout.setOnClickListener(this);
        // Any type other than DPEMAIL is treated as the second mail system, both for this title
        // and for the token that mailPo reads.
        String system = "DPEMAIL".equals(emailType) ? "(总部)" : "(普光)";
        ((TextView) findViewById(R.id.fragmenttitle)).setText(("outbox".equals(box) ? "发件箱" : "收件箱") + system);

        // With no email passed, the fields keep their layout defaults and no request is sent.
        if (email != null) {
            ((TextView) findViewById(R.id.email_subject)).setText(email.getSubject());
            ((TextView) findViewById(R.id.email_from)).setText("发件人：" + text(email.getFrom()));
            ((TextView) findViewById(R.id.email_to)).setText("收件人：" + text(email.getTo()));
            ((TextView) findViewById(R.id.email_time)).setText("时间：" + text(email.getSentdata()));
            ((TextView) findViewById(R.id.email_content)).setText(text(email.getContent()));

            final JParamObject PO = mailPo(emailType, "EmailDetail");
            // Parameter keys are prefixed with the mail type: for DPEMAIL the id goes under
            // DPEMAIL_params_ItemID.
            PO.SetValueByParamName(emailType + "_params_ItemID", email.getMessageID());
            new AsyncTask<Void, Void, JResponseObject>() {

                @Override
                protected JResponseObject doInBackground(Void... params) {
                    return svr(PO);
                }

                @Override
                protected void onPostExecute(JResponseObject result) {
                    // The answer dataset is stored under the mail type's key. A failed call or a
                    // missing map leaves the values already taken from the list.
                    EFDataSet answer = result == null || result.getResponseMap() == null
                            ? null : (EFDataSet) result.getResponseMap().get(emailType);
                    List<EFRowSet> rows = answer == null ? null : answer.getRowSetArray();
                    if (rows != null && rows.size() > 0) {
                        // Only the first row is used, and bold tags are stripped from the
                        // receivers text before it is shown.
                        EFRowSet mail = rows.get(0);
                        ((TextView) findViewById(R.id.email_from)).setText("发件人：" + mail.getString("Sender", ""));
                        ((TextView) findViewById(R.id.email_to)).setText("收件人："
                                + mail.getString("Receivers", "").replace("<b>", "").replace("</b>", ""));
                        ((TextView) findViewById(R.id.email_content)).setText(mail.getString("Body", ""));
                    }
                }
            }.execute();
        }
        findViewById(R.id.email_delete).setOnClickListener(this);
    }

    /** 邮件系统的请求：WB_SYS_KEY、方法和该系统的token */
    static JParamObject mailPo(String emailType, String method) {
        JParamObject PO = JParamObject.Create();
        PO.SetValueByParamName("WB_SYS_KEY", emailType);
        PO.SetValueByParamName(emailType + "_systemmethod", method);
        // The token comes from DPEmailTokenId for DPEMAIL and from EmailTokenId otherwise, and is
        // empty when unset.
        PO.SetValueByParamName(emailType + "_params_tokenIDFromMoblie", EnvironmentVariable.getProperty(
                "DPEMAIL".equals(emailType) ? "DPEmailTokenId" : "EmailTokenId", ""));
        return PO;
    }

    /** 调用ExternalInterfaceDataService，出错时为null */
    static JResponseObject svr(JParamObject PO) {
        try {
            // Any exception, network errors included, is printed and turned into null, which
            // onPostExecute treats as no answer.
            return EAI.DAL.SVR("ExternalInterfaceDataService", PO);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onClick(View v) {
        // Back and delete both close the screen, but only delete sets a result, so Back returns
        // the default cancelled result.
        if (v.getId() == R.id.email_delete) {
            Intent data = new Intent();
            data.putExtra("deleteTag", Boolean.TRUE);
            setResult(2, data);
        }
        finish();
    }
}
