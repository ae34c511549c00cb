package com.jaltatec.utils;

import android.content.Context;

/** Size helpers. */
public class CommonUtils {

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
