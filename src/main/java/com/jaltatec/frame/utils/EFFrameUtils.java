/*
 * Tracks the foreground activity through a weak reference and opens new screens from it. push
 * chooses pushActivity or pushFragment by class type. A fragment is shown by starting
 * EFTransformFragmentActivity with the fragment's class name in the extras. Every launch goes
 * through the private startActivity, so setCurrentActivity must first have been called with a live
 * activity.
 */
package com.jaltatec.frame.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.jaltatec.frame.activity.EFTransformFragmentActivity;
import com.jaltatec.frame.exception.NotActivityOrFragmentException;

import java.lang.ref.WeakReference;

/**
 * 框架工具类
 */
public class EFFrameUtils {

    /**
     * 使用弱引用指向界面上当前（最前面）的Activity
     */
    private static WeakReference<Activity> currentActivityWeakReference;

    /**
     * 返回目前的Activity
     *
     * @return 返回空或者Activity
     */
    public static Activity getCurrentActivity() {
        Activity currentActivity = null;
        if (currentActivityWeakReference != null) {
            // Null once the activity has been garbage collected, because a weak reference does not
            // keep it alive.
            currentActivity = currentActivityWeakReference.get();
        }
        return currentActivity;
    }

    /**
     * 将Activity设置为当前界面上最前面的Activity
     *
     * @param currentActivity 当前Activity
     */
    public static void setCurrentActivity(Activity currentActivity) {
        EFFrameUtils.currentActivityWeakReference = new WeakReference<>(currentActivity);
    }

    /***********************************
     * frame框架对当前Activity/fragment的控制操作
     **********************************/

    /**
     * 根据Class类型自动匹配是Activity还是Fragment,另一启动
     *
     * @param activityOrFragmentClass 可以是android.support.v4.app.Fragment,android.app.Activity
     */
    public static void push(Class activityOrFragmentClass, @Nullable Bundle bundle) {
        // Activity is tested first. Only support-library Fragment subclasses count as fragments,
        // and any other class throws NotActivityOrFragmentException.
        if (Activity.class.isAssignableFrom(activityOrFragmentClass)) {
            pushActivity(activityOrFragmentClass, bundle);
        } else if (Fragment.class.isAssignableFrom(activityOrFragmentClass)) {
            pushFragment(activityOrFragmentClass, bundle);
        } else {
            throw new NotActivityOrFragmentException("传入的class不是Activity或android.support.v4.app.Fragment");
        }

    }

    /**
     * 启动Activity
     *
     * @param pushActivity Activity类型
     */
    public static void pushActivity(Class<? extends Activity> pushActivity, @Nullable Bundle bundle) {
        startActivity(pushActivity, bundle);
    }

    /**
     * 启动Fragment
     * 暂时启动EFTransformFragmentActivity,但应该想可以实现无Activity的跳转方法(类似于ios中的navigationController pop等操作)
     *
     * @param pushFragment Fragment类型(android.support.v4.app.Fragment)
     */
    public static void pushFragment(Class<? extends Fragment> pushFragment, @Nullable Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The caller's bundle is changed in place. It gains a "fragmentName" entry holding the
        // fully qualified class name.
        bundle.putString("fragmentName", pushFragment.getName());
        startActivity(EFTransformFragmentActivity.class, bundle);
    }

    private static void startActivity(Class<? extends Activity> pushActivity, @Nullable Bundle bundle) {
        // Both the Intent and the launch use the stored activity, so the new screen always starts
        // from the activity registered last.
        Intent intent = new Intent(EFFrameUtils.getCurrentActivity(), pushActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        EFFrameUtils.getCurrentActivity().startActivity(intent);
    }

    public static void pop() {
        //TODO 此处进行pop的操作
    }


}
