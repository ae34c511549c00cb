/*
 * Shows a stranger's profile. It parses the "userID" extra as an int and fetches the user with
 * GetHttpUtil.getUserInfo, then stores the user in the local user table through WeChatDBManager.
 * It then opens UserInfoActivity with the int id. The screen sets no layout of its own, and it
 * finishes after the callback or on an unusable id.
 */
package com.jaltatec.chat.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.mobilecomps.contacts.User;
import com.jaltatec.util.ToastUtil;

/**
 * 陌生用户（"userID"）的资料：从服务器取用户信息存入本地用户表，再打开资料页（可添加到通讯录）
 */
public class AddFriendUserDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int userId;
        try {
            // A null extra, non-digit text or a number beyond the int range throws
            // NumberFormatException here.
            userId = Integer.parseInt(getIntent().getStringExtra("userID"));
        } catch (NumberFormatException e) {
            ToastUtil.showToast(this, "该用户不存在");
            finish();
            return;
        }
        GetHttpUtil.getUserInfo(userId, this, new GetHttpUtil.GetUserListener() {
            @Override
            public void onGetUserSuccess(User user) {
                if (user == null) {
                    ToastUtil.showToast(AddFriendUserDetailActivity.this, "该用户不存在");
                } else {
                    new WeChatDBManager(AddFriendUserDetailActivity.this).insertUserTable(user);
                    Intent intent = new Intent(AddFriendUserDetailActivity.this, UserInfoActivity.class);
                    intent.putExtra("id", userId);
                    startActivity(intent);
                }
                finish();
            }
        });
    }
}
