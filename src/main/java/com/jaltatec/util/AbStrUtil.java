package com.jaltatec.util;

/** String helpers of the Ab* family. */
public class AbStrUtil {

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
