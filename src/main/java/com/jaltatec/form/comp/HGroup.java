/*
 * Calls VGroup's constructor first, then switches the orientation to horizontal, so this setting
 * is the one in effect.
 */
package com.jaltatec.form.comp;

import android.widget.LinearLayout;

/**
 * HGroup：子组件横向排列，其余同VGroup
 */
public class HGroup extends VGroup {

    public HGroup() {
        super();
        setOrientation(LinearLayout.HORIZONTAL);
    }
}
