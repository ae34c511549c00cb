/*
 * Shows a titled list of four settings entries and opens a separate screen for the tapped one. The
 * title comes from the "title" argument that newInstance stores, so a fragment created without
 * newInstance shows an empty title. Taps at positions 0 and 3 start their own activities.
 * Positions 1 and 2 both start WeatherSkipActivity, and the "fragname" extra tells it which page
 * to show.
 */
package com.jaltatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaltatec.activity.AboutActivityNew;
import com.jaltatec.activity.SettingActivity;
import com.jaltatec.activity.WeatherSkipActivity;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;

/** "option": the settings list: server settings, suggestions, contacts, about. */
public class SimpleSettingFragment extends BaseFragment {
    /**
     * The click handler below refers to these labels by position, so reordering or inserting an
     * entry means changing those position checks too.
     */
    private static final String[] ITEMS = {"服务器设置", "意见反馈", "联系人", "关于"};

    public static SimpleSettingFragment newInstance(String title) {
        SimpleSettingFragment fragment = new SimpleSettingFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_list_with_title, container, false);
        // A fragment with no arguments gets an empty title instead of reading from a null Bundle.
        MenuViewHelper.initTitle(this, root, getArguments() == null ? "" : getArguments().getString("title"));
        ListView list = root.findViewById(R.id.list_body);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ITEMS));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Position 0 is the first label, 3 the last; the other two fall through to the
                // shared screen below.
                if (position == 0) {
                    intent = new Intent(getActivity(), SettingActivity.class);
                } else if (position == 3) {
                    intent = new Intent(getActivity(), AboutActivityNew.class);
                } else {
                    intent = new Intent(getActivity(), WeatherSkipActivity.class);
                    // Only positions 1 and 2 reach this branch, so 1 picks the suggestion page and
                    // any other value, here 2, picks the contact page.
                    intent.putExtra("fragname", position == 1 ? "suggestfragment" : "contactfragment");
                }
                startActivity(intent);
            }
        });
        return root;
    }
}
