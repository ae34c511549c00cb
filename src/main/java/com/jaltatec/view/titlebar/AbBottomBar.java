package com.jaltatec.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The bottom bar of AbActivity: a horizontal strip that screens fill with their tab bar. */
public class AbBottomBar extends LinearLayout {

    public AbBottomBar(Context context) {
        this(context, null);
    }

    public AbBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
