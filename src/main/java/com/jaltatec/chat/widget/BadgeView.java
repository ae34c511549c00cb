/*
 * Numeric badge over a target view; it only forwards construction to the viewbadger library's
 * BadgeView.
 */
package com.jaltatec.chat.widget;

import android.content.Context;
import android.view.View;

/**
 * 通讯录头像上的数字角标
 */
public class BadgeView extends com.readystatesoftware.viewbadger.BadgeView {

    public BadgeView(Context context, View target) {
        super(context, target);
    }
}
