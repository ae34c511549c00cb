/*
 * Shows the details of an account found by search and lets the user follow it. onCreate chooses
 * the path from the intent extras. If the local database already holds the id as an official
 * account, it forwards to PublicNumerInfoActivity and finishes. Otherwise it fills the views from
 * a passed User or, for the "userID" extra, from a server lookup through GetHttpUtil.getUserInfo.
 * Following calls GetHttpUtil.focusPublicNumber. The callbacks then post MyHandler messages (1
 * dismisses the dialog, 2 shows it, 4 opens the account screen) that share the progressDialog and
 * user fields.
 */
package com.jaltatec.chat.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.frame.activity.EFAppAccountMainActivity;
import com.jaltatec.frame.utils.NetStateBroadcastReceiver;
import com.jaltatec.mobilecomps.contacts.User;
import com.jaltatec.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;

/**
 * 应用号搜索后跳转公众号详情页面
 */
public class AddPublicFriendInfoActivity extends Activity implements
        View.OnClickListener {
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Id string from the "userID" extra; parsed with Integer.valueOf, so a non-numeric value
     * throws NumberFormatException.
     */
    String userId;
    String PublicFriendId;
    ImageView icon;
    TextView  tv_name ;
    TextView  tv_function ;
    TextView  contactWay ;
    private MyHandler myHandler;
    private ProgressDialog progressDialog;
    private String url;
    /**
     * The account being shown and followed; while it is null, clicks on the follow button are
     * ignored.
     */
    User user;

    /**
     * Sets up the handler first because the lookup callbacks post to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.detail_officialaccounts);
        myHandler = new MyHandler();
        //通过User传了一个user
        Intent intent = getIntent();
        if (intent.hasExtra("user")) {
            user = (User) intent.getSerializableExtra("user");
            WeChatDBManager dbManager = new WeChatDBManager(this);
            // Looks the id up among locally stored official accounts; a hit means the account is
            // already followed, so its info screen is shown instead.
            User temp = dbManager.getOneOfficialNumber(Integer.valueOf(user.getId()));
            if (temp != null) {
                Intent intent1 = new Intent(this, PublicNumerInfoActivity.class);
                intent1.putExtra("id", user.getId());
                startActivity(intent1);
                finish();
            } else {
                initViewAndData();
            }
        } else if (intent.hasExtra("userID")) {
            //通过获取公众号的id判断是否已经关注
            userId = getIntent().getStringExtra("userID");
            // The spinner covers the database check and the server lookup; each branch below must
            // dismiss it, either directly or through message 1.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍候...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            WeChatDBManager dbManager = new WeChatDBManager(this);
            user = dbManager.getOneOfficialNumber(Integer.valueOf(userId));
            if (user != null) {
                //是个应用号
                Intent intent1 = new Intent(this, PublicNumerInfoActivity.class);
                intent1.putExtra("id", user.getId());
                startActivity(intent1);
                progressDialog.dismiss();
                finish();
            } else {
                //判断是否无网络
                if (!NetStateBroadcastReceiver.isNetActive()) {
                    ToastUtil.showToast(this, "网络异常，请返回重试");
                    progressDialog.dismiss();
                    user = null;
                    initViewAndData();

                }
                //获取该id是否为一个用户
                GetHttpUtil.getUserInfo(Integer.valueOf(userId), this, new GetHttpUtil.GetUserListener() {
                    @Override
                    public void onGetUserSuccess(User userInfo) {
                        myHandler.sendEmptyMessage(1);
                        //获取到user是一个用户
                        WeChatDBManager dbManager = new WeChatDBManager(AddPublicFriendInfoActivity.this);
                        user = dbManager.getOneUserById(Integer.valueOf(userId));
                        initViewAndData();
                    }
                });
            }
        }


    }

    /**
     * Binds the views and routes their clicks to onClick. With no user, the name and avatar are
     * left unset and only the description and contact texts are cleared.
     */
    private void initViewAndData() {
        ImageView back = (ImageView) findViewById(R.id.back);
        icon = (ImageView) findViewById(R.id.icon);
        RelativeLayout re_historymessage = (RelativeLayout) findViewById(R.id.re_historymessage);
        Button focus = (Button) findViewById(R.id.focus);
        tv_name = (TextView) findViewById(R.id.iconname);
        tv_function = (TextView) findViewById(R.id.function_introduction);
        contactWay = (TextView) findViewById(R.id.detail);
        back.setOnClickListener(this);
        icon.setOnClickListener(this);
        re_historymessage.setOnClickListener(this);
        focus.setOnClickListener(this);
        initImageLoader();
        //判断user是否为空
        if (user != null) {
            showUserAvatar(user.getAvatar());
            tv_name.setText(user.getNickName());
        } else {
            contactWay.setText("");
            tv_function.setText("");
        }
    }

    /**
     * Back closes the screen, the icon and the history row do nothing, and any other registered
     * view (the follow button) starts a follow request.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            finish();
        } else if (viewId != R.id.icon && viewId != R.id.re_historymessage) {
            if (user == null) {
                return;
            }
            //防止过快点击，注册两次
            myHandler.sendEmptyMessage(2);
            //关注公众号
            try {
                // Sends the follow request with the logged-in id taken from the "chatUserId"
                // property; JSONException from this call is only printed.
                GetHttpUtil.focusPublicNumber(this, user.getId(), "123456", EnvironmentVariable
                        .getProperty("chatUserId"), new GetHttpUtil.FocusPublicCallBack() {
                    @Override
                    public void focusPublicSuccess(boolean isSuccess) {

                        // On success the user is stored locally as type 1 with disturb off and the
                        // login id attached; then message 4 opens the account screen.
                        // Integer.valueOf/parseInt throw if "chatUserId" is not numeric.
                        if (isSuccess) {
                            user.setType(1);
                            user.setIsBother(false);
                            user.setLoginUserId(Integer.valueOf(EnvironmentVariable.getProperty("chatUserId")));
                            /**
                             * 应用号声音默认为关闭
                             */
                            user.setIsBother(false);
                            user.setLoginUserId(Integer.parseInt(EnvironmentVariable.getProperty("chatUserId")));
                            //关注成功
                            //保存到数据库
                            WeChatDBManager dbManager = new WeChatDBManager(
                                    AddPublicFriendInfoActivity.this);
                            dbManager.insertOfficialNumber(user);
                            myHandler.sendEmptyMessage(4);
                        } else {
                            // On failure the dialog is closed and the screen stays open so the
                            // user can retry.
                            myHandler.sendEmptyMessage(1);
                            ToastUtil.showToast(AddPublicFriendInfoActivity.this, "关注公众号失败");
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示用户头像
     *
     * @param url
     */
    public void showUserAvatar(String url) {
        // Known nicknames map to bundled drawables. Otherwise a url without "http" is passed to
        // the loader as an empty URI with the default-avatar options. A url containing "http" is
        // loaded in every case, even after a drawable was set, and replaces it. Example: nickname
        // "群聊" with an "http" url ends up showing the remote image.
        if ("公众号".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.icon_official_account);
        } else if ("群聊".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.icon_group_chat);
        } else if ("组织机构".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.icon_organization);
        } else if ("人力资源系统".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.rlzy);
        } else if ("内控系统".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.neikong);
        } else if ("固定资产系统".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.gdzc);
        } else if ("财务核算系统".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.czhs);
        } else if ("生产监控系统".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.scjk2);
        } else if ("生产日报系统".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.bj);
        } else if ("CRM系统".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.crm);
        } else if ("普联餐厅".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.ct);
        } else if ("普联健身".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.jianshen);
        } else if ("奥体中心".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.atzx);
        } else if ("乒乓球室".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.ppq);
        } else if ("篮球场".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.lanqiu);
        }else if ("足球场".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.zuqiu);
        }
        else if ("新的朋友".equals(user.getNickName())) {
            icon.setImageResource(R.drawable.icon_official_account);
        } else if (!url.contains("http")) {
            imageLoader.displayImage("", icon, options);
        }
        if (url.contains("http")) {
            imageLoader.displayImage(url, icon, options);
        }
    }

    /**
     * 初始化imageloader缓存方案
     */
    public void initImageLoader() {
        // Uses the ImageLoader singleton; the display options fall back to default_useravatar.
        imageLoader = ImageLoader.getInstance();
        options = ImageUtil.getImageLoaderOptions(R.drawable.default_useravatar);

    }

    /**
     * Created in onCreate, so the no-argument Handler binds to the main thread and every message
     * below runs on the UI thread, whatever thread posted it.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if (msg.what == 2) {
                // Each message 2 builds a new dialog and overwrites the field, so messages 1 and 4
                // dismiss only the latest one.
                progressDialog = new ProgressDialog(AddPublicFriendInfoActivity.this);
                progressDialog.setMessage("正在关注...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            } else if (msg.what == 4) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Opens the followed account's main screen with its id and nickname, then closes
                // this page so back does not return here.
                Intent intent = new Intent(AddPublicFriendInfoActivity.this, EFAppAccountMainActivity.class);
                intent.putExtra("id", user.getId());
                intent.putExtra("nickName", user.getNickName());
                startActivity(intent);
                finish();
            }
        }
    }
}
