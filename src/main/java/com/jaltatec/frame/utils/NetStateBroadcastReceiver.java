/*
 * Keeps the connectivity state in a static net_state shared by all instances. It is set from the
 * active network when the class loads and updated on each connectivity broadcast. Each receiver
 * instance can hold one listener, which is told of every connect or disconnect it receives. Static
 * getters give other code the last known state.
 */
package com.jaltatec.frame.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.jaltatec.util.AppContext;

public class NetStateBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "TestService";

    public static final int NET_UNREACHABLE=0;
    public static final int NET_WIFI=1;
    public static final int NET_DATA=2;

    /**
     * Runs when the class loads, so AppContext.getInstance() must already be ready at that point.
     */
    private static int net_state=getNetType();// 0 1 2

    private NetStateListener netStateListener;

    /**
     * 获取当前网络连接状态
     * @return
     */
    private static int getNetType(){
        int netType=NET_UNREACHABLE;
        ConnectivityManager cm=(ConnectivityManager) AppContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info= cm.getActiveNetworkInfo();
        if(null!=info){
            // Only the mobile and wifi types map to a state here. Any other active network type
            // leaves NET_UNREACHABLE.
            int nType=info.getType();
            if(nType== ConnectivityManager.TYPE_MOBILE){
                netType=NET_DATA;
            }else if(nType==ConnectivityManager.TYPE_WIFI){
                netType=NET_WIFI;
            }
        }
        return netType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.i(TAG, "收到广播：action=" + action);

    // Other actions are logged and otherwise ignored.
    if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){

        Log.i(TAG, "网络状态已经改变");
        ConnectivityManager connectivityManager = (ConnectivityManager)
                AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            String name = info.getTypeName();
            Log.i(TAG, "当前网络名称：" + name);
            //判断连接是否刚建立
            if(net_state==NET_UNREACHABLE){
                // The recovery toast shows only when the previous state was unreachable, so a
                // switch from wifi to mobile shows none.
                Toast.makeText(context,"网络连接已恢复",Toast.LENGTH_LONG).show();
            }
            //判断当前网络状态
            if(name.toLowerCase().equals("wifi")){
                // Here the type name decides. "wifi" in any letter case gives NET_WIFI, and every
                // other available network, not only mobile, gives NET_DATA.
                net_state=NET_WIFI;
            }else{
                net_state=NET_DATA;
            }
            //调用连接监听接口
            if(netStateListener!=null){
                netStateListener.onConnected(net_state);
            }
        } else {
            Log.i(TAG, "没有可用网络");
            Toast.makeText(context,"网络连接不可用，请检查网络",Toast.LENGTH_LONG).show();
            // Null or unavailable network info resets the shared state, so isNetActive returns
            // false until the next connected broadcast.
            net_state=NET_UNREACHABLE;
            //调用连接监听接口
            if(netStateListener!=null){
                netStateListener.onDisconnected(net_state);
            }
        }
    }
    }

    public static int getNetState(){
        return net_state;
    }

    public static boolean isNetActive(){
        return net_state!=NET_UNREACHABLE;
    }

    public interface NetStateListener {
        void onDisconnected(int net_state);
        void onConnected(int net_state);
    }

    public NetStateListener getNetStateListener() {
        return netStateListener;
    }

    public void setNetStateListener(NetStateListener netStateListener) {
        // Passing null stops the callbacks for this instance. Other instances keep their own
        // listeners.
        this.netStateListener = netStateListener;
    }
}
