/*
 * Runs the same digit-only search for application numbers, reusing the friend search layout with a
 * changed hint. It opens AddPublicFriendInfoActivity with the number as the "userID" extra.
 */
package com.jaltatec.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jaltatec.chat.R;
import com.jaltatec.util.ToastUtil;

/**
 * 按号码查找应用号（公众号），打开其介绍页
 */
public class AddPublicFriendsTwoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends_two);
        final EditText searchView = findViewById(R.id.et_search);
        // Only the hint differs from the friend search, because the layout is shared.
        searchView.setHint("输入应用号");
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userID = searchView.getText().toString().trim();
                // The whole trimmed text must be ASCII digits, so empty input shows the toast and
                // nothing is opened.
                if (!userID.matches("\\d+")) {
                    ToastUtil.showToast(AddPublicFriendsTwoActivity.this, "请输入正确的应用号");
                    return;
                }
                Intent intent = new Intent(AddPublicFriendsTwoActivity.this, AddPublicFriendInfoActivity.class);
                intent.putExtra("userID", userID);
                startActivity(intent);
            }
        });
    }
}
