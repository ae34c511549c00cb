/*
 * Restyles the parent's tab indicator once the parent has built the view: the indicator is centred
 * in its RelativeLayout parent, wraps its width and takes the segmented style.
 */
package com.jaltatec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.xml.StubObject;

import java.util.List;

/** The "qqstyle" pager: the sub-menus as one segmented switch in the middle of the title row. */
public class PagerSlidingTabQQFragment extends PagerSlidingTabFragment {

    public PagerSlidingTabQQFragment() {
    }

    public PagerSlidingTabQQFragment(List<StubObject> subMenus) {
        super(subMenus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // These margins are 16 pixels, not dp, so they look smaller on dense screens.
        params.topMargin = params.bottomMargin = 16;
        indicator.setLayoutParams(params);
        indicator.setSegmented(true);
        // Refreshes the indicator so it rebuilds its tabs in the segmented style.
        indicator.notifyDataSetChanged();
        return root;
    }
}
