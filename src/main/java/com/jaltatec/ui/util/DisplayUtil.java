package com.jaltatec.ui.util;

import android.content.Context;

/** Screen measures. */
public class DisplayUtil {

    /** The screen width in px. */
    public static int getMobileWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
