/*
 * Title bar that keeps the simple bar's side icons but puts an EFSlidingTabStrip in the center
 * slot. The strip gets the same white, expanded, transparent-underline settings and the same
 * margins as the pager variant. The base constructor builds it through initCenterLayout, and the
 * getter exposes it afterwards.
 */
package com.jaltatec.frame.title;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltatec.frame.widget.EFSlidingTabStrip;
import com.jaltatec.mobilemanager.R;

public class EFSlidingTabStripTitleView extends EFSimpleTitleView {
    /**
     * Assigned during the base constructor. It has no initializer, because one would run later and
     * overwrite the strip.
     */
    private EFSlidingTabStrip slidingTabStrip;

    public EFSlidingTabStripTitleView(Context context) {
        super(context);
    }

    @Override
    public void initCenterLayout(LinearLayout centerLayout) {
        slidingTabStrip = new EFSlidingTabStrip(centerLayout.getContext());
        slidingTabStrip.setShouldExpand(true);
        slidingTabStrip.setUnderlineColor(Color.TRANSPARENT);
        slidingTabStrip.setIndicatorHeight((int) getResources().getDimension(R.dimen.ef_title_sliding_tab_view_indicator_height));
        slidingTabStrip.setIndicatorColorResource(R.color.ef_white);
        slidingTabStrip.setTextColorResource(R.color.ef_white);
        // The text sizes come from dimension resources in pixels, truncated to int.
        slidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.ef_title_sliding_tab_view_text_size));
        slidingTabStrip.setTabScaleTextSize((int) getResources().getDimension(R.dimen.ef_title_sliding_tab_view_scale_text_size));
        slidingTabStrip.setShowIndicatorWhenOneTab(false);
        // Fills the weighted center slot, with equal horizontal margins so the strip stays
        // centered between the side icons.
        LinearLayout.LayoutParams efPagerSlidingTabStripParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        efPagerSlidingTabStripParams.leftMargin = (int) getResources().getDimension(R.dimen.ef_title_sliding_tab_view_margin_horizontal);
        efPagerSlidingTabStripParams.rightMargin = (int) getResources().getDimension(R.dimen.ef_title_sliding_tab_view_margin_horizontal);
        slidingTabStrip.setLayoutParams(efPagerSlidingTabStripParams);
        centerLayout.addView(slidingTabStrip);
    }

    /**
     * Returns the EFSlidingTabStrip built in initCenterLayout. It is null if a subclass overrides
     * initCenterLayout without calling this version.
     */
    public EFSlidingTabStrip getEfPagerSlidingTabStrip() {
        return slidingTabStrip;
    }
}
