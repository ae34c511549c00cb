/*
 * Returns device strings from Build: "Android " plus the release version, the manufacturer and the
 * model.
 */
package com.jaltatec.chat.utils;

import android.os.Build;

/**
 * 设备信息，登录时上报
 */
public class DeviceInfo {

    public static String GetOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String GetManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String GetModel() {
        return Build.MODEL;
    }
}
