/*
 * Turns emoticon tokens in chat text into inline images. A token with no matching drawable stays
 * as plain text.
 */
package com.jaltatec.chat.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字：文本中的 [ee_N] 换成同名的表情图片（有此图片时）
 */
public class SmileUtils {

    private static final Pattern SMILE = Pattern.compile("\\[(ee_\\d+)\\]");

    public static Spannable getSmiledText(Context context, String text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        Matcher matcher = SMILE.matcher(text);
        while (matcher.find()) {
            // Group 1 drops the brackets, so "[ee_3]" looks up the drawable ee_3; getIdentifier
            // returns 0 when there is none.
            int resId = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
            if (resId != 0) {
                // The span covers the whole token, brackets included: in "hi[ee_3]" it runs from 2
                // to 8.
                spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
