/*
 * Search screen: when the trimmed text from et_search is all digits, it opens
 * AddFriendUserDetailActivity with that text as the "userID" extra. Otherwise it shows a toast and
 * stays open.
 */
package com.jaltatec.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jaltatec.chat.R;
import com.jaltatec.util.ToastUtil;

/**
 * 按账号搜索用户，打开其资料页
 */
public class AddFriendsTwoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends_two);
        final EditText searchView = findViewById(R.id.et_search);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userID = searchView.getText().toString().trim();
                // matches needs the whole text to be ASCII digits, so empty input or "12 3" is
                // rejected. A digit string too long for an int passes here but fails parsing on
                // the detail screen.
                if (!userID.matches("\\d+")) {
                    ToastUtil.showToast(AddFriendsTwoActivity.this, "请输入正确的账号");
                    return;
                }
                Intent intent = new Intent(AddFriendsTwoActivity.this, AddFriendUserDetailActivity.class);
                intent.putExtra("userID", userID);
                startActivity(intent);
            }
        });
    }
}
