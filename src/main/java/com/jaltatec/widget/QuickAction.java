package com.jaltatec.widget;

import android.graphics.drawable.Drawable;

/** One entry of a QuickActionWidget: an icon and a title. */
public class QuickAction {
    public final Drawable mDrawable;
    public final CharSequence mTitle;

    public QuickAction(Drawable drawable, CharSequence title) {
        mDrawable = drawable;
        mTitle = title;
    }
}
