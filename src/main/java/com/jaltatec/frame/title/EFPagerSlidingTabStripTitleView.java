/*
 * Title bar that keeps the simple bar's back icon, divider and add icon but puts an
 * EFPagerSlidingTabStrip in the center slot instead of the text title. The strip is built and
 * styled inside initCenterLayout, which the base constructor calls, so getEfPagerSlidingTabStrip
 * returns it once construction is done.
 */
package com.jaltatec.frame.title;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltatec.frame.widget.EFPagerSlidingTabStrip;
import com.jaltatec.mobilemanager.R;

public class EFPagerSlidingTabStripTitleView extends EFSimpleTitleView {
    /**
     * Assigned from initCenterLayout while the base constructor runs, which is before this class's
     * field initializers run. Giving this field an initializer, even = null, would wipe out the
     * strip after it was built.
     */
    private EFPagerSlidingTabStrip efPagerSlidingTabStrip;

    public EFPagerSlidingTabStripTitleView(Context context) {
        super(context);
    }

    @Override
    public void initCenterLayout(LinearLayout centerLayout) {
        efPagerSlidingTabStrip = new EFPagerSlidingTabStrip(centerLayout.getContext());
        efPagerSlidingTabStrip.setShouldExpand(true);
        efPagerSlidingTabStrip.setUnderlineColor(Color.TRANSPARENT);
        // getDimension returns pixels as a float, and each cast to int drops the fraction.
        efPagerSlidingTabStrip.setIndicatorHeight((int) getResources().getDimension(R.dimen.ef_title_sliding_tab_view_indicator_height));
        efPagerSlidingTabStrip.setIndicatorColorResource(R.color.ef_white);
        efPagerSlidingTabStrip.setTextColorResource(R.color.ef_white);
        efPagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.ef_title_sliding_tab_view_text_size));
        efPagerSlidingTabStrip.setTabScaleTextSize((int) getResources().getDimension(R.dimen.ef_title_sliding_tab_view_scale_text_size));
        efPagerSlidingTabStrip.setShowIndicatorWhenOneTab(false);
        LinearLayout.LayoutParams efPagerSlidingTabStripParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The same margin on both sides keeps the strip centered in the weighted center slot, away
        // from the side icons.
        efPagerSlidingTabStripParams.leftMargin = (int) getResources().getDimension(R.dimen.ef_title_sliding_tab_view_margin_horizontal);
        efPagerSlidingTabStripParams.rightMargin = (int) getResources().getDimension(R.dimen.ef_title_sliding_tab_view_margin_horizontal);
        efPagerSlidingTabStrip.setLayoutParams(efPagerSlidingTabStripParams);
        centerLayout.addView(efPagerSlidingTabStrip);
    }

    public EFPagerSlidingTabStrip getEfPagerSlidingTabStrip() {
        return efPagerSlidingTabStrip;
    }
}
