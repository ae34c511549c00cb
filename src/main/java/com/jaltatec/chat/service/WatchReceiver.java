/*
 * Broadcast receiver whose constructor and onReceive are both empty, so any broadcast it receives
 * is ignored.
 */
package com.jaltatec.chat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WatchReceiver extends BroadcastReceiver {
    public WatchReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
