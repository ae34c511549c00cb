/*
 * Holds one EFAppAccountPagerSlidingTabFragment per bottom tab, each tagged with the prefix plus
 * its index. It switches between them either by hiding and showing or by replacing, and keeps the
 * tab bar's selection in step. setEfTabBar must be called before initAllTabFragment, and before
 * any showFragment call that changes position, because both call setSelectedTab.
 * initAllTabFragment can add all missing tab fragments at once, and hideFragment hides a single
 * index.
 */
package com.jaltatec.frame.activity.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.core.xml.StubObject;
import com.jaltatec.frame.fragment.EFAppAccountPagerSlidingTabFragment;
import com.jaltatec.frame.tabbar.EFTabBar;
import com.jaltatec.mobilemanager.R;

import java.util.List;

public class EFAppAccountMainActivityFragmentManager {
    /**
     * A tag is the prefix plus the index, for example EFMainActivity_fragment_tag_2 for the third
     * tab.
     */
    public static final String FRAGMENT_TAG_PREFIX = "EFMainActivity_fragment_tag_";
    /**
     * -1 matches no tab, so the first showFragment always runs a transaction.
     */
    private int currentPosition = -1;
    private FragmentManager fragmentManager;
    private EFTabBar efTabBar;

    public EFAppAccountMainActivityFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }


    /**
     * 显示指定下标的Fragment
     *
     * @param targetPosition  目标下标
     * @param targetData      目标Fragment的数据
     * @param isCacheFragment 目标Fragment是否可缓存
     */
    public EFAppAccountPagerSlidingTabFragment showFragment(int targetPosition, StubObject targetData, boolean isCacheFragment) {
        EFAppAccountPagerSlidingTabFragment targetFragment;
        if (currentPosition == targetPosition) {
            // Asking for the current position does no transaction and leaves the tab bar
            // untouched. It returns null when no fragment carries that tag.
            targetFragment = (EFAppAccountPagerSlidingTabFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + currentPosition);
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (isCacheFragment) {
                // The target is shown or added first and the previous one hidden afterwards, all
                // in one committed transaction.
                targetFragment = showFragmentRaw(fragmentTransaction, targetPosition, targetData);

                Fragment currentFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + currentPosition);
                if (currentFragment != null && !currentFragment.isHidden()) {
                    fragmentTransaction.hide(currentFragment);
                }
            } else {
                targetFragment = EFAppAccountPagerSlidingTabFragment.newInstance(targetPosition, targetData);
                // replace removes every fragment in the container, so fragments added earlier by
                // initAllTabFragment are gone after this branch.
                fragmentTransaction.replace(R.id.fragment_container, targetFragment, FRAGMENT_TAG_PREFIX + targetPosition);
            }
            fragmentTransaction.commit();
            currentPosition = targetPosition;
            // The tab bar highlight changes only when the position actually changes.
            efTabBar.setSelectedTab(currentPosition);
        }
        return targetFragment;
    }

    private EFAppAccountPagerSlidingTabFragment showFragmentRaw(FragmentTransaction fragmentTransaction, int position, StubObject data) {
        // The cast assumes that any fragment under this prefix is this type. The code shown only
        // ever adds that type under this prefix.
        EFAppAccountPagerSlidingTabFragment willShowFragment = (EFAppAccountPagerSlidingTabFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + position);
        if (willShowFragment == null) {
            willShowFragment = EFAppAccountPagerSlidingTabFragment.newInstance(position, data);
            fragmentTransaction.add(R.id.fragment_container, willShowFragment, FRAGMENT_TAG_PREFIX + position);
        } else {
            if (willShowFragment.isHidden()) {
                fragmentTransaction.show(willShowFragment);
            }
        }
        return willShowFragment;
    }

    /**
     * 初始化所有的Fragment
     */
    public void initAllTabFragment(List<StubObject> dataList, int showFragmentPosition) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Index i gets dataList entry i. Fragments already present, such as ones restored by the
        // FragmentManager, are kept rather than recreated.
        for (int i = 0; i < dataList.size(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + i);
            if (fragment == null) {
                fragment = EFAppAccountPagerSlidingTabFragment.newInstance(i, dataList.get(i));
                // Fragments are added without being hidden here. Hiding the unselected ones is
                // left to hideFragment, one index at a time.
                fragmentTransaction.add(R.id.fragment_container, fragment, FRAGMENT_TAG_PREFIX + i);
            }
        }
        fragmentTransaction.commit();
        // Only the position is recorded, with nothing shown. A later showFragment for this index
        // takes the same-position branch and does no transaction.
        currentPosition = showFragmentPosition;
        efTabBar.setSelectedTab(currentPosition);
    }

    /**
     * 隐藏指定下标的Fragment
     *
     * @param position 目标下标
     */
    public void hideFragment(int position) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + position);
        // A missing or already hidden fragment is left alone, and the transaction then commits
        // with nothing in it.
        if (fragment != null && !fragment.isHidden()) {
            fragmentTransaction.hide(fragment);
        }
        // currentPosition is not changed, so hiding the current index leaves it recorded as
        // current.
        fragmentTransaction.commit();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public EFTabBar getEfTabBar() {
        return efTabBar;
    }

    public void setEfTabBar(EFTabBar efTabBar) {
        this.efTabBar = efTabBar;
    }
}
