/*
 * Turns Fragment's setUserVisibleHint signal and view creation into onVisible and onInvisible
 * hooks for subclasses. isVisible keeps the latest hint, and isViewCreated decides whether a new
 * hint fires a hook at once or is only stored for onCreateView to act on. When isAlone is true,
 * which is the default, view creation always fires onVisible whatever the hint. Destroying the
 * view or the fragment clears isViewCreated, so later hints stop firing hooks until the view is
 * created again. The other fields only hold title, bottom and button settings for subclasses or
 * hosts.
 */
package com.jaltatec.frame.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends EFFragment {
    private boolean isAlone = true;//是否以单独的Fragment显示(是：表示不需要手动的去控制onVisible()和onInvisible();)
    protected boolean istitleVisible = true;//是否显示titleView,默认为true
    protected boolean isViewCreated = false;
    boolean isShowBottom = true;//是否展示底部
    private boolean LinkedtoActivity = false;//当前fragment是否被包含在Activity中
    /**
     * Holds the last value given to setUserVisibleHint; it is false until the first call.
     */
    protected boolean isVisible;

    public boolean isAlone() {
        return isAlone;
    }

    public void setAlone(boolean alone) {
        isAlone = alone;
    }

    public boolean isLinkedtoActivity() {
        return LinkedtoActivity;
    }

    public void setLinkedtoActivity(boolean linkedtoActivity) {
        LinkedtoActivity = linkedtoActivity;
    }

    //右边按钮
    private String rightButtonType;

    public String getRightButtonType() {
        return rightButtonType;
    }

    public void setRightButtonType(String rightButtonType) {
        this.rightButtonType = rightButtonType;
    }

    //左边按钮
    private String leftButtonType;

    public String getLeftButtonType() {
        return leftButtonType;
    }

    public void setLeftButtonType(String leftButtonType) {
        this.leftButtonType = leftButtonType;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Before the view exists the hint is only stored, for example a hint of false given first
        // to a pager page is replayed as onInvisible in onCreateView.
        if (isViewCreated) {
            if (isVisibleToUser) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    private void onCreateViewAfter_enable_onVisible_onInvisible() {
        // isAlone forces onVisible even when no visible hint has arrived, so a fragment shown by
        // itself still gets its hook.
        if (isVisible || isAlone) {
            onVisible();
        } else {
            onInvisible();
        }
        // Set only after the first hook, so any later hint change fires a hook directly.
        isViewCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The hook fires before the superclass returns the view, so onVisible cannot count on the
        // view being attached yet.
        onCreateViewAfter_enable_onVisible_onInvisible();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onVisible() {

    }

    public void onInvisible() {

    }


    //视图销毁的时候讲Fragment是否初始化的状态变为false
    @Override
    public void onDestroyView() {
        isViewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cleared here too, so no hint given after destruction fires a hook.
        isViewCreated = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAlone()) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
