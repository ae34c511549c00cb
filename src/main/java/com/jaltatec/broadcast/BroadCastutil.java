package com.jaltatec.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Keeps the receivers screens register, so that they can all be unregistered on exit. */
public class BroadCastutil {

    private static BroadCastutil instance;
    private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

    private BroadCastutil() {
    }

    public static synchronized BroadCastutil getinstance() {
        if (instance == null) {
            instance = new BroadCastutil();
        }
        return instance;
    }

    public synchronized void addbroadCast(BroadcastReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /** Unregisters every kept receiver from the context; one not registered there is skipped. */
    public synchronized void unregisterBroadcastList(Context context) {
        for (BroadcastReceiver receiver : receivers) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered with this context
            }
        }
        receivers.clear();
    }
}
