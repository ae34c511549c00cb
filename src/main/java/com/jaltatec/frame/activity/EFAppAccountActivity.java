/*
 * Sets up a screen whose title bar is replaced by a sliding tab strip built from the root-level
 * menu entries in EFAppAccountRegistry. EFAppAccountActivityHelper holds the tab state. The
 * selected position is saved in onSaveInstanceState and handed back to the helper before the tabs
 * are created. The right title button opens a popup with the sub-entries of the first root menu
 * that has any, and the left button closes the screen.
 */
package com.jaltatec.frame.activity;

import android.os.Bundle;
import android.view.View;

import com.core.xml.StubObject;
import com.jaltatec.frame.activity.helper.EFAppAccountActivityHelper;
import com.jaltatec.frame.baseui.EFActivity;
import com.jaltatec.frame.title.EFSlidingTabStripTitleView;
import com.jaltatec.frame.xmlparse.EFAppAccountRegistry;
import com.jaltatec.mobilemanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标签式的应用号界面：标题栏中为一级菜单的标签（外加"消息"），右侧按钮弹出菜单
 */
public class EFAppAccountActivity extends EFActivity {
    private EFAppAccountActivityHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ef_activity_account);
        final EFSlidingTabStripTitleView titleView = new EFSlidingTabStripTitleView(this);
        // The custom title view must be installed before its left and right image views are wired
        // and its tab strip is handed to the helper.
        replaceEFTitleView(titleView);
        titleView.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        helper = new EFAppAccountActivityHelper(this, titleView.getEfPagerSlidingTabStrip());
        if (savedInstanceState != null) {
            // The position is restored before createSlidingTabStrip, so the strip can start on the
            // tab that was showing.
            helper.setCurrentPosition(savedInstanceState.getInt("currentPosition"));
        }
        List<StubObject> oneLevelStubList = EFAppAccountRegistry.getStubListByElementName(EFAppAccountRegistry.ELE_MENU_ROOT);
        if (oneLevelStubList == null) {
            // A missing root list is replaced by an empty one, so the helper and the loop below
            // never get null.
            oneLevelStubList = new ArrayList<>();
        }
        helper.createSlidingTabStrip(oneLevelStubList, savedInstanceState);

        final List<StubObject> menuStubList = new ArrayList<>();
        for (StubObject oneLevelStub : oneLevelStubList) {
            List<StubObject> list = EFAppAccountRegistry.getStubListByElementName(oneLevelStub.getString("menuId", ""));
            if (list != null) {
                menuStubList.addAll(list);
                // The loop stops at the first root entry whose menuId names a registered list, so
                // only that entry's items reach the popup: for roots [A, B] that both have lists,
                // only A's are shown.
                break;
            }
        }
        titleView.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list was built once in onCreate, so every popup shows the same items.
                helper.createPopupMenu(v, menuStubList);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity reopens on the same tab.
        outState.putInt("currentPosition", helper.getCurrentPosition());
    }
}
