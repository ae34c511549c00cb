/*
 * Discover page whose four rows open scanning, adding friends, the public account list and group
 * chats, all through one click handler.
 */
package com.jaltatec.chat.fragment;

import com.jaltatec.frame.baseui.BaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatec.chat.R;
import com.jaltatec.chat.activity.AddFriendsOneActivity;
import com.jaltatec.chat.activity.ChatRoomActivity;
import com.jaltatec.chat.activity.TransformFragmentActivity;
import com.jaltatec.chat.zxing.qrcode.MipcaActivityCapture;

/**
 * 发现：扫一扫、添加朋友、公众号、群聊
 */
public class FindFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        view.findViewById(R.id.re_scan).setOnClickListener(this);
        view.findViewById(R.id.re_add_friend).setOnClickListener(this);
        view.findViewById(R.id.re_public_number).setOnClickListener(this);
        view.findViewById(R.id.re_group_chat).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        // Only the four rows wired in onCreateView reach this handler, so the final else stands
        // for the group chat row.
        if (id == R.id.re_scan) {
            intent = new Intent(getActivity(), MipcaActivityCapture.class);
        } else if (id == R.id.re_add_friend) {
            intent = new Intent(getActivity(), AddFriendsOneActivity.class);
        } else if (id == R.id.re_public_number) {
            intent = new Intent(getActivity(), TransformFragmentActivity.class);
            // The public account list is PublicNumberListFragment hosted by
            // TransformFragmentActivity, named through the "fragmentName" extra.
            intent.putExtra("fragmentName", PublicNumberListFragment.class.getName());
        } else {
            intent = new Intent(getActivity(), ChatRoomActivity.class);
        }
        startActivity(intent);
    }
}
