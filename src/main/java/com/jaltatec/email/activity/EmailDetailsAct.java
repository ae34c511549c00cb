package com.jaltatec.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaltatec.email.model.Email;
import com.jaltatec.ospmobilelib.R;

/**
 * 邮件详情：显示列表传来的邮件（emailmap），删除时以结果码2和deleteTag=true返回，由收件箱/发件箱联网删除
 */
public class EmailDetailsAct extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.email_details);

        Email email = (Email) getIntent().getSerializableExtra("emailmap");
        String box = getIntent().getStringExtra("box");
        String emailType = getIntent().getStringExtra("emailtype");

        View leftbacklayout = findViewById(R.id.leftbacklayout);
        leftbacklayout.setVisibility(View.VISIBLE);
        leftbacklayout.setOnClickListener(this);
        String system = "DPEMAIL".equals(emailType) ? "(总部)" : "(普光)";
        ((TextView) findViewById(R.id.fragmenttitle)).setText(("outbox".equals(box) ? "发件箱" : "收件箱") + system);

        if (email != null) {
            ((TextView) findViewById(R.id.email_subject)).setText(email.getSubject());
            ((TextView) findViewById(R.id.email_from)).setText("发件人：" + text(email.getFrom()));
            ((TextView) findViewById(R.id.email_to)).setText("收件人：" + text(email.getTo()));
            ((TextView) findViewById(R.id.email_time)).setText("时间：" + text(email.getSentdata()));
            ((TextView) findViewById(R.id.email_content)).setText(text(email.getContent()));
        }
        findViewById(R.id.email_delete).setOnClickListener(this);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.email_delete) {
            Intent data = new Intent();
            data.putExtra("deleteTag", Boolean.TRUE);
            setResult(2, data);
        }
        finish();
    }
}
