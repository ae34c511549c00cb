package com.jaltatec.forwechat;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import com.jaltatec.activity.SettingActivity;
import com.jaltatec.util.AppBroadcastReceiver;
import com.jaltatec.util.AppContext;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The Application: the app context, the user's permission map (GNQX) and a registry of open activities. */
public class BaseApp extends AppContext {
    public static Context context;
    public static final ActivityManager actManager = new ActivityManager();
    private Map<String, Object> qxMap = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        SettingActivity.applyDefaults(this);
        // the screens show pictures through Universal-Image-Loader without setting it up themselves
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // the server's licence answer (WebInvoke.checkAuthorization) is broadcast to this receiver
        registerReceiver(new AppBroadcastReceiver(), new IntentFilter("com.jaltatec.action.authorization"));
    }

    public Map<String, Object> getQxMap() {
        return qxMap;
    }

    public void setQxMap(Map<String, Object> qxMap) {
        this.qxMap = qxMap;
    }

    /** Open activities by name, so that one screen can close another. */
    public static class ActivityManager {
        private final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();

        public void putActivity(String name, Activity activity) {
            activities.put(name, activity);
        }

        /** Finishes the activity registered under the name and forgets it. */
        public void removeActivity(String name) {
            Activity activity = activities.remove(name);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        public void closeAllActivity() {
            for (Activity activity : activities.values()) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            activities.clear();
        }
    }
}
