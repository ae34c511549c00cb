/*
 * Shows the overflow menus as a grid under a "更多" title. If it was built with an activity that
 * implements TabBarNew.OnCurrentTabChangedListener, a tap switches that screen's tab; otherwise
 * the tapped menu opens on its own screen.
 */
package com.jaltatec.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.core.xml.StubObject;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.widget.TabBarNew;

import java.util.List;

/**
 * The "更多" tab: the menus that did not fit on the bottom bar. Tile p is tab bottomItem + p of
 * the main screen, so a tap switches the main screen to that tab, as TabBarNew's quick actions do.
 */
public class MoreMenuFrag extends BaseFragment {
    private List<StubObject> menus;
    private Activity activity;
    /**
     * Index of the first overflow tab, so tile p maps to tab bottomItem + p; with bottomItem 4,
     * the third tile (p = 2) selects tab 6.
     */
    private int bottomItem;

    /**
     * Here activity is null and menus is null, so the grid is empty and taps would go to openMenu.
     */
    public MoreMenuFrag() {
    }

    public MoreMenuFrag(List<StubObject> menus, Activity activity, int bottomItem) {
        this.menus = menus;
        this.activity = activity;
        this.bottomItem = bottomItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_menu_grid, container, false);
        MenuViewHelper.initTitle(this, root, "更多");
        GridView grid = root.findViewById(R.id.menu_grid);
        final MenuViewHelper.MenuAdapter adapter = new MenuViewHelper.MenuAdapter(menus);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (activity instanceof TabBarNew.OnCurrentTabChangedListener) {
                    ((TabBarNew.OnCurrentTabChangedListener) activity).onCurrentTabChanged(bottomItem + position);
                    // Also stores the index in TabBarNew's shared current-tab field, so the bar
                    // agrees with the tab now shown.
                    TabBarNew.mCurrentTabIndex = bottomItem + position;
                } else {
                    MenuViewHelper.openMenu(getActivity(), adapter.getItem(position));
                }
            }
        });
        return root;
    }
}
