/*
 * Shows a grid of menu tiles under the shared title row; MenuViewHelper supplies the title, the
 * tiles and the opening of a tapped menu on its own screen.
 */
package com.jaltatec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.core.xml.StubObject;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.service.Registry;

import java.util.List;

/**
 * The home page ("home"): the menu's sub-menus as tiles; a tile opens its menu. Built with a title
 * only ("menu1", the category page) it shows the root menus as categories instead.
 */
public class MainFragment extends BaseFragment {
    private List<StubObject> menus;
    private String title;

    /**
     * Leaves menus and title null; the adapter then counts zero tiles.
     */
    public MainFragment() {
    }

    public MainFragment(List<StubObject> subMenus, String title) {
        this.menus = subMenus;
        this.title = title;
    }

    public MainFragment(String title) {
        // Takes the registry's root menu list as the tiles; if that list is null, the grid is
        // simply empty.
        this(Registry.getRegEntryList("menuRoot"), title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_menu_grid, container, false);
        MenuViewHelper.initTitle(this, root, title);
        GridView grid = root.findViewById(R.id.menu_grid);
        final MenuViewHelper.MenuAdapter adapter = new MenuViewHelper.MenuAdapter(menus);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is final, so the listener reads the same list the grid shows, and
                // position p is tile p.
                MenuViewHelper.openMenu(getActivity(), adapter.getItem(position));
            }
        });
        return root;
    }
}
