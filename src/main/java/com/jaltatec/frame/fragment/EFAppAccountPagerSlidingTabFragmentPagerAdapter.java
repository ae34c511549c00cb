/*
 * Serves one fragment per StubObject to the pager. Each page's title comes from the stub's
 * "caption" and its fragment from the stub's "viewType". Each fragment receives its own position,
 * its own stub and the whole list as arguments. The adapter also records which fragment is the
 * current primary page.
 */
package com.jaltatec.frame.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.core.xml.StubObject;
import com.jaltatec.frame.utils.EFViewTypeUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 用于可滑动的ViewPage的adapter
 */

public class EFAppAccountPagerSlidingTabFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<StubObject> dataList;
    private Fragment currentFragment;

    public EFAppAccountPagerSlidingTabFragmentPagerAdapter(FragmentManager fm, List<StubObject> dataList) {
        super(fm);
        this.dataList = dataList;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Recorded before the superclass call, so getCurrentFragment follows whichever page the
        // pager makes primary.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).getString("caption", "");
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Fragment getItem(int position) {
        StubObject stubObject = dataList.get(position);
        String viewType = stubObject.getString("viewType", "");
        // An empty viewType is only logged and is still passed to getFragment.
        if ("".equals(viewType.trim())) {
            Log.e("--", "-----" + stubObject + "的viewType为空");
        }
        Fragment fragment = EFViewTypeUtils.getFragment(viewType);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // The list is cast to Serializable, so the list type passed to the constructor must be
        // serializable.
        bundle.putSerializable("stubList", (Serializable) dataList);
        bundle.putSerializable("stubObject", stubObject);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * Returns null until the pager first calls setPrimaryItem.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
