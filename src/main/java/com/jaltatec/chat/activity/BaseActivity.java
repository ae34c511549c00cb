/*
 * Base class for chat screens. It carries the login identity (the "chatUserId" and "chatPassword"
 * properties) across process death: it writes them to the saved-state bundle and reads them back
 * in both onCreate and onRestoreInstanceState. Both setContentView overloads hide the inherited
 * title view, so subclasses get no title bar. The back key goes through onBackPressed with a slide
 * animation.
 */
package com.jaltatec.chat.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.jaltatec.chat.R;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.frame.baseui.EFActivity;

/**
 * ui基类
 */
public class BaseActivity extends EFActivity {
    private static final String TAG="BaseActivity";
    private static final int notifiId = 11;
    /**
     * Set in onCreate, so subclasses can use it only after super.onCreate has run.
     */
    protected NotificationManager notificationManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is non-null only on recreation, so a subclass that runs code after
        // super.onCreate already sees the restored id and password.
        super.onCreate(savedInstanceState);
        //进程被回收时,恢复登录信息
        if(savedInstanceState!=null){
            //userID
            EnvironmentVariable.setProperty("chatUserId",savedInstanceState.getString("userId"));
            //密码
            EnvironmentVariable.setProperty("chatPassword",savedInstanceState.getString("password"));
        }
		/*
		 *  notification
		 */
        // 获取通知管理器
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Applied after every layout is installed, whichever overload a subclass uses.
        hideEFTitleView(); //隐藏标题栏
    }
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        hideEFTitleView(); //隐藏标题栏
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * 保存登录信息
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //userId
        outState.putString("userId" , EnvironmentVariable.getProperty("chatUserId"));
        //密码
        outState.putString("password" , EnvironmentVariable.getProperty("chatPassword"));
        Log.i(TAG,"onSaveInstanceState------"); }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called only with a non-null bundle, after onStart, so it writes the same values onCreate
        // already restored.
        super.onRestoreInstanceState(savedInstanceState);

        //userID
        EnvironmentVariable.setProperty("chatUserId",savedInstanceState.getString("userId"));
        //密码
        EnvironmentVariable.setProperty("chatPassword",savedInstanceState.getString("password"));
        Log.i(TAG,"onRestoreInstanceState------"); }
    /**
     * 返回处理方法,按钮调用
     * @param view
     */
    public void back(View view) {
        // Has the View-argument signature that an android:onClick layout attribute requires.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            // Set right after onBackPressed so the closing transition slides in from the left and
            // out to the right.
            this.overridePendingTransition(
                    R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            // Returning true marks the back key as handled.
            return true;
        }
        return false;
    }

}
