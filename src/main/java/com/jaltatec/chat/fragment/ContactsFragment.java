/*
 * Contact list made of four fixed entry rows followed by friends read from WeChatDBManager. Each
 * friend is tagged with the first letter of its remark or nickname and sorted with
 * PinyinComparator. The list is rebuilt on every onResume. Taps route by the fixed rows' id -1 and
 * nickname, or by the friend's id. Refreshes come from EventBus events while the fragment exists,
 * and from the SystemInfoService new-friend callback, which is registered only between onResume
 * and onPause.
 */
package com.jaltatec.chat.fragment;

import com.jaltatec.frame.baseui.BaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.activity.ChatRoomActivity;
import com.jaltatec.chat.activity.GroupNotifacationActivity;
import com.jaltatec.chat.activity.New_FriendsActivity;
import com.jaltatec.chat.activity.TransformFragmentActivity;
import com.jaltatec.chat.activity.UserInfoActivity;
import com.jaltatec.chat.adapter.ContactsSortAdapter;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.model.BadageNumEvent;
import com.jaltatec.chat.service.SystemInfoService;
import com.jaltatec.mobilecomps.contacts.PinyinComparator;
import com.jaltatec.mobilecomps.contacts.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录：上方固定的新的朋友、群聊、群通知、组织机构，下面是按首字母排列的好友。点击好友看资料
 */
public class ContactsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SystemInfoService.NewFriendCallBack {

    private static final String NEW_FRIENDS = "新的朋友";
    private static final String GROUP_CHAT = "群聊";
    private static final String GROUP_NOTICE = "群通知";
    private static final String ORGANIZATION = "组织机构";

    /**
     * Shared with the adapter, and list view positions index straight into it.
     */
    private final List<User> contacts = new ArrayList<>();
    private ContactsSortAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        ListView listView = view.findViewById(R.id.contacts_list);
        adapter = new ContactsSortAdapter(getActivity(), contacts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemInfoService.setNewFriendCallBack(this);
        loadContacts();
    }

    @Override
    public void onPause() {
        SystemInfoService.setNewFriendCallBack(null);
        super.onPause();
    }

    private void loadContacts() {
        contacts.clear();
        // Fixed rows use id -1 and the sort letter "↑", and are added ahead of the sorted friends
        // so they stay at the top.
        for (String entry : new String[]{NEW_FRIENDS, GROUP_CHAT, GROUP_NOTICE, ORGANIZATION}) {
            User user = new User();
            user.setId(-1);
            user.setNickName(entry);
            user.setSortLetters("↑");
            contacts.add(user);
        }
        List<User> friends = new WeChatDBManager(getActivity()).getallFriends();
        for (User friend : friends) {
            friend.setSortLetters(sortLetter(friend));
        }
        // Only friends are sorted, after each has its sort letter set.
        Collections.sort(friends, new PinyinComparator());
        contacts.addAll(friends);
        adapter.updateListView(contacts);
    }

    /** 名称首字母（A-Z），其他为"#" */
    private static String sortLetter(User user) {
        // A non-empty remark wins over the nickname. Remark "bob" gives "B". No remark with
        // nickname "张三" gives "#", since the first character is not A-Z. A null or empty name also
        // gives "#".
        String name = user.getReMark() != null && !user.getReMark().isEmpty() ? user.getReMark() : user.getNickName();
        String first = name == null || name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.ENGLISH);
        return first.matches("[A-Z]") ? first : "#";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadageNumEvent(BadageNumEvent event) {
        // The subscription runs from onCreate to onDestroy, so an event can arrive before the view
        // and adapter exist. Only type 0 events refresh the list.
        if (event.getType() == 0 && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** 新的好友申请（消息线程上）：在主线程刷新"新的朋友"的红点 */
    @Override
    public void setUnReadNum(int unReadNum) {
        // The callback can come from a non-main thread, so the refresh is posted to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = contacts.get(position);
        Intent intent;
        // Fixed rows are told apart by nickname. The remaining id -1 row, the organization entry,
        // opens OrganizationFragment inside TransformFragmentActivity.
        if (user.getId() == -1 && NEW_FRIENDS.equals(user.getNickName())) {
            intent = new Intent(getActivity(), New_FriendsActivity.class);
        } else if (user.getId() == -1 && GROUP_CHAT.equals(user.getNickName())) {
            intent = new Intent(getActivity(), ChatRoomActivity.class);
        } else if (user.getId() == -1 && GROUP_NOTICE.equals(user.getNickName())) {
            intent = new Intent(getActivity(), GroupNotifacationActivity.class);
        } else if (user.getId() == -1) {
            intent = new Intent(getActivity(), TransformFragmentActivity.class);
            intent.putExtra("fragmentName", OrganizationFragment.class.getName());
        } else {
            intent = new Intent(getActivity(), UserInfoActivity.class);
            // Friends open their profile, found by id.
            intent.putExtra("id", user.getId());
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
