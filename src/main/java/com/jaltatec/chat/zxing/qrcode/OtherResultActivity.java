/*
 * Shows the raw text of a scanned code that this app doesn't handle, taken from the "result"
 * extra; a missing extra shows as empty text.
 */
package com.jaltatec.chat.zxing.qrcode;

import android.os.Bundle;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.activity.BaseActivity;

/**
 * 不是本应用二维码时显示扫描到的原文（"result"）
 */
public class OtherResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_result);
        ((TextView) findViewById(R.id.tv_result)).setText(getIntent().getStringExtra("result"));
    }
}
