package com.jaltatec.email.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaltatec.ospmobilelib.R;

/**
 * 写邮件：emailtype选择总部（DPEMAIL）或普光（EMAIL）邮箱
 */
public class EmailWriteAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.email_write);

        String emailType = getIntent().getStringExtra("emailtype");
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
    }
}
