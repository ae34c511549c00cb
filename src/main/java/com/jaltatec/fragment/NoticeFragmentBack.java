/*
 * Hosts ChatListFragment in fragment_body, below a title row reading "消息".
 */
package com.jaltatec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatec.chat.fragment.ChatListFragment;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;

/** "notice": the message list (ChatListFragment) under a title row with a back button. */
public class NoticeFragmentBack extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_with_title, container, false);
        // Must come before initTitle, which reads the left button type to decide whether to show
        // the back button.
        setLeftButtonType("BACK");
        MenuViewHelper.initTitle(this, root, "消息");
        // Only on first creation; after a restore, the child fragment manager brings the list back
        // by itself.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_body, new ChatListFragment()).commit();
        }
        return root;
    }
}
