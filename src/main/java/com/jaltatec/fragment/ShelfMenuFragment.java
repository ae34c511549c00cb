/*
 * Builds a screen with a drawer on the start side that lists the sub-menus, beside a container
 * that shows the chosen sub-menu's fragment. A toggle button opens or closes the drawer. Tapping a
 * row replaces the container's content through the child fragment manager and closes the drawer.
 * On first creation the first sub-menu is shown.
 */
package com.jaltatec.fragment;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.core.xml.StubObject;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.AbFragmentManager;

import java.util.List;

/**
 * "shelf": a side drawer listing the menu's sub-menus; the chosen one's fragment fills the
 * container (containerId) beside the drawer. The first sub-menu shows at start.
 */
public class ShelfMenuFragment extends BaseFragment {
    private StubObject menu;
    private List<StubObject> subMenus;
    /**
     * Id of the view in this fragment's layout that receives the sub-menu pages; the child
     * fragment manager looks it up within this fragment's view.
     */
    private int containerId;
    private String title;
    private DrawerLayout drawer;

    /**
     * Here subMenus is null and containerId is 0, so the list is empty and no page is shown at
     * start.
     */
    public ShelfMenuFragment() {
    }

    public ShelfMenuFragment(StubObject menu, List<StubObject> subMenus, int containerId, String title) {
        this.menu = menu;
        this.subMenus = subMenus;
        this.containerId = containerId;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_shelf, container, false);
        MenuViewHelper.initTitle(this, root, title);
        drawer = root.findViewById(R.id.shelf_drawer);
        root.findViewById(R.id.shelf_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        ListView list = root.findViewById(R.id.shelf_menu_list);
        final MenuViewHelper.MenuAdapter adapter = new MenuViewHelper.MenuAdapter(subMenus);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMenu(adapter.getItem(position));
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        // Skipped after a restore, because the child fragment manager brings back the page last
        // shown; also skipped when there are no sub-menus.
        if (savedInstanceState == null && adapter.getCount() > 0) {
            showMenu(adapter.getItem(0));
        }
        return root;
    }

    private void showMenu(StubObject subMenu) {
        // A sub-menu that AbFragmentManager cannot build gets the blank FragmentFirst page
        // instead.
        BaseFragment page = new AbFragmentManager(getActivity()).getFragment(subMenu);
        if (page == null) {
            page = new FragmentFirst();
        }
        page.setAlone(false);
        // replace drops the previous page, so the container holds one sub-menu page at a time; the
        // change is not added to the back stack.
        getChildFragmentManager().beginTransaction().replace(containerId, page).commit();
    }
}
