package com.jaltatec.util;

/** String and form-value helpers. */
public class StringUtil {

    /** True for null and "" (after trimming). */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * A form designer colour is 0xRRGGBB without alpha; Android wants ARGB, so the colour is made
     * opaque. A value that already carries alpha is kept.
     */
    public static int formColorToColor(int formColor) {
        if ((formColor & 0xFF000000) != 0) {
            return formColor;
        }
        return 0xFF000000 | formColor;
    }
}
