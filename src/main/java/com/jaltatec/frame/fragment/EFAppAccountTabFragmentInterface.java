/*
 * Exposes a host's ArcMenu and a way to move its pager to a given page position.
 */
package com.jaltatec.frame.fragment;

import com.jaltatec.frame.arcmenu.ArcMenu;

/**
 * 该接口适用于 所有内容都是 EFAppAccountPagerSlidingTabFragment的fragment，直接可以确定EFAppAccountPagerSlidingTabFragment的界面。
 */

public interface EFAppAccountTabFragmentInterface {

    ArcMenu getArcMenu();

    void gotoViewPagerFragment(int position);

}
