/*
 * Lets the user write suggestions that are kept on the device as one JSON array string under KEY
 * in the "suggest" store, and lists them below the input. load reads that string into suggestions
 * and rebuilds titles in the same order, so a list position is also an index into suggestions.
 * Submitting writes a new array with the new entry first, then reloads the list. Tapping a row
 * sends its time and content as extras to WeatherSkipActivity for the detail page.
 */
package com.jaltatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltatec.activity.WeatherSkipActivity;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.DateUtil;
import com.jaltatec.util.StorageUtil;
import com.jaltatec.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * "意见建议": write a suggestion and keep it; the suggestions written so far are listed below, newest
 * first, and a tap shows one (SugguestDetailFragment). withBack shows the back button.
 */
public class SuggestFragment extends BaseFragment {
    static final String STORE = "suggest";
    static final String KEY = "list";
    private boolean withBack;
    private StorageUtil storage;
    /**
     * Copy of the stored array as last read by load; both the submit and click handlers rely on
     * it, and load sets it before onCreateView returns.
     */
    private JSONArray suggestions;
    private ArrayAdapter<String> adapter;
    /**
     * Backing list of the adapter, rebuilt in place by load.
     */
    private final List<String> titles = new ArrayList<String>();

    public SuggestFragment() {
    }

    /**
     * withBack set here is not kept in the arguments, so a fragment recreated through the empty
     * constructor shows no back button.
     */
    public SuggestFragment(boolean withBack) {
        this.withBack = withBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_suggest, container, false);
        if (withBack) {
            setLeftButtonType("BACK");
        }
        MenuViewHelper.initTitle(this, root, "意见建议");
        storage = new StorageUtil(getActivity(), STORE);
        final EditText content = root.findViewById(R.id.suggest_content);
        root.findViewById(R.id.suggest_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString().trim();
                // Input made only of whitespace counts as empty after trim, so nothing is stored.
                if (text.length() == 0) {
                    ToastUtil.showToast(getActivity(), "请输入您的意见");
                    return;
                }
                try {
                    JSONObject item = new JSONObject();
                    item.put("time", DateUtil.getCurrentDate("yyyy-MM-dd HH:mm"));
                    item.put("content", text);
                    // The new entry goes first and the older ones follow in their stored order,
                    // which keeps the list newest first: stored [A, B] plus new C gives [C, A, B].
                    JSONArray updated = new JSONArray();
                    updated.put(item);
                    for (int i = 0; i < suggestions.length(); i++) {
                        updated.put(suggestions.get(i));
                    }
                    storage.putString(KEY, updated.toString());
                    // The whole array is rewritten as one string under KEY on every submit.
                    storage.commit();
                } catch (JSONException e) {
                    // On a JSON error nothing is saved, and the input text and the list stay as
                    // they were.
                    return;
                }
                content.setText("");
                ToastUtil.showToast(getActivity(), "提交成功");
                load();
            }
        });
        ListView list = root.findViewById(R.id.suggest_list);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // titles and suggestions are filled in the same loop, so the row position picks
                // the matching entry.
                JSONObject item = suggestions.optJSONObject(position);
                Intent intent = new Intent(getActivity(), WeatherSkipActivity.class);
                intent.putExtra("fragname", "suggestDetailfragment");
                intent.putExtra("time", item.optString("time"));
                intent.putExtra("content", item.optString("content"));
                startActivity(intent);
            }
        });
        load();
        return root;
    }

    private void load() {
        try {
            // A missing key gives "[]", an empty list; text that cannot be parsed is likewise
            // treated as no suggestions.
            suggestions = new JSONArray(storage.getString(KEY, "[]"));
        } catch (JSONException e) {
            suggestions = new JSONArray();
        }
        titles.clear();
        for (int i = 0; i < suggestions.length(); i++) {
            JSONObject item = suggestions.optJSONObject(i);
            // Each row is the stored time, two spaces, then the content.
            titles.add(item.optString("time") + "  " + item.optString("content"));
        }
        // The adapter keeps a reference to titles, so changing that list in place and notifying is
        // enough; assigning a new list object would leave the adapter showing the old one.
        adapter.notifyDataSetChanged();
    }
}
