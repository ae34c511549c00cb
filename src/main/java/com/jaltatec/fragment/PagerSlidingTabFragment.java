/*
 * Builds a ViewPager with one page per sub-menu and a TabPageIndicator showing the sub-menu
 * captions. Each page fragment comes from AbFragmentManager, with FragmentFirst as the fallback,
 * and is created with setAlone(false). The indicator and pager are protected so that subclasses
 * can restyle them after calling this onCreateView.
 */
package com.jaltatec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.xml.StubObject;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.AbFragmentManager;
import com.jaltatec.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-level menu with sub-menus: a row of tabs, one per sub-menu, over pages holding each
 * sub-menu's fragment (AbFragmentManager). The title row carries the back and right buttons.
 */
public class PagerSlidingTabFragment extends BaseFragment {
    protected List<StubObject> subMenus;
    protected TabPageIndicator indicator;
    protected ViewPager pager;

    public PagerSlidingTabFragment() {
        this(new ArrayList<StubObject>());
    }

    public PagerSlidingTabFragment(List<StubObject> subMenus) {
        // A null list becomes empty, so getCount, getItem and getPageTitle never see null.
        this.subMenus = subMenus == null ? new ArrayList<StubObject>() : subMenus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_pager_sliding_tab, container, false);
        // The title text is empty, but the title row still sets up the back and right buttons.
        MenuViewHelper.initTitle(this, root, "");
        pager = root.findViewById(R.id.pager);
        // Uses the child fragment manager because the pages live inside this fragment.
        // FragmentPagerAdapter calls getItem only when a page is first needed.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BaseFragment page = new AbFragmentManager(getActivity()).getFragment(subMenus.get(position));
                if (page == null) {
                    page = new FragmentFirst();
                }
                page.setAlone(false);
                return page;
            }

            @Override
            public int getCount() {
                return subMenus.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return subMenus.get(position).getCaption();
            }
        });
        indicator = root.findViewById(R.id.indicator);
        // Bound after the adapter is set, so the indicator can take its tab titles from the pager.
        indicator.setViewPager(pager);
        return root;
    }
}
