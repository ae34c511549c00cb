/*
 * Shows and edits the settings of one group chat: its name, a member preview, a grid of function
 * shortcuts, the user's own nickname in the group, the do-not-disturb and pin-to-top switches,
 * clearing history and leaving the group. onCreate binds the views and the image loader. On each
 * onResume the group and its members are reloaded from the local database; if no members are
 * stored and the network is up, they are requested from the server and the page is filled later in
 * onGetGroupUserSuccess. Renames, nickname changes and quitting go through GetHttpUtil, and the
 * callbacks below update the database and the views. Switch changes are saved to the database at
 * once, and an EventBus event is posted when the page stops.
 */
package com.jaltatec.chat.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.chat.R;
import com.jaltatec.chat.adapter.GridUserAdapter;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.model.ChatListItem;
import com.jaltatec.chat.model.Group;
import com.jaltatec.chat.model.GroupFunction;
import com.jaltatec.chat.model.MessageEvent;
import com.jaltatec.chat.utils.GroupNameUtil;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.chat.widget.ExpandGridView;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.frame.utils.NetStateBroadcastReceiver;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.mobilecomps.contacts.User;
import com.jaltatec.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 群设置页 聊天详情
 */
public class ChatGroupSettingActivity extends BaseActivity implements
        View.OnClickListener, GetHttpUtil.GroupHttpListener, GetHttpUtil.GetHttpUtilListener {
    private TextView tv_groupname;
    private ExpandGridView gridview;
    private ExpandGridView userGridview;
    private List<GroupFunction> functionList;
    /**
     * Adapter for the member preview grid, rebuilt by showMembers with at most five users.
     */
    private GridUserAdapter usersAdapter;
    private ImageView iv_switch_chattotop;
    private ImageView iv_switch_unchattotop;

    private TextView tvGroupIdView;

    private Button exitBtn;
    private ProgressDialog progressDialog;
    private ProgressDialog deleteDialog;
    /**
     * Adapter for the fixed function shortcut grid, rebuilt on every initData call.
     */
    private GridAdapter adapter;

    private RelativeLayout re_change_groupname;
    private RelativeLayout re_myGroupName;

    private RelativeLayout rl_switch_block_groupmsg;
    private ImageView iv_switch_block_groupmsg;
    private ImageView iv_switch_unblock_groupmsg;

    private RelativeLayout re_clear;

    private RelativeLayout rlTopLayout;
    private ImageView ivGroupAvatarView;
    private ImageView ivErweimaView;


    private TextView userCountView;
    private LinearLayout ll_groupUserLayout;
    /**
     * Member count shown in the title and the top area, taken from the size of usersList in
     * initData.
     */
    int m_total = 0;
    /**
     * Set to true in initData when the group's creator id matches the current user's id; nothing
     * here resets it to false.
     */
    boolean is_admin = false;
    /**
     * Full member list of the group; replaced with an empty list when the loaded group has none,
     * so later size calls still work.
     */
    List<User> usersList = new ArrayList<User>();
    String longClickUsername = null;
    private TextView tv_m_total;
    //群组id
    private int groupId;
    private String group_name;
    /**
     * Name typed in the rename dialog, kept in a field because onUpdateGroupNameSuccess applies it
     * only after the server answers.
     */
    private String newName;
    /**
     * Group loaded from the database in onResume or onGetGroupUserSuccess; every click handler and
     * callback reads and changes this one object.
     */
    private Group group;
    private RelativeLayout rl_switch_chattotop;
    private WeChatDBManager weChatDBManager;
    private TextView tv_qunjieshao;
    private ImageView ivBgView;
    private TextView tv_myGroupName;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static ChatGroupSettingActivity instance;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_groupsetting_activitynew);
        // Registers this activity as the listener for group requests and general requests, so
        // server results reach the callback methods of this class.
        GetHttpUtil.setGroupHttpListener(this);
        GetHttpUtil.setGetHttpUtilListener(this);
        weChatDBManager = new WeChatDBManager(this);
        instance = this;
        // Falls back to group id 1 when the starting intent has no "id" extra.
        groupId = getIntent().getIntExtra("id", 1);

        // The image loader must exist before initData runs, because setTopView and the grid
        // adapter both display images through it.
        initImageLoader();
        initView();

    }

    /**
     * Only looks up views and attaches click listeners; filling them with data waits for the group
     * to be loaded in onResume.
     */
    private void initView() {
        progressDialog = new ProgressDialog(this);
        tv_groupname = (TextView) findViewById(R.id.tv_groupname);
        tv_m_total = (TextView) findViewById(R.id.tv_m_total);
        gridview = (ExpandGridView) findViewById(R.id.gridview);
        userGridview = (ExpandGridView) findViewById(R.id.gridview_groupuser);
        re_change_groupname = (RelativeLayout) findViewById(R.id.re_change_groupname);
        rl_switch_chattotop = (RelativeLayout) findViewById(R.id.rl_switch_chattotop);
        rl_switch_block_groupmsg = (RelativeLayout) findViewById(R.id.rl_switch_block_groupmsg);
        re_clear = (RelativeLayout) findViewById(R.id.re_clear);

        iv_switch_chattotop = (ImageView) findViewById(R.id.iv_switch_chattotop);
        iv_switch_unchattotop = (ImageView) findViewById(R.id.iv_switch_unchattotop);

        iv_switch_block_groupmsg = (ImageView) findViewById(R.id.iv_switch_block_groupmsg);
        iv_switch_unblock_groupmsg = (ImageView) findViewById(R.id.iv_switch_unblock_groupmsg);

        re_myGroupName = (RelativeLayout) findViewById(R.id.re_mygroupremark);
        tv_myGroupName = (TextView) findViewById(R.id.tv_mygroupname);

        exitBtn = (Button) findViewById(R.id.btn_exit_grp);
        re_change_groupname.setOnClickListener(this);
        rl_switch_chattotop.setOnClickListener(this);
        rl_switch_block_groupmsg.setOnClickListener(this);
        re_myGroupName.setOnClickListener(this);
        re_clear.setOnClickListener(this);
        exitBtn.setOnClickListener(this);

        rlTopLayout = (RelativeLayout) findViewById(R.id.rl_top);
        ivGroupAvatarView = (ImageView) findViewById(R.id.iv_group_avatar);
        ivErweimaView = (ImageView) findViewById(R.id.iv_grouperweima);
        tvGroupIdView = (TextView) findViewById(R.id.tv_groupid);
        ivBgView = (ImageView) findViewById(R.id.iv_bgView);
        userCountView = (TextView) findViewById(R.id.tv_usercount);
        ll_groupUserLayout = (LinearLayout) findViewById(R.id.ll_groupUserlayout);
        ll_groupUserLayout.setOnClickListener(this);

        tv_qunjieshao = (TextView) findViewById(R.id.tv_qunjieshao);

    }

    private void initData() {
        functionList = new ArrayList<>();
        functionList.add(new GroupFunction("drawable://" + R.drawable.group_function_1, "公告"));
        functionList.add(new GroupFunction("drawable://" + R.drawable.group_function_2, "文件"));
        functionList.add(new GroupFunction("drawable://" + R.drawable.group_function_3, "相册"));
        functionList.add(new GroupFunction("drawable://" + R.drawable.group_function_4, "话题"));
        functionList.add(new GroupFunction("drawable://" + R.drawable.group_function_5, "群日历"));
        functionList.add(new GroupFunction("drawable://" + R.drawable.group_function_6, "群投票"));
        functionList.add(new GroupFunction("drawable://" + R.drawable.group_function_7, "群链接"));
        functionList.add(new GroupFunction("drawable://" + R.drawable.group_function_8, "更多"));
        tv_groupname.setText(group.getGroupName());
        // Looks up the current user's own membership record in this group to show the nickname
        // they use here.
        User user = GroupNameUtil.getGroupUser(groupId, Integer.valueOf(EnvironmentVariable.getProperty("chatUserId")), weChatDBManager);
        String myGroupNickName = GroupNameUtil.getGroupUserName(user);
        tv_myGroupName.setText(myGroupNickName);
        usersList = group.getUsers();

        // A group loaded without a member list still renders, with a count of zero and a toast
        // telling the user loading failed.
        if (usersList == null) {
            usersList = new ArrayList<User>();
            Toast.makeText(this, "获取群组联系人失败", Toast.LENGTH_LONG).show();
        }
        m_total = usersList.size();
        // Example: twelve members give the text "(12)".
        tv_m_total.setText("(" + m_total + ")");
        showFunction(functionList);
        showMembers(usersList);
        // The current user counts as admin only when they are the group's creator.
        if (group.getCreateId() == Integer.valueOf(EnvironmentVariable.getProperty("chatUserId"))) {
            is_admin = true;
        }
        setTopView();
    }

    /**
     * 设置整个页面顶部的view
     */
    private void setTopView() {
        String avatar = group.getAvatar();
        String imageUrl;
        if ("".equals(avatar)) {
            imageUrl = "drawable://" + R.drawable.default_groupavatar;
        } else {
            imageUrl = "file://"
                    + avatar;
        }

        tvGroupIdView.setText("群号:" + String.valueOf(groupId));

        userCountView.setText(String.valueOf(m_total) + "人");
        imageLoader.displayImage(imageUrl, ivGroupAvatarView, options);

        // The QR code button opens CreateUserQRCode with type "addGroup" and the group's id,
        // avatar and name; sex is passed empty because the target is a group.
        ivErweimaView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatGroupSettingActivity.this, CreateUserQRCode.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "addGroup");
                bundle.putString("id", String.valueOf(groupId));
                bundle.putString("avatar", "file://"
                        + group.getAvatar());
                bundle.putString("nickname", group.getGroupName());
                bundle.putString("name", group.getGroupName());
                bundle.putString("sex", "");

                intent.putExtras(bundle);

                startActivity(intent);
            }
        });

        // Renders the creation time, read as milliseconds, as a sentence with the date; any
        // failure in formatting is only logged and the label stays unchanged.
        try {
            long  createTime = group.getCreateTime();
            Date date = new Date(createTime);
            SimpleDateFormat sdf = new SimpleDateFormat("本群创建于yyyy年MM月dd日");
            String text = sdf.format(date);
            tv_qunjieshao.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so changes made on other screens, such as the member list page,
        // appear when the user comes back.
        group = weChatDBManager.getGroupWithUsers(groupId);
        //判断数据库群成员是否为0，若为0，则再查询一次
        if (group.getUsers().size() == 0) {
            //先判断网络状况，有网络是请求网络，没网络直接初始化数据
            if (!NetStateBroadcastReceiver.isNetActive()) {
                // Offline with no stored members: the page is shown from what the database has,
                // and the early return avoids setting the switches twice.
                initData();
                initTopAndBother();
                return;
            } else {
                try {
                    // Online with no stored members: initData is deferred until
                    // onGetGroupUserSuccess reloads the group after the server answers.
                    GetHttpUtil.getGroupUsers(this,group.getGroupId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            initData();
        }

        // Switch icons depend only on the group's flags, so they are set at once even while
        // members are still being fetched.
        initTopAndBother();
    }

    /**
     * Each setting has two icons, one for on and one for off; exactly one of each pair is visible,
     * and onClick reads that visibility as the current state.
     */
    private void initTopAndBother() {
        //消息免打扰按钮设置
        if (!group.getIsBother()) {
            iv_switch_block_groupmsg.setVisibility(View.INVISIBLE);
            iv_switch_unblock_groupmsg.setVisibility(View.VISIBLE);
        } else {
            iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
            iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
        }
        if (!group.getIsTop()) {
            iv_switch_chattotop.setVisibility(View.INVISIBLE);
            iv_switch_unchattotop.setVisibility(View.VISIBLE);
        } else {
            iv_switch_chattotop.setVisibility(View.VISIBLE);
            iv_switch_unchattotop.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showFunction(List<GroupFunction> functionList) {
        adapter = new GridAdapter(ChatGroupSettingActivity.this, functionList);
        gridview.setAdapter(adapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showMembers(List<User> usersList) {
        List<User> list = usersList;
        // The preview shows at most the first five members; for example twelve members show users
        // 0 to 4, and the full list opens from ll_groupUserLayout.
        if (list != null && list.size() > 5) {
            list = list.subList(0, 5);//只显示5个成员
        }
        usersAdapter = new GridUserAdapter(ChatGroupSettingActivity.this, list, group);
        userGridview.setAdapter(usersAdapter);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.rl_switch_block_groupmsg) {
            // The visible block icon means do-not-disturb is on, so this turns it off; both
            // branches write the whole group back to the database right away.
            if (iv_switch_block_groupmsg.getVisibility() == View.VISIBLE) {
                iv_switch_block_groupmsg.setVisibility(View.INVISIBLE);
                iv_switch_unblock_groupmsg.setVisibility(View.VISIBLE);
                group.setIsBother(false);
                weChatDBManager.insertOrUpdateGroup(group);
            } else {
                iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
                iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
                group.setIsBother(true);
                weChatDBManager.insertOrUpdateGroup(group);
            }
        } else if (id == R.id.re_clear) {
            // The dialog is shown before clearing and dismissed inside clearGroupHistory, which
            // runs on this same call.
            progressDialog.setMessage("正在清空群消息...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            clearGroupHistory();
        } else if (id == R.id.re_change_groupname) {
            showNameAlert();
        } else if (id == R.id.btn_exit_grp) {
            if (exitBtn != null) {

                //先判断网络状况
                if (!NetStateBroadcastReceiver.isNetActive()) {
                    ToastUtil.showToast(this, "请检查网络状况");
                    return;
                }

                deleteDialog = new ProgressDialog(ChatGroupSettingActivity.this);
                deleteDialog.setMessage("正在退出...");
                // The dialog stays until onUserQuitGroupSuccess dismisses it, so touching outside
                // cannot hide a quit that is still pending.
                deleteDialog.setCanceledOnTouchOutside(false);
                deleteDialog.show();
                try {
                    GetHttpUtil.userQuitGroup(ChatGroupSettingActivity.this,group.getGroupId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.rl_switch_chattotop) {
            // Same two-icon rule as the block switch: a visible pin icon means the chat is pinned,
            // so a click unpins it.
            if (iv_switch_chattotop.getVisibility() == View.VISIBLE) {
                iv_switch_chattotop.setVisibility(View.INVISIBLE);
                iv_switch_unchattotop.setVisibility(View.VISIBLE);
                group.setIsTop(false);
                weChatDBManager.insertOrUpdateGroup(group);
            } else {
                iv_switch_chattotop.setVisibility(View.VISIBLE);
                iv_switch_unchattotop.setVisibility(View.INVISIBLE);
                group.setIsTop(true);
                weChatDBManager.insertOrUpdateGroup(group);
            }
        } else if (id == R.id.re_mygroupremark) {
            showMyGroupRemarkAlert();
        } else if (id == R.id.ll_groupUserlayout) {
            Intent intent = new Intent(this, ChatGroupUserActivity.class);
            intent.putExtra("id", groupId);
            startActivity(intent);
        }

    }


    /**
     * 清空群消息
     */
    public void clearGroupHistory() {
        // Chat type 1 is the group chat type used in every call of this class, so only this
        // group's messages are removed.
        JFMessageManager.getInstance().removeMessages(groupId, (byte) 1);
        progressDialog.dismiss();

    }

    /**
     * 修改群名称
     */
    private void showNameAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout1 = (RelativeLayout) inflater
                .inflate(R.layout.social_alertdialog, null);
        dialog.setView(layout1);
        final EditText ed_name = (EditText) layout1.findViewById(R.id.ed_name);
        dialog.setTitle("请输入新的群组名称");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the creator may rename; others get a toast and the dialog closes without a
                // request.
                if (group.getCreateId() != Integer.valueOf(EnvironmentVariable.getProperty("chatUserId"))) {
                    ToastUtil.showToast(ChatGroupSettingActivity.this, "只有群主才可以修改群名称");
                    dialog.cancel();
                } else {
                    // Leading and trailing spaces are trimmed, and an empty or blank name sends
                    // nothing.
                    newName = ed_name.getText().toString().trim();
                    if (!TextUtils.isEmpty(newName)) {
                        try {
                            // The screen and database change only later, in
                            // onUpdateGroupNameSuccess, which reads newName.
                            GetHttpUtil.updateGroupName(ChatGroupSettingActivity.this,groupId, newName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.cancel();
                    }
                }
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.show();
    }

    private void showMyGroupRemarkAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout1 = (LinearLayout) inflater
                .inflate(R.layout.chatroomset_alertdialog, null);
        dialog.setView(layout1);
        final EditText ed_name = (EditText) layout1.findViewById(R.id.ed_name);
        dialog.setTitle("我在本群中的昵称");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The nickname is trimmed and a blank value is ignored; the callback captures it
                // so the stored user record and label get the same text.
                final String myGroupRemark = ed_name.getText().toString().trim();
                if (!TextUtils.isEmpty(myGroupRemark)) {
                    try {
                        GetHttpUtil.updateOwnGroupUserRemark(ChatGroupSettingActivity.this, groupId, myGroupRemark, new GetHttpUtil.UpdateUserInfoCallBack() {
                            @Override
                            public void updateSuccess(boolean isSuccess) {
                                if (isSuccess) {
                                    // On success the user's own record in this group is read back,
                                    // given the new remark and saved, then the label is updated.
                                    User tempUser = weChatDBManager.getGroupUserInfo(groupId, Integer.valueOf(EnvironmentVariable.getProperty("chatUserId")));
                                    tempUser.setOtherGroupRemark(myGroupRemark);
                                    weChatDBManager.insertOrUpdateMyGroupUser(groupId, tempUser);
                                    tv_myGroupName.setText(myGroupRemark);
                                    ToastUtil.showToast(ChatGroupSettingActivity.this, "修改个人群昵称成功");
                                } else {
                                    ToastUtil.showToast(ChatGroupSettingActivity.this, "修改个人群昵称失败");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.cancel();
                }
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.show();
    }

    @Override
    public void back(View view) {
        // Both ways of leaving return RESULT_OK, so the caller can refresh after any change made
        // here.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so no code reaches this finished screen through instance.
        instance = null;
    }

    @Override
    public void onCreateGroupSuccess(boolean isSuccess, Group group) {

    }

    @Override
    public void onGetGroupUserSuccess(List<User> groupUsers) {
        //加载数据库群组信息
        group = weChatDBManager.getGroupWithUsers(groupId);
        initData();
    }

    @Override
    public void onAddUsersSuccess(boolean isSuccess) {

    }

    @Override
    public void onGetGroupListSuccess(List<Integer> groupIds) {

    }

    @Override
    public void onUserQuitGroupSuccess(boolean isSuccess) {
        // The quit progress dialog is closed whether or not the server accepted the request.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (isSuccess) {
            // On success the membership is removed locally, then the conversation's unread badge
            // and chat list entry are cleared.
            weChatDBManager.quitGroup(Integer.valueOf(EnvironmentVariable.getProperty("chatUserId")), group.getGroupId());
            clearBadgem(group.getGroupId(),(byte) 1);
            try {
                //跳转到适配的壳子。
                Class clazz = Class.forName("com.jaltatec.activity.TabBottomActivity");
                Intent myIntent = new Intent(this, clazz);
                startActivity(myIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            finish();
            ToastUtil.showToast(this, "退出成功");
        } else {
            ToastUtil.showToast(this, "退出失败");
        }
    }

    /**
     * 退出群聊时 清除有关群组聊天的badgem，并用事件通知删除该会话
     */
    private void clearBadgem(int id, byte chatType) {
        // The chat list entry is read before the unread count is reset, because it is deleted
        // below and is still needed for the event.
        ChatListItem chatListItem = weChatDBManager.getChatListItem(id, chatType);

        JFMessageManager.getInstance().getUnReadCount(id, chatType);
        JFMessageManager.getInstance().unreadZero(id, chatType);
        if (chatListItem != null) {
            // After the badge number is set to -1, the entry is deleted and event code 2 is
            // posted, which callers use to drop the conversation.
            chatListItem.setBadgernum(-1);
            weChatDBManager.deleteChatListiItem(chatListItem);
            EventBus.getDefault().post(new MessageEvent(chatListItem, 2));
        }
    }

    @Override
    public void onUpdateGroupNameSuccess(boolean isSuccess) {
        // A failed rename leaves the label, the group object and the database as they were.
        if (isSuccess) {
            tv_groupname.setText(newName);
            group.setGroupName(newName);
            weChatDBManager.insertOrUpdateGroup(group);
            //通知消息页面更新
            notifyChange(group);

            ToastUtil.showToast(this, "修改成功");
        } else {
            ToastUtil.showToast(this, "修改失败");
        }
    }

    /**
     * Adapter for the function shortcut grid; each cell shows one GroupFunction's name and image.
     */
    private class GridAdapter extends BaseAdapter {
        public boolean isInDeleteMode;
        Context context;
        private List<GroupFunction> objects;

        public GridAdapter(Context context, List<GroupFunction> objects) {
            this.objects = objects;
            this.context = context;
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public Object getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupFunction function = objects.get(position);
            // Rows are inflated only when no recycled view is given; the child views are looked up
            // again each time, so a recycled row is fully overwritten.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.social_chatgroupfunctiongridview_item, null);
            }
            ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            tv_username.setText(function.getName());
            imageLoader.displayImage(function.getImage(), iv_avatar, options);

            return convertView;
        }

    }

    /**
     * 初始化ImageLoader
     */
    public void initImageLoader() {
        this.imageLoader = ImageLoader.getInstance();
        // Display options come from ImageUtil with the default user avatar as their drawable, used
        // for both grids and the group avatar.
        this.options = ImageUtil.getImageLoaderOptions(R.drawable.default_useravatar);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs each time the page stops, so switch, name or nickname changes reach the
        // conversation list even when no server callback posted them.
        notifyChange(group);
    }

    private void notifyChange(Group group) {
        // Looks up the group conversation (chat type 1) and posts update code 1. Nothing is posted
        // when the group has no conversation entry yet.
        ChatListItem chatListItem = weChatDBManager.getChatListItem(group.getGroupId(), 1);
        if (chatListItem != null) {
            //消息页面通知改变
            EventBus.getDefault().post(new MessageEvent(chatListItem, 1));
        }
    }
}
