/*
 * Acts as a launcher: its view is an empty frame, and each time the fragment becomes visible it
 * starts EmailActivity.
 */
package com.jaltatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltatec.activity.EmailActivity;
import com.jaltatec.frame.baseui.BaseFragment;

/**
 * 菜单"mail"：显示时打开邮箱首页EmailActivity（总部、普光的收件箱和发件箱，进入时取两个邮箱的tokenid）。
 * 单独占一个界面时（左按钮"BACK"，FragmentContainActivity）打开后关闭该界面，返回时回到菜单。
 */
public class EmailMainFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onVisible() {
        super.onVisible();
        startActivity(new Intent(getActivity(), EmailActivity.class));
        // On a standalone screen the host closes right after the launch, so leaving the email
        // screen skips the empty page.
        if ("BACK".equals(getLeftButtonType())) {
            getActivity().finish();
        }
    }
}
