/*
 * Hosts a screen made of a sliding tab strip over a fragment container. Each top-level stub
 * becomes one tab, and one messages tab is added after them. Picking a tab asks
 * EFAppAccountActivityFragmentManager to swap in that tab's content. The helper keeps
 * currentPosition and pushes it to both the fragment manager and the strip, so all three agree.
 * createSlidingTabStrip reads currentPosition, so a restored position must be set before it runs.
 * The helper also builds an overflow popup menu once, with fixed entries followed by configured
 * ones, and toggles it at an anchor view.
 */
package com.jaltatec.frame.activity.helper;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.core.xml.StubObject;
import com.jaltatec.frame.activity.manager.EFAppAccountActivityFragmentManager;
import com.jaltatec.frame.widget.EFPopupMenu;
import com.jaltatec.frame.widget.EFSlidingTabStrip;
import com.jaltatec.frame.xmlparse.EFAppAccountRegistry;

import java.util.ArrayList;
import java.util.List;

public class EFAppAccountActivityHelper {
    private FragmentActivity activity;
    /**
     * Starts at 0, so the first top-level tab is shown unless another position is set first.
     */
    private int currentPosition = 0;
    private EFAppAccountActivityFragmentManager appAccountActivityFragmentManager;
    private EFSlidingTabStrip slidingTabStrip;
    private EFPopupMenu popupMenu;

    public EFAppAccountActivityHelper(FragmentActivity activity, EFSlidingTabStrip slidingTabStrip) {
        this.activity = activity;
        appAccountActivityFragmentManager = new EFAppAccountActivityFragmentManager(activity.getSupportFragmentManager());
        this.slidingTabStrip = slidingTabStrip;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;

        // Only this setter updates the fragment manager's position directly. Tab clicks change the
        // field and leave the manager to update itself inside showFragment.
        appAccountActivityFragmentManager.setCurrentPosition(currentPosition);
        slidingTabStrip.setCurrentPosition(currentPosition);
    }

    public void createSlidingTabStrip(final List<StubObject> oneLevelStubList, Bundle savedInstanceState) {
        List<String> titleList = new ArrayList<>();
        for (StubObject oneLevelStub : oneLevelStubList) {
            titleList.add(oneLevelStub.getCaption());
        }
        // The extra title comes after all stubs, so its index equals the stub count. With 3 stubs,
        // the messages tab is at position 3.
        titleList.add("消息");
        slidingTabStrip.setTitleList(titleList);
        slidingTabStrip.setCurrentPosition(currentPosition);

        // On a restored instance the support FragmentManager already holds the earlier fragments,
        // so nothing new is shown.
        if (savedInstanceState == null) {
            // currentPosition must index a top-level stub here. The messages index, or an empty
            // list, would make get throw.
            showFragment(currentPosition, oneLevelStubList.get(currentPosition));
        }

        slidingTabStrip.setOnItemClickListener(new EFSlidingTabStrip.OnItemClickListener() {
            @Override
            public void onItemClick(EFSlidingTabStrip slidingTabStrip, View view, int position, String title) {
                currentPosition = position;
                // Positions at or past the stub count mean the appended messages tab. The null
                // stub becomes a null list, which the fragment manager treats as the messages
                // screen.
                if (position < oneLevelStubList.size()) {
                    showFragment(currentPosition, oneLevelStubList.get(currentPosition));
                } else {
                    showFragment(currentPosition, null);
                }
            }
        });
    }

    public void createPopupMenu(View anchor, List<StubObject> menuStubList) {
        // The menu is built on the first call only, so menuStubList is read just once. Later calls
        // reuse the same items.
        if (popupMenu == null) {
            popupMenu = new EFPopupMenu(anchor.getContext());
            EFPopupMenu.PopupMenuItemModel itemModel1 = popupMenu.new PopupMenuItemModel();
            itemModel1.setText("关于");
            popupMenu.addItem(itemModel1);
            EFPopupMenu.PopupMenuItemModel itemModel2 = popupMenu.new PopupMenuItemModel();
            itemModel2.setText("帮助");
            popupMenu.addItem(itemModel2);
            EFPopupMenu.PopupMenuItemModel itemModel3 = popupMenu.new PopupMenuItemModel();
            itemModel3.setText("退出");
            popupMenu.addItem(itemModel3);

            // Configured items follow the three fixed ones, so their positions start at 3.
            for (StubObject menuStub : menuStubList) {
                EFPopupMenu.PopupMenuItemModel itemModel = popupMenu.new PopupMenuItemModel();
                itemModel.setText(menuStub.getCaption());
                popupMenu.addItem(itemModel);
            }

            popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupMenu.dismiss();
                    Object object = parent.getItemAtPosition(position);
                    // Items are matched by their displayed text. A configured caption equal to a
                    // fixed label takes the same branch. Of the three branches, only the exit
                    // branch acts, by finishing the activity.
                    if (object instanceof EFPopupMenu.PopupMenuItemModel) {
                        EFPopupMenu.PopupMenuItemModel itemModel = (EFPopupMenu.PopupMenuItemModel) object;
                        String text = itemModel.getText();
                        if ("关于".equals(text)) {

                        } else if ("帮助".equals(text)) {

                        } else if ("退出".equals(text)) {
                            activity.finish();
                        }
                    }
                }
            });
        }

        // Each call toggles the menu: it shows it if hidden and dismisses it if showing.
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else {
            popupMenu.show(anchor);
        }
    }

    private void showFragment(int targetPosition, StubObject oneLevelStub) {
        List<StubObject> twoLevelStubList = null;
        if (oneLevelStub != null) {
            // Second-level stubs are looked up in the registry by the stub's "id" value, or by an
            // empty string when that key is absent.
            twoLevelStubList = EFAppAccountRegistry.getStubListByElementName(oneLevelStub.getString("id", ""));
        }
        // Passing false selects replace mode, so the previous tab's fragment is removed rather
        // than hidden.
        appAccountActivityFragmentManager.showFragment(targetPosition, twoLevelStubList, false);
    }
}
