/*
 * Composes one message and sends it through the mail system named by the emailtype extra. onCreate
 * stores that type, titles the screen from it, and turns the layout's back area and closeButton
 * into back and send controls. onClick checks the recipient and fills a parameter object whose
 * keys carry the type as a prefix. It then runs the request on an AsyncTask, and onPostExecute
 * reads the reply dataset stored under the same type key.
 */
package com.jaltatec.email.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.LoadingDataUtilBlack;

import java.util.List;

/**
 * 写邮件：emailtype选择总部（DPEMAIL）或普光（EMAIL）邮箱，标题栏的发送按钮把收件人、主题和正文发给该邮件系统（EmailSend）
 */
public class EmailWriteAct extends Activity implements View.OnClickListener {
    /**
     * Read once in onCreate and reused in onClick as the request type, as the prefix of every
     * parameter name and as the key of the reply dataset.
     */
    private String emailType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.email_write);

        // Only the exact value DPEMAIL gets the head-office title; any other value, null included,
        // gets the other title.
        emailType = getIntent().getStringExtra("emailtype");
        ((TextView) findViewById(R.id.fragmenttitle)).setText(
                "DPEMAIL".equals(emailType) ? "写邮件(总部)" : "写邮件(普光)");
        View leftbacklayout = findViewById(R.id.leftbacklayout);
        leftbacklayout.setVisibility(View.VISIBLE);
        leftbacklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The shared title bar's closeButton serves as the send button, and this activity handles
        // its clicks.
        Button sendButton = findViewById(R.id.closeButton);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText("发送");
        sendButton.setOnClickListener(this);
    }

    private String text(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so a recipient made only of spaces is rejected before any request is made.
        if (text(R.id.email_write_to).trim().equals("")) {
            Toast.makeText(this, "请输入收件人", Toast.LENGTH_LONG).show();
            return;
        }
        final JParamObject PO = EmailDetailsAct.mailPo(emailType, "EmailSend");
        // For type DPEMAIL the keys become DPEMAIL_params_To, DPEMAIL_params_Subject and
        // DPEMAIL_params_Body; only the recipient is trimmed, while the subject and body go as
        // typed.
        PO.SetValueByParamName(emailType + "_params_To", text(R.id.email_write_to).trim());
        PO.SetValueByParamName(emailType + "_params_Subject", text(R.id.email_write_subject));
        PO.SetValueByParamName(emailType + "_params_Body", text(R.id.email_write_content));
        // Shown before the task starts and dismissed first in onPostExecute, so it closes on both
        // the success and the failure path.
        LoadingDataUtilBlack.show(this);
        new AsyncTask<Void, Void, JResponseObject>() {

            @Override
            protected JResponseObject doInBackground(Void... params) {
                return EmailDetailsAct.svr(PO);
            }

            @Override
            protected void onPostExecute(JResponseObject result) {
                LoadingDataUtilBlack.dismiss();
                EFDataSet answer = result == null ? null : (EFDataSet) result.getResponseMap().get(emailType);
                List<EFRowSet> rows = answer == null ? null : answer.getRowSetArray();
                // Success needs a non-null reply, a dataset under the emailType key, at least one
                // row, and that first row's elementtext equal to "1". Anything else, including a
                // null result from the background call, shows the failure toast and keeps the
                // draft open for another try.
                if (rows != null && rows.size() > 0 && rows.get(0).getString("elementtext", "").equals("1")) {
                    Toast.makeText(EmailWriteAct.this, "发送成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(EmailWriteAct.this, "发送失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
