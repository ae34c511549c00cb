/*
 * Maps a viewType string to a class name through the view_type.xml configuration read by
 * EFXmlViewTypeParser, then loads that class by reflection. getFragment creates an instance and
 * falls back to EFDefaultFragment on each handled failure. getActivityClass and
 * getActivityOrFragmentClass only load the class and return null on failure. All three share
 * getClassName, and each failure is logged with the viewType and the class name.
 */
package com.jaltatec.frame.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.core.xml.StubObject;
import com.jaltatec.frame.fragment.EFDefaultFragment;
import com.jaltatec.frame.xmlparse.EFXmlViewTypeParser;
import com.jaltatec.util.AppContext;

/**
 * 通过viewType获取对应的类
 */

public class EFViewTypeUtils {

    /**
     * 通过view_type.xml获取Fragment
     *
     * @param viewType
     */
    public static Fragment getFragment(String viewType) {
        Fragment fragment;
        String fragmentClassName = getClassName(viewType);
        if (fragmentClassName == null) {
            // A viewType with no configuration still gets a usable default fragment, not null.
            fragment =new EFDefaultFragment();
        } else {
            try {
                Class<Fragment> superClass = Fragment.class;
                Class itemClass = Class.forName(fragmentClassName);
                if (superClass.isAssignableFrom(itemClass)) {
                    // newInstance needs an accessible no-argument constructor. If there is none,
                    // the exception is caught below and the default fragment is used.
                    fragment = (Fragment) itemClass.newInstance();
                } else {
                    Log.e("--", "view_type.xml中viewType=" + viewType + ",类：" + fragmentClassName + "不是Fragment（V4）实例");
                    fragment =new EFDefaultFragment();
                }
            } catch (Exception e) {
                // This catch covers both a missing class and a failed instantiation. It also
                // covers a blank class name, which Class.forName cannot find.
                fragment = new EFDefaultFragment();
                Log.e("--", "view_type.xml中viewType=" + viewType + ",没有找到类：" + fragmentClassName);
            }
        }
        return fragment;
    }

    /**
     * 根据viewType获取Activity的class(不创建)
     *
     * @param viewType
     * @return
     */
    public static Class<Activity> getActivityClass(String viewType) {
        Class<Activity> activityClass = null;
        String activityClassName = getClassName(viewType);
        if (activityClassName == null) {
            activityClass = null;
        } else {
            try {
                Class<Activity> superClass = Activity.class;
                Class clazz = Class.forName(activityClassName);
                if (superClass.isAssignableFrom(clazz)) {
                    // The unchecked assignment is only reached after isAssignableFrom has
                    // confirmed an Activity subclass.
                    activityClass = clazz;
                } else {
                    Log.e("--", "view_type.xml中viewType=" + viewType + ",类：" + activityClassName + "不是Activity子类");
                }
            } catch (Exception e) {
                Log.e("--", "view_type.xml中viewType=" + viewType + ",没有找到类：" + activityClassName);
            }
        }

        return activityClass;
    }

    /**
     * 根据viewType获取Activity或Fragment的class(不创建（V4）)
     *
     * @param viewType
     * @return
     */
    public static Class getActivityOrFragmentClass(String viewType) {
        Class activityOrFragmentClazz = null;
        String className = getClassName(viewType);
        if (className == null) {
            activityOrFragmentClazz = null;
        } else {
            try {
                Class<Activity> superClass = Activity.class;
                Class clazz = Class.forName(className);
                // Accepts either an Activity or a support Fragment, the same two kinds
                // EFFrameUtils.push accepts.
                if (superClass.isAssignableFrom(clazz) || Fragment.class.isAssignableFrom(clazz)) {
                    activityOrFragmentClazz = clazz;
                } else {
                    Log.e("--", "view_type.xml中viewType=" + viewType + ",类：" + className + "不是Activity子类,也不是Fragment的子类");
                }
            } catch (ClassNotFoundException e) {
                // Only ClassNotFoundException is caught here. It also covers a blank configured
                // class name.
                Log.e("--", "view_type.xml中viewType=" + viewType + ",没有找到类：" + className);
            }
        }

        return activityOrFragmentClazz;
    }

    /**
     * 获取viewType在view_type.xml配置文件中的class(类名，包名)
     *
     * @param viewType
     * @return
     */
    private static String getClassName(String viewType) {
        String className = null;
        StubObject viewTypeStub = EFXmlViewTypeParser.getStubByViewType(AppContext.getInstance(), viewType);
        if (viewTypeStub == null) {
            Log.e("--", "view_type.xml中没有viewType=" + viewType + "的相关配置！");
        } else {
            // A stub with no "class" entry yields "" rather than null. Callers then try to load
            // "", and that lookup fails and is logged.
            className = viewTypeStub.getString("class", "");
            if (className.trim().equals("")) {
                Log.e("--", "view_type.xml中没有viewType=" + viewType + "的class的配置！");
            }
        }
        return className;
    }
}
