/*
 * Builds the drawer's view entirely in code: a red header with the nickName extra from the hosting
 * activity's intent, above a list of the captions of the registry's root menu entries. Captions
 * are added in registry order, so row p matches root menu p. When the activity implements
 * EFAppAccountMainActivityInterface, a tap on row p asks it to show fragment p with sub-index 0.
 * When the activity is an EFActivity, the tap then closes its drawers.
 */
package com.jaltatec.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.xml.StubObject;
import com.jaltatec.frame.activity.EFAppAccountMainActivityInterface;
import com.jaltatec.frame.baseui.EFActivity;
import com.jaltatec.frame.xmlparse.EFAppAccountRegistry;
import com.jaltatec.mobilemanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用号主界面的左侧抽屉：应用号名称和一级菜单列表，点击切换到该标签并关闭抽屉
 */
public class AppAccountLeftDrawerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Final so the click listener can reach it; every view here is built against this
        // activity, so the fragment must be attached when onCreateView runs.
        final Activity activity = getActivity();
        LinearLayout rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView nameView = new TextView(activity);
        // Header padding on each side is twice the title margin dimension, in pixels.
        int padding = (int) getResources().getDimension(R.dimen.ef_title_center_view_margin_horizontal);
        nameView.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ef_title_center_view_text_size));
        nameView.setTextColor(getResources().getColor(R.color.ef_white));
        nameView.setBackgroundResource(R.color.ef_red);
        String nickName = activity.getIntent().getStringExtra("nickName");
        // Falls back to an empty string when the intent has no nickName extra.
        nameView.setText(nickName == null ? "" : nickName);
        rootView.addView(nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        List<String> captions = new ArrayList<>();
        List<StubObject> menuList = EFAppAccountRegistry.getStubListByElementName(EFAppAccountRegistry.ELE_MENU_ROOT);
        // A null list from the registry leaves the menu empty instead of failing.
        if (menuList != null) {
            for (StubObject stubObject : menuList) {
                captions.add(stubObject.getCaption());
            }
        }
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, captions));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (activity instanceof EFAppAccountMainActivityInterface) {
                    ((EFAppAccountMainActivityInterface) activity).gotoFragment(position, 0);
                }
                if (activity instanceof EFActivity) {
                    ((EFActivity) activity).getDrawerLayout().closeDrawers();
                }
            }
        });
        // Height 0 with weight 1 gives the list all the space under the header, and the list
        // scrolls within that space.
        rootView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return rootView;
    }
}
