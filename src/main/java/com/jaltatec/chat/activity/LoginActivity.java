package com.jaltatec.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jaltatec.chat.R;
import com.jaltatec.chat.http.WeChatHttpLoginManager;
import com.jaltatec.chat.service.SystemInfoService;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.util.ToastUtil;

/**
 * 聊天登录：账号密码登录聊天服务器，成功后保存账号密码并进入聊天主界面
 */
public class LoginActivity extends BaseActivity implements WeChatHttpLoginManager.LoginListener {

    private static final int REQUEST_REGISTER = 1;
    private EditText userNameView;
    private EditText passwordView;
    private ProgressDialog progressDialog;
    private String userId;
    private String password;
    /** 登录回调可能在监听列表遍历中到来，处理放到之后 */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_login);
        userNameView = (EditText) findViewById(R.id.et_username);
        passwordView = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), REQUEST_REGISTER);
            }
        });
    }

    private void login() {
        userId = userNameView.getText().toString().trim();
        password = passwordView.getText().toString();
        if (userId.isEmpty() || password.isEmpty()) {
            ToastUtil.showToast(this, "请输入账号和密码");
            return;
        }
        progressDialog = ProgressDialog.show(this, null, "正在登录...");
        // 登录时就到达的消息（离线期间发来的）按用户 id 存取、由 SystemInfoService 列入会话列表：
        // 二者先于 IM 登录；密码在登录成功后保存，消息服务才不会同时再登录一次
        EnvironmentVariable.setUserID(userId);
        EnvironmentVariable.setProperty("chatUserId", userId);
        startService(new Intent(this, SystemInfoService.class));
        WeChatHttpLoginManager manager = WeChatHttpLoginManager.getInstance(getApplicationContext());
        manager.addLoginListener(this);
        manager.httpLogin(userId, password);
    }

    @Override
    public void onLoginSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WeChatHttpLoginManager.getInstance(getApplicationContext()).removeLoginListener(LoginActivity.this);
                dismissProgress();
                EnvironmentVariable.setProperty("chatPassword", password);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onLoginFail(final String errorMess) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WeChatHttpLoginManager.getInstance(getApplicationContext()).removeLoginListener(LoginActivity.this);
                dismissProgress();
                ToastUtil.showToast(LoginActivity.this, errorMess);
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK && data != null) {
            userNameView.setText(data.getStringExtra("name"));
            passwordView.setText(data.getStringExtra("password"));
        }
    }
}
