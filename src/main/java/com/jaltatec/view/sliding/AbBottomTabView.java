package com.jaltatec.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The Ab* bottom tab view: a vertical box whose content sits above a row of tabs. */
public class AbBottomTabView extends LinearLayout {

    public AbBottomTabView(Context context) {
        this(context, null);
    }

    public AbBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
