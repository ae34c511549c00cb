/*
 * Looks through the running processes by name to tell whether an app is alive and whether this app
 * is in the foreground. Both checks use getProcess, which compares each process name to the
 * package name exactly.
 */
package com.jaltatec.chat.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {

    /**
     * 本应用是否已退到后台（不在前台显示）
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager.RunningAppProcessInfo info = getProcess(context, context.getPackageName());
        // Finding no matching process also counts as background, so the result is true unless the
        // process is found with foreground importance.
        return info == null
                || info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * 包名为 packageName 的进程是否还活着
     */
    public static boolean isAppAlive(Context context, String packageName) {
        return getProcess(context, packageName) != null;
    }

    private static ActivityManager.RunningAppProcessInfo getProcess(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The match is exact, so a process whose name adds a suffix to the package name is
                // not found.
                if (info.processName.equals(packageName)) {
                    return info;
                }
            }
        }
        return null;
    }
}
