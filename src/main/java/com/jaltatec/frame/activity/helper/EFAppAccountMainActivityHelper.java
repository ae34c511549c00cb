/*
 * Builds the bottom tab bar from stub configuration and adds it to the activity's tabbarLayout.
 * Each stub gives a caption and an icon name. The icon is loaded from the app-account image path,
 * with the launcher icon used when that file is not found. initRegistry loads EFAppAccountRegistry
 * from the app-frame path.
 */
package com.jaltatec.frame.activity.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.LinearLayout;

import com.core.xml.StubObject;
import com.jaltatec.frame.tabbar.EFTabBar;
import com.jaltatec.frame.tabbar.EFTabBarItem;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.frame.utils.EFDrawableUtils;
import com.jaltatec.frame.xmlparse.EFAppAccountRegistry;
import com.jaltatec.mobilemanager.R;

import java.util.ArrayList;
import java.util.List;

public class EFAppAccountMainActivityHelper {
    public EFTabBar createTabBar(Activity activity, List<StubObject> dataList) {
        // The activity's layout must already contain tabbarLayout. Otherwise the cast yields null
        // and addView below throws.
        LinearLayout tabbarLayout = (LinearLayout) activity.findViewById(R.id.tabbarLayout);

        // Items are made in dataList order, so tab index i corresponds to dataList entry i.
        List<EFTabBarItem> EFTabBarItems = createTabBarItems(activity, dataList);
        EFTabBar efTabBar = new EFTabBar(activity, EFTabBarItems);
        // Colors are read through ResourcesCompat with a null theme, so they resolve without theme
        // attributes.
        efTabBar.setTabSelectedColor(ResourcesCompat.getColor(activity.getResources(), R.color.ef_red, null));

        efTabBar.setTabColor(ResourcesCompat.getColor(activity.getResources(), R.color.ef_gray_dark, null));
        efTabBar.setTabPadding(20);
        efTabBar.setTabTextSize(13);
        efTabBar.setTabPadding(0);
        efTabBar.setTabBackgroundColor(activity.getResources().getColor(R.color.ef_white));
        tabbarLayout.addView(efTabBar);

        return efTabBar;
    }

    private List<EFTabBarItem> createTabBarItems(Activity activity, List<StubObject> data) {
        List<EFTabBarItem> EFTabBarItems = new ArrayList<>();
        for (StubObject stubObject : data) {
            // The "caption" key gives the tab title, or an empty string when the key is missing.
            String caption = stubObject.getString("caption", "");
            EFTabBarItem EFTabBarItem = new EFTabBarItem(activity, caption, getTabItemDrawable(activity, stubObject));
            EFTabBarItems.add(EFTabBarItem);
        }
        return EFTabBarItems;
    }

    private Drawable getTabItemDrawable(Activity activity, StubObject stubObject) {
        String normalIconName = stubObject.getString("normalIcon", "");
        // The "normalIcon" value names a file under the app-account image path. A null result
        // means it could not be loaded.
        Drawable drawable = EFDrawableUtils.getDrawableFromConfigurationFile(EFAppAccountUtils.getAppAccountImagePath(), normalIconName);
        if (drawable == null) {
            //未找到原先的图标,暂用默认的
            drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_launcher, null);
        }
        return drawable;
    }

    public void initRegistry() {
        // The registry root is the app-frame path from EFAppAccountUtils.
        EFAppAccountRegistry.init(EFAppAccountUtils.getAppAccountAppFramePath());
    }
}
