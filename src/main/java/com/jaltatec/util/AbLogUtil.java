/*
 * Passes an info message unchanged to android.util.Log under the given tag.
 */
package com.jaltatec.util;

import android.util.Log;

/** Log wrapper. */
public class AbLogUtil {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
