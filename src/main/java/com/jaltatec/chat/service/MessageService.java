/*
 * Keeps the chat connection logged in as a background service. onCreate registers a connectivity
 * receiver and starts a watcher thread; the watcher, each start command and each regained
 * connection all call tryLogin with the credentials stored in EnvironmentVariable. tryLogin sends
 * at most one HTTP login at a time, guarded by isLogining. Its one-shot callback fans the result
 * out to the static login and net-state listener lists, which outside code fills through the add
 * and remove methods and which every instance shares. A successful login also reports state 1 and
 * starts SystemInfoService when needed; onDestroy unregisters the receiver, ends the watcher loop
 * and stops the socket manager.
 */
package com.jaltatec.chat.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.jaltatec.chat.http.WeChatHttpLoginManager;
import com.jaltatec.chat.utils.ServiceUtils;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.frame.utils.NetStateBroadcastReceiver;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.socket.JFSocketManager;
import com.jaltatec.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageService extends Service {

    private static final String TAG = "TestService";
    //端口重连后的登录状态监听，提供给外部使用
    private static List<MessageServiceLoginListener> loginListenerList = new ArrayList();
    //端口重连等状态的监听，提供给外部使用
    private static List<MessageServiceNetStateListener> netStateListeners = new CopyOnWriteArrayList<MessageServiceNetStateListener>();
    /**
     * Returned from onBind so bound clients can reach this instance through MessageServiceBinder.
     */
    private Binder binder;
    private NetStateBroadcastReceiver mReceiver;
    /**
     * Loop flag for the watcher thread; it starts true and only onDestroy clears it.
     */
    private boolean isWatchChannelActiveThreadRuning = true;
    /**
     * Set when a login request is sent and cleared by either login callback. tryLogin does nothing
     * while it is set, so only one request is pending.
     */
    private boolean isLogining;

    @Override
    public void onCreate() {
        super.onCreate();

        binder = new MessageServiceBinder();
        Log.i(TAG, "TestService---------onCreate");

        mReceiver = new NetStateBroadcastReceiver();
        IntentFilter mFilter = new IntentFilter();
        // Connectivity broadcasts drive netStateListener below: regaining a connection triggers an
        // immediate login attempt, and losing it reports state 0.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mReceiver.setNetStateListener(netStateListener);
        registerReceiver(mReceiver, mFilter);
        // Started once per service instance; it retries the login every five seconds until
        // onDestroy.
        new WatchChannelActiveThread().start();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "TestService---------onStartCommand");

        String mUserName = EnvironmentVariable.getProperty("chatUserId");
        String mPassword = EnvironmentVariable.getProperty("chatPassword");
        // Each start command tries a login with the stored credentials; tryLogin itself decides
        // whether one is needed.
        tryLogin(mUserName, mPassword);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "TestService---------onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "TestService---------onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "TestService---------onDestroy");
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        // Ends the watcher loop and then stops the socket connection, after the receiver
        // registered in onCreate has been unregistered.
        isWatchChannelActiveThreadRuning = false;
        JFSocketManager.getInstance().stop();
    }

    /**
     * 监听网络变化
     */
    private NetStateBroadcastReceiver.NetStateListener netStateListener = new NetStateBroadcastReceiver.NetStateListener() {
        @Override
        public void onConnected(int netState) {
            // Credentials are read fresh on every event, so values stored after the service
            // started are picked up.
            String mUserName = EnvironmentVariable.getProperty("chatUserId");
            String mPassword = EnvironmentVariable.getProperty("chatPassword");
            tryLogin(mUserName, mPassword);
        }

        @Override
        public void onDisconnected(int netState) {
            // Reports state 0 to every registered net-state listener without attempting a login.
            // netStateListeners is a CopyOnWriteArrayList, so listeners may add or remove
            // themselves during this loop.
            for (MessageServiceNetStateListener netStateListener : netStateListeners) {
                netStateListener.netStateChange(0);
            }

        }

    };


    /**
     * 定时检查消息服务连接状态并尝试重新登录
     */
    private class WatchChannelActiveThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (isWatchChannelActiveThreadRuning) {
                String mUserName = EnvironmentVariable.getProperty("chatUserId");
                String mPassword = EnvironmentVariable.getProperty("chatPassword");
                try {
                    Log.i(TAG, "----------监视消息服务连接状态线程 运行中。。。");
                    if (!JFMessageManager.isChannelActive) {
                    }
                    // tryLogin returns at once when the channel is active, a login is pending, the
                    // network is down or credentials are missing, so calling it on every pass
                    // sends no extra requests.
                    tryLogin(mUserName, mPassword);
                    // Five-second interval between checks; an interrupt is only logged and the
                    // loop continues.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 尝试重新登录
     */
    synchronized private void tryLogin(String mUserName, String mPassword) {
        // Synchronized because it is reached from the main thread (start commands, connectivity
        // events) and from the watcher thread; holding the lock makes checking and setting
        // isLogining one step. All six conditions must hold: a non-empty user id and password, an
        // active network, an inactive channel and no pending login.
        if (mUserName != null && !"".equals(mUserName) && mPassword != null
                && !"".equals(mPassword) && NetStateBroadcastReceiver.isNetActive() && !JFMessageManager.isChannelActive && !isLogining) {
            Log.i(TAG, "断线重连------1.断线重连 begin");
            isLogining = true;
            // Listeners hear state 0 as the reconnect begins, and hear state 1 only after a
            // successful login.
            for (MessageServiceNetStateListener netStateListener : netStateListeners) {
                netStateListener.netStateChange(0);
            }
            final WeChatHttpLoginManager weChatHttpRequest = WeChatHttpLoginManager.getInstance(MessageService.this.getApplicationContext());
            // A new listener is registered for each attempt and removes itself in either callback,
            // so it fires for this attempt only.
            weChatHttpRequest.addLoginListener(new WeChatHttpLoginManager.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    //设置标志位
                    isLogining = false;
                    WeChatHttpLoginManager.getInstance(MessageService.this.getApplicationContext()).removeLoginListener(this);
                    Log.i(TAG, "断线重连-----2.登录成功");
                    for (MessageServiceLoginListener loginListener : loginListenerList) {
                        loginListener.onLoginSuccess();
                    }

                    for (MessageServiceNetStateListener netStateListener : netStateListeners) {
                        netStateListener.netStateChange(1);
                    }
                    //开启SystemInfoService
                    if (!ServiceUtils.isServiceRunning(MessageService.this.getApplicationContext(), SystemInfoService.class.getCanonicalName()) && !StringUtil.isEmpty(EnvironmentVariable.getProperty("chatUserId"))) {
                        //如果服务没有开启开启服务，
                        Log.i("TestService", "---SystemInfoService---2");

                        // Reached only when SystemInfoService is not already running and a chat
                        // user id is stored.
                        startService(new Intent(MessageService.this.getApplicationContext(), SystemInfoService.class));
                    }
                }

                @Override
                public void onLoginFail(String errorMsg) {
                    //设置标志位
                    isLogining = false;
                    WeChatHttpLoginManager.getInstance(MessageService.this.getApplicationContext()).removeLoginListener(this);
                    Log.e(TAG, "断线重连-----2.登录失败 :" + errorMsg);
                    for (MessageServiceLoginListener loginListener : loginListenerList) {
                        loginListener.onLoginFail(errorMsg);
                    }
                }
            });
            // The result arrives through the listener above, which clears isLogining; until then
            // further tryLogin calls return without doing anything.
            weChatHttpRequest.httpLogin(mUserName, mPassword);

        }
    }

    public interface MessageServiceLoginListener {
        void onLoginSuccess();

        void onLoginFail(String errorMsg);
    }

    public interface MessageServiceNetStateListener {
        //参数 [1:已连接 0:连接异常(连接过但连接断开)]
        void netStateChange(int netState);
    }

    public static void addMessageServiceLoginListener(MessageServiceLoginListener loginListener) {
        // The contains check keeps one registration per listener, so adding the same listener
        // twice does not double its notifications.
        if (!loginListenerList.contains(loginListener)) {
            loginListenerList.add(loginListener);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public static void removeMessageServiceLoginListener(MessageServiceLoginListener loginListener) {
        if (loginListenerList.contains(loginListener)) {
            loginListenerList.remove(loginListener);
        }
    }

    public static void addMessageServiceNetStateListener(MessageServiceNetStateListener netStateListener) {
        if (!netStateListeners.contains(netStateListener)) {
            netStateListeners.add(netStateListener);
        }
    }

    public static void removeMessageServiceNetStateListener(MessageServiceNetStateListener netStateListener) {
        if (netStateListeners.contains(netStateListener)) {
            netStateListeners.remove(netStateListener);
        }
    }

    public class MessageServiceBinder extends Binder {
        /**
         * Returns the running instance itself, for clients bound in the same process.
         */
        public MessageService getService() {
            return MessageService.this;
        }
    }

    static class MyHandler extends Handler {
        /**
         * Weak, so a pending message does not keep the service alive after it is destroyed; get()
         * returns null once the service has been collected.
         */
        private WeakReference<MessageService> mOuter;

        public MyHandler(MessageService service) {
            mOuter = new WeakReference<MessageService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageService service = mOuter.get();

        }
    }
}
