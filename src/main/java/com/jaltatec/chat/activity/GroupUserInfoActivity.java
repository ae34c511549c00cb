/*
 * Shows one group member's profile. onCreate reads the member and group ids from the intent,
 * checks the friend table to set isFriend, then loads the group-specific user record and fills the
 * title, avatar, account, nickname and the phone and signature rows. The main button opens a chat
 * for a friend, or for anyone else sends a friend request over HTTP and stores the sent
 * application locally. The detail icon opens a popup for setting the group nickname or deleting
 * the friend. Deletion clears the conversation's unread badge and starts the main tab screen.
 * onResume reloads the record so a nickname changed elsewhere shows when the user returns.
 */
package com.jaltatec.chat.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.model.ChatListItem;
import com.jaltatec.chat.utils.ChatListItemUtil;
import com.jaltatec.chat.utils.GroupNameUtil;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.http.EFHttpRequest;
import com.jaltatec.http.EFHttpRequest.HttpRequestListener;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.mobilecomps.contacts.User;
import com.jaltatec.util.ToastUtil;
import com.jaltatec.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupUserInfoActivity extends BaseActivity {
    private ImageView iv_avata;
    ImageView iv_sex;
    private TextView tv_name;
    private TextView tv_zhanghao;
    private TextView tv_nickname;
    private Button btn_sendmsg;
    private ImageView iv_detail;
    private LinearLayout middleArea;
    private User user;
    private WeChatDBManager weChatDBManager;
    private String zhanghao;
    private String avatar;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private int userId;
    private int groupId;
    /**
     * Starts true and is only ever set to false in this class; the button label, the button's
     * click branch and the popup's delete row all read it.
     */
    private boolean isFriend = true;
    private String groupRemarkName;
    /**
     * Set to 0 in onCreate and passed both to ChatActivity and to clearBadgem as the conversation
     * type.
     */
    private byte chatType;//聊天类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        weChatDBManager = new WeChatDBManager(this);
        initImageLoader();
        // Both ids fall back to 1 when the intent has no such extra.
        userId = getIntent().getIntExtra("id", 1);
        groupId = getIntent().getIntExtra("groupId", 1);
        final int loginUserId = Integer.valueOf(EnvironmentVariable.getProperty("chatUserId"));
        /**
         * 判断当前用户是否在用户好友列表中
         */
        user = weChatDBManager.getOneFriendById(userId);
        // A friend lookup whose nickname equals the numeric id (for id 42, the nickname "42") is
        // taken to mean the member is not in the friend list.
        if (user.getNickName().equals(String.valueOf(userId))) {
            isFriend = false;
        }

        /**
         * 从数据库获取用户信息
         */
        user = GroupNameUtil.getGroupUser(groupId, userId, weChatDBManager);
        // By this point user holds the group-member record, not the friend record read above,
        // which only served to set isFriend; the name derived from it becomes the title and is
        // stored as the user's remark.
        groupRemarkName = GroupNameUtil.getGroupUserName(user);
        user.setReMark(groupRemarkName);
        // Cached for setcontent; the avatar click handler reads user.getAvatar() instead, so after
        // onResume it sees the reloaded record.
        avatar = user.getAvatar();
        /**
         * 暂时设置发送消息的chattype为0
         */
        chatType = 0;
        btn_sendmsg = (Button) findViewById(R.id.btn_sendmsg);
        iv_avata = (ImageView) findViewById(R.id.iv_avatar);
        iv_avata.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only values containing "http" are treated as remote images worth enlarging; null
                // or other values show a "no avatar set" toast.
                if (user.getAvatar() == null || !user.getAvatar().contains("http")) {
                    ToastUtil.showToast(GroupUserInfoActivity.this, "该用户暂未设置头像");
                    return;
                }
                Intent intent = new Intent(GroupUserInfoActivity.this, ShowBigImageActivity.class);
                intent.putExtra("path", user.getAvatar());
                startActivity(intent);
            }
        });
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_zhanghao = (TextView) findViewById(R.id.tv_zhanghao);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        zhanghao = user.getName();
        // A null or empty account name shows the "not set" placeholder instead of blank text.
        if (zhanghao == null || zhanghao.equals("")) {
            tv_zhanghao.setText("未设置");
        } else {
            tv_zhanghao.setText(zhanghao);
        }
        tv_nickname.setText(user.getNickName());
        middleArea = (LinearLayout) findViewById(R.id.middle_remark);
        iv_detail = (ImageView) findViewById(R.id.iv_detail);
        // On one's own profile the detail icon's parent is hidden, so the nickname and delete
        // popup cannot be opened; INVISIBLE keeps the space it takes up in the layout.
        if (loginUserId == userId) {
            ((View) iv_detail.getParent()).setVisibility(View.INVISIBLE);
        }
        iv_detail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow(iv_detail);
            }

        });

        /**
         * 没有添加好友时显示添加到通讯录
         */
        if (!isFriend) {
            // The label changes only for non-friends; the click handler below branches on the same
            // flag.
            btn_sendmsg.setText("添加到通讯录");
        }

        btn_sendmsg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * 判断是否添加自己
                 */
                if (loginUserId == userId) {
                    // The self check comes before the isFriend branch, so one's own profile can
                    // neither open a chat with oneself nor send a request.
                    Toast.makeText(GroupUserInfoActivity.this, "您不能添加自己为好友", Toast.LENGTH_SHORT).show();
                    return;
                }
                /**
                 * 如果已经是好友则发送消息
                 */
                if (isFriend) {
                    // currentChatUserId is stored before ChatActivity starts, and finish() removes
                    // this screen so Back from the chat skips it.
                    EnvironmentVariable.setProperty("currentChatUserId",
                            String.valueOf(userId));
                    Intent intent = new Intent();
                    intent.setClass(GroupUserInfoActivity.this, ChatActivity.class);
                    intent.putExtra("id", userId);
                    intent.putExtra("chattype", chatType);
                    startActivity(intent);
                    finish();
                } else {
                    /**
                     * 添加好友
                     */
                    searchUser(userId);
                }
            }
        });

        /**
         * 设置界面显示内容
         */
        Map<String, String> map = new LinkedHashMap<String, String>();
        // LinkedHashMap keeps insertion order, so setcontent always lists the phone row above the
        // signature row.
        map.put("手机号码:", user.getMobilePhone());
        if (user.getSigNature() == null || user.getSigNature().equals("")) {
            map.put("个性签名:", "未填写");
        } else {
            map.put("个性签名:", user.getSigNature());
        }
        // setcontent reads the rows back through user.getRemarkmap(), so the map must be attached
        // before setcontent is called.
        user.setRemarkmap(map);
        /**
         * 显示用户信息内容
         */
        setcontent(user);
    }

    /**
     * Runs after onCreate and on every return, for example from UserRemarkActivity; only the title
     * is refreshed, while the rows and avatar keep what onCreate drew.
     */
    @Override
    protected void onResume() {
        /**
         * 再次获取用户信息
         */
        super.onResume();
        /**
         * 判断当前用户是否在用户好友列表中
         */
        user = weChatDBManager.getOneFriendById(userId);
        if (user.getNickName().equals(String.valueOf(userId))) {
            isFriend = false;
            user = weChatDBManager.getOneUserById(userId);
        }
        // Whichever record was loaded just above is replaced by the group-member record; those
        // lookups only decide isFriend.
        user = GroupNameUtil.getGroupUser(groupId, userId, weChatDBManager);
        groupRemarkName = GroupNameUtil.getGroupUserName(user);
        user.setReMark(groupRemarkName);
        // Refreshing the title here makes a group nickname set in UserRemarkActivity visible
        // without recreating the screen.
        tv_name.setText(groupRemarkName);
    }


    /**
     * 设置界面显示内容
     *
     * @param user
     */
    private void setcontent(User user) {
        String sex = user.getSex();
        // "M" and "F" pick an icon; any other value hides the sex icon entirely.
        if (sex.equals("M")) {
            iv_sex.setImageResource(R.drawable.ic_sex_male);
        } else if (sex.equals("F")) {
            iv_sex.setImageResource(R.drawable.ic_sex_female);
        } else {
            iv_sex.setVisibility(View.GONE);
        }
        tv_name.setText(groupRemarkName);
        // Non-http avatars are passed as an empty URI, so the loader falls back to the display
        // options built in initImageLoader.
        if (avatar != null && avatar.contains("http")) {
            imageLoader.displayImage(avatar, iv_avata, options);
        } else {
            imageLoader.displayImage("", iv_avata, options);
        }
        /**
         * 设置备注内容
         */
        Map<String, String> remarkMap = user.getRemarkmap();
        LayoutInflater inflater = LayoutInflater.from(this);
        // One 48dp row is inflated per map entry and appended to middleArea without clearing it
        // first, so this loop must run only once, which onCreate ensures.
        for (String key : remarkMap.keySet()) {
            System.out.println("key= " + key + " and value= "
                    + remarkMap.get(key));
            ViewGroup userinfo_merge = (ViewGroup) inflater.inflate(
                    R.layout.userinfo_merge, null);
            TextView merge_key = (TextView) userinfo_merge
                    .findViewById(R.id.merge_key);
            merge_key.setText(key);
            TextView merge_value = (TextView) userinfo_merge
                    .findViewById(R.id.merge_value);
            merge_value.setText(remarkMap.get(key));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtils.dip2px(this, 48));
            middleArea.addView(userinfo_merge, lp);
        }
    }

    @Override
    public void back(View view) {
        this.finish();
    }

    /**
     * 发送添加好友申请
     */
    private void searchUser(int uid) {
        // 显示加载框
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("添加中...");
        progressDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // The GET query carries the logged-in user's id and encoded password along with uid as
        // friendUserId.
        String userid = EnvironmentVariable.getProperty("chatUserId");
        String password = EnvironmentVariable.getProperty("chatPassword");
        EFHttpRequest httpRequest = new EFHttpRequest(this);
        String url = GetHttpUtil.ROOTURL
                + "/IMServer/user/applyAddFriend?userId=" + userid
                + "&passWord=" + GetHttpUtil.encode(password) + "&friendUserId=" + uid;
        httpRequest.httpGet(url);
        httpRequest.setHttpRequestListener(new HttpRequestListener() {

            @Override
            public void onRequestSuccess(int requestCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String info = jsonObject.getString("result");
                    System.out.printf(info);
                    // Only a "result" field equal to "success" counts as sent; any other value, or
                    // a response without that field (JSONException), dismisses the spinner and
                    // shows the failure toast.
                    if ("success".equals(info)) {
                        progressDialog.dismiss();
                        // The member record is given state 2, the current time in milliseconds,
                        // the read flag and the logged-in user's id before being stored as a sent
                        // friend application.
                        user.setState(2);
                        user.setTime(new Date().getTime());
                        user.setIsRead(true);
                        user.setLoginUserId(Integer.valueOf(EnvironmentVariable
                                .getProperty("chatUserId")));
                        weChatDBManager.insertSendNewFriendApply(user);
                        ToastUtil.showToast(GroupUserInfoActivity.this, "发送好友申请成功");
                    } else {
                        progressDialog.dismiss();
                        ToastUtil.showToast(GroupUserInfoActivity.this, "发送好友申请失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    ToastUtil.showToast(GroupUserInfoActivity.this, "发送好友申请失败");
                }

            }

            @Override
            public void onRequestFail(int requestCode, String message) {
                // Transport failures get the same failure toast as a server reply other than
                // "success".
                progressDialog.dismiss();
                ToastUtil.showToast(GroupUserInfoActivity.this, "发送好友申请失败");
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key straight to the base class, so Back behaves as it does by default.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示popwiindow
     *
     * @param view
     */
    public void showPopWindow(View view) {
        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View conentView = inflater
                .inflate(R.layout.popupwindow_beizhu, null);
        RelativeLayout beizhuLayout = (RelativeLayout) conentView
                .findViewById(R.id.setbeizhi);
        TextView beizhuText = (TextView) conentView
                .findViewById(R.id.text1);
        // The popup layout is reused with its label replaced, so the first entry here sets the
        // group nickname rather than a friend remark.
        beizhuText.setText("设置群昵称");
        RelativeLayout deleteLayout = (RelativeLayout) conentView
                .findViewById(R.id.deletefriend);
        /**
         * 不是好友则隐藏
         */
        if (!isFriend) {
            // Non-friends see only the nickname entry, since there is no friendship to delete.
            deleteLayout.setVisibility(View.GONE);
        }
        beizhuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupUserInfoActivity.this,
                        UserRemarkActivity.class);
                // Both ids are passed so the remark screen edits this member's name within this
                // group; onResume shows the result on return.
                intent.putExtra("id", userId);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the confirmation dialog so the two windows do not
                // stack.
                popupWindow.dismiss();
                new android.support.v7.app.AlertDialog.Builder(
                        GroupUserInfoActivity.this)
                        .setMessage("您确定要删除该好友？").setTitle("提示")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        final ProgressDialog progressDialog = new ProgressDialog(GroupUserInfoActivity.this);
                                        progressDialog.setMessage("删除中...");
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        progressDialog.show();
                                        // The confirmation dialog is dismissed right after the
                                        // request is issued, while the spinner stays up until the
                                        // callback reports the outcome.
                                        GetHttpUtil.deleteFriend(GroupUserInfoActivity.this, userId, new GetHttpUtil.UpdateUserInfoCallBack() {
                                            @Override
                                            public void updateSuccess(boolean isSuccess) {
                                                if (isSuccess) {
                                                    progressDialog.dismiss();
                                                    // The badge is cleared before the main screen
                                                    // starts, so the broadcast it sends goes out while
                                                    // this activity is still alive.
                                                    clearBadgem(userId,chatType);
                                                    try {
                                                        /**
                                                         * 重新启动主界面，通过反射获取类来获得其Intent
                                                         */
                                                        Class TabBottomActivity = Class.forName("com.jaltatec.activity.TabBottomActivity");
                                                        // The main tab activity is resolved by class name;
                                                        // if it cannot be found, only a stack trace is
                                                        // printed, and the success toast and finish() still
                                                        // run.
                                                        Intent myIntent = new Intent(GroupUserInfoActivity.this, TabBottomActivity);
                                                        startActivity(myIntent);
                                                    } catch (ClassNotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                    ToastUtil.showToast(GroupUserInfoActivity.this, "删除好友成功");
                                                    finish();
                                                } else {
                                                    progressDialog.dismiss();
                                                    ToastUtil.showToast(GroupUserInfoActivity.this, "删除好友失败");
                                                }
                                            }
                                        });
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
        // 设置弹出窗体的内容
        popupWindow.setContentView(conentView);
        // 设置window的size
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置是否获取焦点
        popupWindow.setFocusable(true);
        // 设置是否允许点击外部隐藏
        popupWindow.setOutsideTouchable(true);
        // 更新弹出窗体的状态
        popupWindow.update();
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A fully transparent ColorDrawable is set as the popup background.
        popupWindow.setBackgroundDrawable(dw);
        // 规则写在style里面，就是名.style
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        // 以view为锚点显示窗体
        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * 删除好友后清楚红点
     *
     * @param id
     */
    private void clearBadgem( int id, byte chatType) {
        // The list item and the unread count are read before unreadZero resets the count, so the
        // broadcast and updateUnreadCount get the value from before clearing.
        ChatListItem chatListItem = weChatDBManager.getChatListItem(
                id, chatType);
        int unReadCount = JFMessageManager.getInstance().getUnReadCount(id, chatType);
        JFMessageManager.getInstance().unreadZero(id, chatType);
        Intent unReadIntent = new Intent();
        unReadIntent.putExtra("id", id);
        unReadIntent.putExtra("chatType", chatType);
        // delete=1 and the user type are always sent, but unReadCount is added only when a chat
        // list item exists for this id and type.
        unReadIntent.putExtra("delete", 1);
        unReadIntent.putExtra("userType", user.getType());
        if (chatListItem != null) {
            // The badge is set to -1 on the item just before that item is removed from the chat
            // list table.
            chatListItem.setBadgernum(-1);
            weChatDBManager.deleteChatListiItem(chatListItem);
            unReadIntent.putExtra("unReadCount", unReadCount);
            ChatListItemUtil.updateUnreadCount(unReadCount, 0);
        }
        // The broadcast is sent whether or not a chat list item was found.
        unReadIntent.setAction("com.update.badgenum");
        sendBroadcast(unReadIntent);
    }
    /**
     * 初始化ImageLoader
     */
    public void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        // The options use default_useravatar, which is the fallback for the empty-URI displays in
        // setcontent.
        options = ImageUtil.getImageLoaderOptions(R.drawable.default_useravatar);
    }
}
