/*
 * Keeps static references to the running Application and to the activity most recently created or
 * resumed. The current activity is also mirrored into EFFrameUtils. Both static fields are filled
 * only after onCreate has run.
 */
package com.jaltatec.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jaltatec.frame.utils.EFFrameUtils;

/**
 * The application singleton: the app's Context for code that has no other, and the activity
 * that is in front now (followed through the activity lifecycle callbacks).
 */
public class AppContext extends Application {
    /**
     * Null until the system calls onCreate.
     */
    private static AppContext instance;
    private static Activity currentActivity;

    public static AppContext getInstance() {
        return instance;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Only created, resumed and destroyed events change the tracked activity.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Created and resumed both record the activity, so the newest one in front wins.
                currentActivity = activity;
                EFFrameUtils.setCurrentActivity(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                EFFrameUtils.setCurrentActivity(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                // Only the activity recorded here is cleared. Destroying a background activity
                // leaves the current one in place.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }
}
