/*
 * Shows the time and text of one saved suggestion under a fixed title. The values are read from
 * the hosting activity's intent, which SuggestFragment fills when it starts WeatherSkipActivity,
 * so the fields carry text only when the activity was started with those extras.
 */
package com.jaltatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;

/** One suggestion: its time and text, taken from the screen's extras "time" and "content". */
public class SugguestDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_suggest_detail, container, false);
        MenuViewHelper.initTitle(this, root, "意见详情");
        // The extras belong to the activity, not to fragment arguments, so this fragment takes no
        // arguments of its own.
        Intent intent = getActivity().getIntent();
        ((TextView) root.findViewById(R.id.suggest_detail_time)).setText(intent.getStringExtra("time"));
        ((TextView) root.findViewById(R.id.suggest_detail_content)).setText(intent.getStringExtra("content"));
        return root;
    }
}
