/*
 * Handles broadcasts with action "webView": when the serializable extra "name" is an
 * EFWebNoticationObject, it is passed to WebViewUtil.openEspMap, and any other intent or extra is
 * ignored.
 */
package com.jaltatec.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltatec.util.WebViewUtil;
import com.landalin.espmodel.EFWebNoticationObject;

/**
 * 接收"webView"广播，把extra "name"中的EFWebNoticationObject交给WebViewUtil执行对应的方法
 */
public class ESPWebNotification extends BroadcastReceiver {
    public static final String ACTION = "webView";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            Object object = intent.getSerializableExtra("name");
            if (object instanceof EFWebNoticationObject) {
                WebViewUtil.openEspMap((EFWebNoticationObject) object);
            }
        }
    }
}
