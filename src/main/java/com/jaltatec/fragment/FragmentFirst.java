package com.jaltatec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;

/** The page of a menu that has nothing to show (no sub-menus, or a viewType nobody serves). */
public class FragmentFirst extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_first, container, false);
    }
}
