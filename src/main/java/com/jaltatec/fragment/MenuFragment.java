/*
 * Shows every application as a tile in a grid titled "更多". allMenus builds the tile list, and a
 * tap opens that menu on its own screen through MenuViewHelper.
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

import java.util.ArrayList;
import java.util.List;

/**
 * "更多" ("menuMore"): every application of the menu tree as a tile, that is each root menu's
 * sub-menus, or the root menu itself when it has none; a tile opens its menu.
 */
public class MenuFragment extends BaseFragment {

    /**
     * Flattens the two-level menu tree in registry order: each root contributes its sub-menu list,
     * or itself when that list is null or empty. For example, root A with subs A1 and A2 plus root
     * B with none gives A1, A2, B. With no root list the result is empty, never null.
     */
    static List<StubObject> allMenus() {
        List<StubObject> all = new ArrayList<StubObject>();
        List<StubObject> roots = Registry.getRegEntryList("menuRoot");
        if (roots != null) {
            for (StubObject root : roots) {
                // A root's ID is the key of its sub-menu list in the registry; the cast requires
                // that ID to be a String.
                List<StubObject> subMenus = Registry.getRegEntryList((String) root.getID());
                if (subMenus == null || subMenus.isEmpty()) {
                    all.add(root);
                } else {
                    all.addAll(subMenus);
                }
            }
        }
        return all;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_menu_grid, container, false);
        MenuViewHelper.initTitle(this, root, "更多");
        GridView grid = root.findViewById(R.id.menu_grid);
        final MenuViewHelper.MenuAdapter adapter = new MenuViewHelper.MenuAdapter(allMenus());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuViewHelper.openMenu(getActivity(), adapter.getItem(position));
            }
        });
        return root;
    }
}
