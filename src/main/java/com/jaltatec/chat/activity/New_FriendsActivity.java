/*
 * Shows the friend requests stored in the local database and lets the user accept pending ones.
 * onCreate clears notification 0 and the static unread counter, loads the requests into listUser
 * and marks each one read; the adapter and the item-click listener both read that same list.
 * Accepting a request sends an HTTP GET to the IM server. On a "success" result the user's state
 * is set to 1 and saved, the button is restyled, the chat's unread badge is reset through
 * clearBadgem and a broadcast, and a greeting message is sent on an AsyncTask. Any other result, a
 * JSON error or a request failure only dismisses the dialog and shows a toast.
 */
package com.jaltatec.chat.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.model.ChatListItem;
import com.jaltatec.chat.struct.StructFactory;
import com.jaltatec.chat.utils.ChatListItemUtil;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.http.EFHttpRequest;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.mobilecomps.contacts.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的朋友界面
 */
public class New_FriendsActivity extends Activity {
    /**
     * Unread new-friend counter, public and static; it is reset to 0 every time this screen is
     * created.
     */
    public static int UNREADNEWFRIEND = 0;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private NewFriendsAdapter adapter;
    /**
     * Single backing list for the adapter and the row-click listener. It is refilled in place with
     * clear/addAll, so list positions always match the rows shown.
     */
    private List<User> listUser;

    private WeChatDBManager weChatDBManager;
    private User user = new User();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_friends);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted with id 0.
        notificationManager.cancel(0);
        UNREADNEWFRIEND = 0;
        listUser = new ArrayList<User>();
        weChatDBManager = new WeChatDBManager(this);
        listUser.addAll(weChatDBManager.getNewFriendsInfo());
        // Each loaded request is marked read and written back, so later database reads see it as
        // read. The in-memory list holds the same User objects, so it reflects the change too.
        for (User aListUser : listUser) {
            aListUser.setIsRead(true);
            weChatDBManager.updateNewFriend(aListUser);
        }

        // imageLoader and options must be set before the adapter's getView runs, because getView
        // uses both without null checks.
        initImageLoader();
        initView();
    }

    private void initView() {
        ImageView iv_backImage = (ImageView) findViewById(R.id.iv_back);
        iv_backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                New_FriendsActivity.this.finish();
            }
        });
        adapter = new NewFriendsAdapter();
        ListView lv_newfriends = (ListView) findViewById(R.id.lv_newfriends);
        lv_newfriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes listUser directly, and the user's id is passed to
                // UserInfoActivity as the "id" extra.
                User user = listUser.get(position);
                Intent intent = new Intent(New_FriendsActivity.this, UserInfoActivity.class);
                intent.putExtra("id", user.getId());
                startActivity(intent);
            }
        });
        lv_newfriends.setAdapter(adapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, this reload does not mark entries read and does not touch the
        // notification or UNREADNEWFRIEND.
        listUser.clear();
        listUser.addAll(weChatDBManager.getNewFriendsInfo());
        // Builds a new adapter and registers the listeners again, so the ListView shows the
        // reloaded list.
        initView();
    }

    public class NewFriendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listUser.size();
        }

        @Override
        public User getItem(int position) {
            return listUser.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position, so ids change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final User user = listUser.get(position);
            // The state is captured when the row is bound; the click listener below checks this
            // captured value, not the User's current state.
            final int state = user.getState();

            ViewHolder holder;
            // View-holder reuse. The button's original text colors and background are saved once,
            // at inflation, so that a recycled row that showed state 1 or 2 can be restored to the
            // accept style for state 0.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_friends_item, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.btn_accept = (Button) convertView.findViewById(R.id.bt_accept);
                holder.info = (TextView) convertView.findViewById(R.id.info);
                holder.defaultTextColors = holder.btn_accept.getTextColors();
                holder.defaultBackground = holder.btn_accept.getBackground();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // An avatar is loaded only if its string contains "http". Otherwise an empty URI is
            // passed, which replaces any image left on a recycled row with the fallback set in
            // options.
            if (user.getAvatar() != null && user.getAvatar().contains("http")) {
                imageLoader.displayImage(user.getAvatar(), holder.iv_icon, options);
            } else {
                imageLoader.displayImage("", holder.iv_icon, options);
            }


            holder.tv_name.setText(user.getNickName());

            // Row states: 0 is a pending incoming request with an active accept button, 1 is
            // already added, 2 is a request this user sent. States 1 and 2 show gray text on a
            // transparent background.
            if (state == 0) {
                holder.btn_accept.setText("接受");
                holder.btn_accept.setEnabled(true);
                holder.btn_accept.setTextColor(holder.defaultTextColors);
                holder.btn_accept.setBackgroundDrawable(holder.defaultBackground);
                holder.info.setText("对方请求添加您为好友");

            } else if (state == 1) {
                holder.btn_accept.setText("已添加");
                holder.btn_accept.setTextColor(getResources().getColor(R.color.gray));
                holder.btn_accept.setBackgroundColor(getResources().getColor(R.color.transparent));
                holder.info.setText("与您已成为好友");

            } else if (state == 2) {
                holder.btn_accept.setText("已发送");
                holder.btn_accept.setTextColor(getResources().getColor(R.color.gray));
                holder.btn_accept.setBackgroundColor(getResources().getColor(R.color.transparent));
                holder.info.setText("好友请求已发送");
            }
            // Final copy of the holder so the anonymous listener can reach this row's button.
            final ViewHolder fHolder = holder;
            holder.btn_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only rows bound with state 0 react. After a successful accept the row is not
                    // rebound, so the captured state stays 0; the button is disabled on success to
                    // stop repeat requests.
                    if (state == 0) {
                        final ProgressDialog progressDialog = new ProgressDialog(New_FriendsActivity.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage("请稍候...");
                        progressDialog.show();
                        // The button is passed in so that a successful accept can restyle it
                        // directly without notifying the adapter.
                        aggreeFriend(user, fHolder.btn_accept, progressDialog);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;
            Button btn_accept;
            TextView info;
            ColorStateList defaultTextColors;
            Drawable defaultBackground;
        }
    }

    /**
     * 接受添加好友
     */
    private void aggreeFriend(final User user, final Button btn_accept, final ProgressDialog progressDialog) {
        // The current user's id and password come from EnvironmentVariable. Only the password is
        // URL-encoded before it goes into the query string.
        String userid = EnvironmentVariable.getProperty("chatUserId");
        String password = EnvironmentVariable.getProperty("chatPassword");
        EFHttpRequest httpRequest = new EFHttpRequest(this);
        String url = GetHttpUtil.ROOTURL + "/IMServer/user/addFriend?userId=" + userid + "&passWord=" + GetHttpUtil.encode(password) + "&friendUserId=" + user.getId();
        httpRequest.httpGet(url);
        httpRequest.setHttpRequestListener(new EFHttpRequest.HttpRequestListener() {

            @Override
            public void onRequestSuccess(int requestCode, String response) {
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException if "result" is missing, and that case is
                    // handled below the same way as a failed request.
                    String info = jsonObject.getString("result");
                    if ("success".equals(info)) {
                        progressDialog.dismiss();
                        Toast.makeText(New_FriendsActivity.this, "已同意好友申请", Toast.LENGTH_SHORT).show();

                        // Marks the request accepted (state 1), read, and timestamped with the
                        // current time in milliseconds, then saves it through agreeNewFriendApply.
                        user.setState(1);
                        user.setIsRead(true);
                        user.setTime(new Date().getTime());
                        weChatDBManager.agreeNewFriendApply(user);
                        btn_accept.setText("已添加");
                        // The button is disabled because this row's click listener still sees the
                        // captured state 0.
                        btn_accept.setEnabled(false);
                        btn_accept.setTextColor(getResources().getColor(R.color.gray));
                        btn_accept.setBackgroundColor(getResources().getColor(R.color.transparent));

                        // Chat type 0 is used for the one-to-one conversation with the new friend.
                        clearBadgem(user.getId(), (byte) 0, user);
                        final IMStruct002 struct002 = StructFactory.getInstance().createTextStruct("我们已经成为好友，一起聊天吧！", (byte) 0);
                        struct002.setToUserId(user.getId());
                        struct002.setFromUserId(Integer.parseInt(EnvironmentVariable.getProperty("chatUserId")));
                        // The greeting is sent off the calling thread. Any exception is only
                        // printed, so a failed greeting does not undo the accepted request.
                        new AsyncTask<IMStruct002, Integer, String>() {

                            @Override
                            protected String doInBackground(IMStruct002... params) {
                                try {
                                    IMStruct002 struct002 = params[0];
                                    JFMessageManager.getInstance().sendMessage(struct002);
                                    Log.i("New_FriendsActivity", "通过对方给你发的好友申请，给对方发一条消息:" + struct002.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.execute(struct002);

                    } else {
                        // Any result other than "success" is treated as a failure.
                        progressDialog.dismiss();
                        Toast.makeText(New_FriendsActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(New_FriendsActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFail(int requestCode, String msg) {
                progressDialog.dismiss();
                Toast.makeText(New_FriendsActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 通过聊天列表的item发新消息来清空角标
     *
     * @param userId   要清空角标的用户的Id
     * @param chatType 要清空角标的用户的类型
     */
    private void clearBadgem(final int userId, final byte chatType, User user) {


        // The unread count is read before unreadZero resets it; reading it afterwards would pass 0
        // to the broadcast and to ChatListItemUtil.
        ChatListItem chatListItem = weChatDBManager.getChatListItem(userId, chatType);
        int unReadCount = JFMessageManager.getInstance().getUnReadCount(userId, chatType);
        //将未读信息数量清零
        JFMessageManager.getInstance().unreadZero(userId, chatType);
        Intent unReadIntent = new Intent();
        unReadIntent.putExtra("id", userId);
        unReadIntent.putExtra("chatType", chatType);
        unReadIntent.putExtra("userType", 0);
        unReadIntent.putExtra("name", user.getNickName());

        if (chatListItem != null) {
            // A stored chat item gets a badge number of -1 saved, and the count read above is
            // passed on. If no chat item exists, the broadcast carries no "unReadCount" extra.
            chatListItem.setBadgernum(-1);
            weChatDBManager.insertOrUpdateChatList(chatListItem);
            unReadIntent.putExtra("unReadCount", unReadCount);
            ChatListItemUtil.updateUnreadCount(unReadCount, 0);
        }

        // The broadcast is always sent, carrying id, chatType, userType 0 and the user's nickname,
        // whether or not a chat item was found.
        unReadIntent.setAction("com.update.badgenum");
        sendBroadcast(unReadIntent);
    }

    public void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        // The options are built around the default avatar drawable, which is the image the rows
        // fall back to.
        options = ImageUtil.getImageLoaderOptions(R.drawable.default_useravatar);
    }
}
