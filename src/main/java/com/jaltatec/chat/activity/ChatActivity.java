/*
 * Shows one conversation, which is a one-to-one chat (type 0), a group (type 1) or an official
 * account (type 2), picked by the "id" and "chattype" intent extras. onCreate loads the peer or
 * group from WeChatDBManager and may fetch group members over HTTP. It also registers a
 * ChatMessageListener with JFMessageManager, then builds the views and binds the manager's message
 * list to ChatAdapter. The sender fragments call back into this activity to stamp and send
 * messages, while incoming messages reach MessageHandler. Network and login events reach
 * netStateChangeHandler, which adds or drops an offline suffix on the title. Pulling down at the
 * top of the list loads the next 20 older messages on a background task.
 */
package com.jaltatec.chat.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.adapter.ChatAdapter;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.fragment.ChatOfficialAccountsSenderFragment;
import com.jaltatec.chat.fragment.ChatSenderFragment;
import com.jaltatec.chat.handler.ChatMessageListener;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.listener.OnTouchListViewListener;
import com.jaltatec.chat.manager.ChatListManager;
import com.jaltatec.chat.manager.ChatSenderManager;
import com.jaltatec.chat.model.Group;
import com.jaltatec.chat.service.MessageService;
import com.jaltatec.chat.service.SystemInfoService;
import com.jaltatec.chat.utils.GroupAvatarHelper;
import com.jaltatec.chat.widget.ChatListView;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.frame.utils.NetStateBroadcastReceiver;
import com.jaltatec.message.manager.JFMessageListener;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.mobilecomps.contacts.User;
import com.groupimageview.NineGridImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * The activity is the callback target for both sender fragments, for the static GetHttpUtil
 * listener and for MessageService login and network events, so those calls all land on the
 * instance registered in onCreate.
 */
@SuppressLint("ClickableViewAccessibility")
public class ChatActivity extends BaseActivity implements
        ChatSenderFragment.OnVoiceRecordListener,
        ChatSenderFragment.OnClickMessageEditTextListener,
        ChatSenderFragment.SendMessageCallback,
        ChatOfficialAccountsSenderFragment.OnOfficialAccountKyeboardClickListener,
        GetHttpUtil.GetHttpUtilListener,
        MessageService.MessageServiceNetStateListener,
        MessageService.MessageServiceLoginListener,
        ChatSenderFragment.PreSendMessageCallback {

    public static final String TAG = "ChatActivity";
    private ChatSenderFragment chatSenderFragment;
    private ChatOfficialAccountsSenderFragment chatOfficialAccountsSenderFragment;
    private User user;
    private Group group;
    private WeChatDBManager weChatDBManager;
    // 对话页面的好友名称
    private TextView toChatUserNickTextView;

    private ProgressBar loadmorePB;
    // 消息listview
    private ChatListView chatListView;
    /**
     * Id of the peer user, group or official account, read from the "id" extra with a default of
     * 1; it also keys SystemInfoService.CHATMAP and the saved draft.
     */
    private int id_2;
    /**
     * 0 is a single chat, 1 a group and 2 an official account, as the branches in initView show;
     * onCreate treats a missing extra as a group.
     */
    private byte chatType;
    private ChatAdapter chatAdapter;
    private ImageView iv_setting, iv_setting_group;

    public String playMsgId;
    /**
     * Filled only for single chats, in setUpView, from the user's remark.
     */
    String toUserNick = "";
    private ImageView micImage;
    private View recordingContainer;
    private TextView recordingHint;

    /**
     * Static handle set in setUpView and passed to chatListManager.release in onDestroy.
     */
    public static ChatActivity activityInstance = null;


    /**
     * Holds the activity weakly, so queued messages do not keep a destroyed activity alive; it is
     * given to ChatMessageListener in initAttr.
     */
    private Handler messageHandler = new MessageHandler(this);
    private JFMessageListener messageListener;
    /**
     * JFMessageManager中单例获取的MessageManager，封装了message处理方法
     */
    private JFMessageManager messageManager;
    /**
     * Set to the sender fragment in initView and told about each touch-down on the message list.
     */
    private OnTouchListViewListener onTouchListViewListener;
    private ChatListManager chatListManager = new ChatListManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Registering before getGroupUsers below lets onGetGroupUserSuccess reach this instance.
        GetHttpUtil.setGetHttpUtilListener(this);
        weChatDBManager = new WeChatDBManager(this);

        id_2 = getIntent().getIntExtra("id", 1);
        // 点击哪个item，取消该item的通知
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the chat id followed by the chat type (as ImNotificationUtil makes
        // it), so opening a chat clears that chat's notification.
        nm.cancel(Integer.valueOf("" + id_2 + getIntent().getByteExtra("chattype", (byte) 1)));
        Log.i(TAG, "onCreate------getIntent()----id:" + this.id_2);
        // The type is read after the notification is cancelled; the same default of 1 is used in
        // both reads.
        this.chatType = getIntent().getByteExtra("chattype", (byte) 1);
        // A single chat first looks among friends and falls back to any stored user; an official
        // account gets an empty User because its title comes from the "nickName" extra.
        if (chatType == 0) {
            user = weChatDBManager.getOneFriendById(id_2);
            if (user == null) {
                user = weChatDBManager.getOneUserById(id_2);
            }
        } else if (chatType == 2) {
            user = new User();
        } else if (chatType == 1) {
            group = weChatDBManager.getGroupWithUsers(id_2);
        }
        // The member request is skipped when offline, and also when CHATMAP already holds this id,
        // which onGetGroupUserSuccess records, so it runs at most once per group while that map
        // keeps the entry.
        if (group != null && chatType == 1
                && NetStateBroadcastReceiver.isNetActive()
                && !SystemInfoService.CHATMAP.containsKey(id_2)) {
            try {
                GetHttpUtil.getGroupUsers(this, group.getGroupId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Order matters: initAttr needs id_2 and chatType, initView finds the views that setUpView
        // then fills, and setUpView needs the user or group loaded above.
        initAttr();
        initView();
        setUpView();

        Log.i(TAG, "onCreate-------------");
        // 监听
        MessageService.addMessageServiceLoginListener(this);
        MessageService.addMessageServiceNetStateListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the open chat in EnvironmentVariable; onNewIntent writes the same two keys when
        // the chat changes.
        EnvironmentVariable.setProperty("currentChatUserId", String.valueOf(id_2));
        EnvironmentVariable.setProperty("currentChatType", String.valueOf(chatType));
        // Reloading on each resume picks up remark or membership changes made while another screen
        // was on top.
        if (chatType == 0) {
            user = weChatDBManager.getOneFriendById(id_2);
            if (user == null) {
                user = weChatDBManager.getOneUserById(id_2);
            }
            toChatUserNickTextView.setText(user.getReMark());
        } else if (chatType == 2) {
            user = new User();
        } else if (chatType == 1) {
            group = weChatDBManager.getGroupWithUsers(id_2);
            if (toChatUserNickTextView != null) {
                // A group title carries its member count, e.g. group "Team" with 5 users reads
                // "Team(5)".
                toChatUserNickTextView.setText(group.getGroupName() + "(" + group.getUsers().size() + ")");
            }
        }
        // The title gets the offline suffix if either the device network or the message channel is
        // down. An official account keeps its nickname, a group its group title.
        if (!NetStateBroadcastReceiver.isNetActive() || !JFMessageManager.isChannelActive) {
            if (chatType == 0) {
                toChatUserNickTextView.setText(user.getReMark() + "(网络不可用)");
            } else if (chatType == 2) {
                toChatUserNickTextView.setText(getIntent().getStringExtra("nickName") + "(网络不可用)");
            } else {
                toChatUserNickTextView.setText(group.getGroupName() + "(" + group.getUsers().size() + ")(网络不可用)");
            }
        }
    }

    /***
     * 初始化属性
     */
    private void initAttr() {
        // The listener is keyed by the logged-in user's chatUserId and bound to the current id and
        // type, which is why onNewIntent removes the old one before calling this again.
        messageManager = JFMessageManager.getInstance();
        messageListener = new ChatMessageListener(this, id_2, chatType, weChatDBManager, messageHandler);
        messageManager.addMessageListener(EnvironmentVariable.getProperty("chatUserId"), messageListener);
    }

    // 初始化View
    protected void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The default sender fragment is declared in the layout, so it is looked up rather than
        // created.
        chatSenderFragment = (ChatSenderFragment) fragmentManager.findFragmentById(R.id.fragment_chat_sender);
        chatSenderFragment.setOnClickMessageEditTextListener(this);
        chatSenderFragment.setOnVoiceRecordListener(this);
        chatSenderFragment.setSendMessageCallback(this);
        chatSenderFragment.setPreSendMessageCallback(this);
        // The fragment itself receives list touch-downs from ChatListViewOnTouchListener.
        onTouchListViewListener = chatSenderFragment;
        chatSenderFragment.setOnTouchListViewListener(onTouchListViewListener);

        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        chatListView = (ChatListView) findViewById(R.id.list);
        loadmorePB = (ProgressBar) findViewById(R.id.pb_load_more);

        toChatUserNickTextView = (TextView) findViewById(R.id.name);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_setting_group = (ImageView) findViewById(R.id.iv_setting_group);
        if (chatType == 0) {//单聊
            iv_setting.setVisibility(View.VISIBLE);
            iv_setting_group.setVisibility(View.GONE);
            iv_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatActivity.this, ChatSingleSettingActivity.class);
                    intent.putExtra("id", id_2);
                    intent.putExtra("chattype", chatType);
                    startActivity(intent);
                }
            });
        } else if (chatType == 2) {//公众号
            // For an official account a second sender fragment is added to the container and the
            // default one hidden; onOfficialAccountKyeboardClick later swaps the two.
            chatOfficialAccountsSenderFragment = new ChatOfficialAccountsSenderFragment();
            chatOfficialAccountsSenderFragment.setOnOfficialAccountKyeboardClickListener(this);
            chatSenderFragment.setOnOfficialAccountKyeboardClickListener(this);
            chatOfficialAccountsSenderFragment.setSendMessageCallback(this);
            FragmentTransaction transaction = fragmentManager.beginTransaction()
                    .add(R.id.fragment_container_chat_sender,
                            chatOfficialAccountsSenderFragment, "PublicChatOfficialAccountsSenderFragment");
            transaction.hide(chatSenderFragment);
            transaction.commit();
            iv_setting.setVisibility(View.VISIBLE);
            iv_setting_group.setVisibility(View.GONE);
            iv_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ChatActivity.this, PublicNumerInfoActivity.class);
                    intent.putExtra("id", id_2);
                    intent.putExtra("chattype", chatType);
                    startActivity(intent);
                }
            });
        } else {//群聊
            iv_setting.setVisibility(View.GONE);
            iv_setting_group.setVisibility(View.VISIBLE);
            iv_setting_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatActivity.this, ChatGroupSettingActivity.class);
                    intent.putExtra("id", id_2);
                    intent.putExtra("chattype", chatType);
                    startActivity(intent);
                }
            });
        }
    }

    private void setUpView() {
        activityInstance = this;
        // The soft keyboard stays closed when the chat opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (chatType == 0) {//单聊
            toUserNick = this.user.getReMark();
            toChatUserNickTextView.setText(toUserNick);
            Log.i(TAG, "toChatUsername:" + chatType);
        } else if (chatType == 2) {
            toChatUserNickTextView.setText(getIntent().getStringExtra("nickName"));
        } else {//群聊
            // Groups have no voice-call entry.
            findViewById(R.id.container_voice_call).setVisibility(View.GONE);
            toChatUserNickTextView.setText(group.getGroupName() + "(" + group.getUsers().size() + ")");
        }
        // 得到messageList
        messageList = JFMessageManager.getInstance()
                .getMessageList(id_2, chatType);
        // History is fetched only when the cached list is empty: no anchor message id (null) and a
        // page of 20, starting from the newest.
        if (messageList.size() == 0) {
            chatListManager.getHistoryMessage(chatType, user, messageManager, group, null, 20, null);
        }

        // Walks from newest to oldest and sends a read receipt for each message that came from
        // someone else, is not a group message, and has neither state nor read state 25.
        for (int i = messageList.size() - 1; i >= 0; i--) {
            if (messageList.get(i).getFromUserId() != Integer
                    .valueOf(EnvironmentVariable.getProperty("chatUserId"))// 不是我发出的消息
                    && messageList.get(i).getState() != 25 // 消息状态不是已读
                    && messageList.get(i).getToUserType() != 1 // 不是群聊消息
                    && messageList.get(i).getReadState() != 25) { // 消息状态不是已读
                JFMessageManager.getInstance().sendReadMessage(messageList.get(i));
            } else if (messageList.get(i).getToUserType() == 1) {
            }

        }


        // Runs last because the adapter needs the messageList assigned above.
        setupChatListView();

    }

    /**
     * List returned by JFMessageManager.getMessageList and handed to ChatAdapter; screens refresh
     * it through notifyDataSetChanged, and the history task reads its first entry as the oldest
     * message.
     */
    List<IMStruct002> messageList;

    /***
     * 设置聊天ListView
     */
    private void setupChatListView() {
        chatAdapter = new ChatAdapter(this, chatListView, messageList);

        chatListView.setAdapter(chatAdapter);
        // Selecting count - 1 scrolls to the newest message.
        chatListView.setSelection(chatListView.getCount() - 1);
        chatListView.setOnTouchListener(new ChatListViewOnTouchListener());
    }

    /***
     * 实现按钮点击事件 监听器
     *
     * @param view
     */
    @Override
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Called by the sender fragments with a built message; this fills in the addressing before
     * handing it to the manager.
     */
    @Override
    public void sendMessage(IMStruct002 message) {
        // The target is this chat, the sender is the own id parsed from chatUserId, and the user
        // type is chatType; any exception, such as a bad own id, is logged and the list is not
        // refreshed.
        if (message != null) {
            try {
                message.setToUserId(id_2);
                message.setFromUserId(Integer
                        .parseInt(EnvironmentVariable.getProperty("chatUserId")));
                message.setToUserType(chatType);
                messageManager.sendMessage(message);
                // The redraw and the scroll to the bottom show the sent message as the last row.
                chatAdapter.notifyDataSetChanged();
                chatListView.setSelection(chatListView.getCount() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void preSendMessage(IMStruct002 message) {
        // Unlike sendMessage this sets no user type and seeds a "progress" extra of 0 before the
        // manager's pre-send step; sendPreMessage finishes the send later.
        if (message != null) {
            message.setToUserId(id_2);
            message.setFromUserId(Integer
                    .parseInt(EnvironmentVariable.getProperty("chatUserId")));
            message.putExtra("progress", 0);
            messageManager.preSendMessage(message);
        }

    }

    @Override
    public void updateProgress(IMStruct002 message, double progress) {
        // The progress value is not used; the whole list is redrawn so the adapter can show the
        // message's current state.
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void sendPreMessage(IMStruct002 message) {
        if (message != null) {
            messageManager.sendPreMessage(message);
            Log.i(TAG, "发送 ------ sendPreMessage:" + message.toString());
        }
    }


    @Override
    public void onRecording(int voiceValue) {
        // voiceValue indexes the mic image array, so it must lie within that array's range.
        micImage.setImageDrawable(ChatSenderManager.getMicImages(ChatActivity.this)[voiceValue]);
    }

    @Override
    public void onRecorderButtonTouchDown(View v) {
        // The overlay opens with the "move up to cancel" hint on a clear background.
        recordingContainer.setVisibility(View.VISIBLE);
        recordingHint.setText(getString(R.string.move_up_to_cancel));
        recordingHint.setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public void onRecorderButtonTouchMove(View v, boolean slideUp) {
        // Sliding up switches to the "release to cancel" hint with its highlighted background;
        // sliding back restores the default hint.
        if (slideUp) {
            recordingHint.setText(getString(R.string.release_to_cancel));
            recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
        } else {
            recordingHint.setText(getString(R.string.move_up_to_cancel));
            recordingHint.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public void onRecorderButtonTouchUp(View v) {
        // Both release and cancel just hide the overlay.
        recordingContainer.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onRecorderButtonTouchCancle(View v) {
        recordingContainer.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClickMessageEditText(View v) {
        // Tapping the input box scrolls to the newest message.
        chatListView.setSelection(chatListView.getCount() - 1);
    }

    @Override
    public void onOfficialAccountKyeboardClick(View v, boolean clickFromSenderFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Whichever sender is visible is hidden and the other shown, so repeated clicks alternate
        // between them.
        if (chatSenderFragment.isVisible()) {
            transaction.hide(chatSenderFragment);
            transaction.show(chatOfficialAccountsSenderFragment);
        } else {
            transaction.hide(chatOfficialAccountsSenderFragment);
            transaction.show(chatSenderFragment);
        }
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "ChatActivity-----------requestCode:"
                + requestCode + ",resultCode" + resultCode);

    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so an official account's title reads its nickName.
        setIntent(intent);
        // The type below defaults to 0 here, unlike the default of 1 in onCreate.
        id_2 = intent.getIntExtra("id", 1);
        EnvironmentVariable.setProperty("currentChatUserId", String.valueOf(id_2));
        chatType = intent.getByteExtra("chattype", (byte) 0);
        EnvironmentVariable.setProperty("currentChatType", String.valueOf(chatType));
        // Clears the unread count for the chat now being opened.
        JFMessageManager.getInstance().unreadZero(id_2, chatType);
        // The listener of the old chat gives way to one for the new id and type.
        messageManager.removeMessageListener(EnvironmentVariable.getProperty("chatUserId"), messageListener);
        // Registers a fresh listener for the new id and type after the old one was removed.
        initAttr();
        if (chatType == 1) {
            group = weChatDBManager.getGroupWithUsers(id_2);
            // Types 0 and 1 rebuild the views and reload messages. Type 2 reloads the title and
            // messages and keeps the sender that initView added for the account shown before.
            initView();
            setUpView();
        } else if (chatType == 0) {
            user = weChatDBManager.getOneFriendById(id_2);
            initView();
            setUpView();
        } else if (chatType == 2) {
            user = new User();
            // An official account only reloads its title and messages here.
            setUpView();
        }

    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // The same key that initAttr used removes the listener, so no further messages reach this
        // chat after it is destroyed.
        if (messageListener != null) {
            messageManager.removeMessageListener(EnvironmentVariable.getProperty("chatUserId"), messageListener);
        }
        //解除监听
        MessageService.removeMessageServiceLoginListener(this);
        MessageService.removeMessageServiceNetStateListener(this);
        // Hands the static instance to ChatListManager for cleanup before the activity goes away.
        chatListManager.release(activityInstance);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The draft is stored under the id followed by the type, e.g. id 42 in a single chat gives
        // key "420".
        String key = "" + id_2 + chatType;
        // The draft is read from the default sender fragment's input box, even when the
        // official-account sender is the one showing.
        EditText editText = (EditText) chatSenderFragment.getView().findViewById(R.id.et_sendmessage);
        EnvironmentVariable.setProperty(key, editText.getText().toString());
    }


    @Override
    public void onCreateGroupSuccess(boolean flag, Group group) {

    }

    @Override
    public void onGetGroupUserSuccess(List<User> groupUsers) {
        // Runs after the member request from onCreate; the database is re-read because the
        // response is expected to have refreshed the stored member list.
        Log.i(TAG, "--请求群组联系人成功--");
        // 标识已经发送过获取联系人请求
        SystemInfoService.CHATMAP.put(id_2, true);
        group = weChatDBManager.getGroupWithUsers(id_2);
        toChatUserNickTextView.setText(group.getGroupName() + "("
                + group.getUsers().size() + ")");
        String groupMessageAvatarPath = group.getAvatar();
        File imageFile = new File(group.getAvatar());
        // A new group avatar is built only when the stored path is empty or the file is gone.
        if (groupMessageAvatarPath.equals("") || !imageFile.exists()) {
            List<String> avatars = new ArrayList<>();
            for (User user : groupUsers) {
                // The creator's avatar goes first and the others follow in list order, e.g.
                // members B, A(creator), C give [A, B, C].
                if (user.getId() == group.getCreateId()) {
                    avatars.add(0, user.getAvatar());
                } else {
                    avatars.add(user.getAvatar());
                }
            }
            GroupAvatarHelper helper = new GroupAvatarHelper(ChatActivity.this);
            // When the grid image is ready, its saved path is written back to the group and
            // persisted, so later opens find the file.
            helper.getAvatar(group.getGroupId(), avatars, new GroupAvatarHelper.LoadImageListener() {
                @Override
                public void loadImageComplete(NineGridImageView view) {
                    String path = helper.getAvatarPath(view);
                    group.setAvatar(path);
                    weChatDBManager.insertOrUpdateGroup(group);
                }
            });
        }

    }

    @Override
    public void onAddUsersSuccess(boolean flag) {

    }

    @Override
    public void onGetGroupListSuccess(List<Integer> groupId) {

    }

    @Override
    public void netStateChange(int net_state) {
        Log.i(TAG, "netStateChange--监听网络状态--" + net_state);
        // State 0 maps to message 0 (offline title) and any other value to message 1 (normal
        // title).
        if (net_state == 0) {
            Message msg = new Message();
            msg.what = 0;
            netStateChangeHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 1;
            netStateChangeHandler.sendMessage(msg);
        }
    }

    @Override
    public void onLoginSuccess() {
        // A successful login is handled like a return of the network.
        Message msg = new Message();
        msg.what = 1;
        netStateChangeHandler.sendMessage(msg);
    }

    @Override
    public void onLoginFail(String errString) {

    }

    /**
     * Created during construction on the main thread, so title updates posted from network or
     * login callbacks run on the UI thread.
     */
    Handler netStateChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Offline titles add "(网络不可用)"; a group keeps its member count before the
                    // suffix.
                    if (chatType == 0) {
                        toChatUserNickTextView.setText(user.getReMark() + "(网络不可用)");
                    } else if (chatType == 2) {
                        toChatUserNickTextView.setText(getIntent().getStringExtra("nickName") + "(网络不可用)");
                    } else {
                        toChatUserNickTextView.setText(group.getGroupName() + "(" + group.getUsers().size() + ")(网络不可用)");
                    }
                    break;
                case 1:
                    // Online titles drop the suffix, matching the titles set in onResume and
                    // setUpView.
                    if (chatType == 0) {
                        toChatUserNickTextView
                                .setText(user.getReMark());
                    } else if (chatType == 2) {
                        toChatUserNickTextView.setText(getIntent().getStringExtra("nickName"));
                    } else {
                        toChatUserNickTextView.setText(group.getGroupName() + "(" + group.getUsers().size() + ")");
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen clears the unread count for this chat.
        chatListManager.clearunReadCount(weChatDBManager, id_2, chatType);

    }

    /**
     * Turns a downward drag on the message list into a history load and hides the keyboard on
     * touch.
     */
    private class ChatListViewOnTouchListener implements View.OnTouchListener {

        /**
         * Time of the last load trigger, used to space triggers at least 500 ms apart.
         */
        private long chatListViewTouchMoveTime;
        private int chatListViewDownY;
        /**
         * The drag threshold is 5 dp in pixels, e.g. density 3 gives 15 px.
         */
        private int chatListViewDownYSlop;

        /**
         * Pixel density comes from the activity's resources, so the threshold matches the screen
         * the list is drawn on.
         */
        public ChatListViewOnTouchListener() {
            float density = getResources().getDisplayMetrics().density;
            chatListViewDownYSlop = (int) (5 * density);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // On touch-down the sender fragment is told, the start Y is stored for the drag
                // test, and the keyboard is hidden.
                case MotionEvent.ACTION_DOWN:
                    if (onTouchListViewListener != null) {
                        onTouchListViewListener.onTouchListView();
                    }
                    chatListViewDownY = (int) event.getY();
                    chatListManager.hideKeyboard(ChatActivity.this);
                    break;

                case MotionEvent.ACTION_UP:
                    // A release counts as a click for accessibility.
                    v.performClick();

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Triggers when the finger has moved down past the threshold from the
                    // touch-down point and 500 ms have passed, e.g. down at y 100 with a 15 px
                    // threshold, y 120 qualifies (20 > 15).
                    if (event.getY() - chatListViewDownY > chatListViewDownYSlop
                            && (System.currentTimeMillis() - chatListViewTouchMoveTime) > 500) {// 手指往下滑动
                        Log.e("==", "=====每0.5秒执行一次：" + event.getAction());
                        tryLoadHistoryMessage();
                        chatListViewTouchMoveTime = System.currentTimeMillis();
                    }
                    break;

                default:
                    break;
            }
            // Returning false leaves the event to the list, so normal scrolling still works.
            return false;
        }

    }

    /**
     * 尝试加载历史消息
     */
    private void tryLoadHistoryMessage() {
        View v = chatListView.getChildAt(0);
        // Loads only when the first row is fully at the top; a visible spinner means a load is
        // running, which blocks a second one.
        if (chatListView.getFirstVisiblePosition() == 0 && v != null && v.getTop() == 0
                && loadmorePB.getVisibility() != View.VISIBLE) {

            Log.e("==", "加载更多--onScroll==firstVisibleItem：" + v.getTop());
            loadmorePB.setVisibility(View.VISIBLE);

            new AsyncTask<String, Integer, List<IMStruct002>>() {
                // Runs off the main thread, using the oldest loaded message, messageList.get(0),
                // as the anchor for the next 20, and lets solveUnRead match unread marks between
                // the old and new messages.
                @Override
                protected List<IMStruct002> doInBackground(String... params) {
                    //获取历史消息
                    List<IMStruct002> list = chatListManager.getHistoryMessage(chatType, user, messageManager, group, messageList.get(0).getMessageID(), 20, null);
                    // 未读消息个数
                    chatListManager.solveUnRead(messageList, list);
                    return list;
                }

                @Override
                protected void onPostExecute(List<IMStruct002> result) {
                    super.onPostExecute(result);
                    chatAdapter.notifyDataSetChanged();
                    // Selecting count - 1 puts the last row of the new page at the top area, e.g.
                    // 20 loaded rows select position 19, just above the earlier first message.
                    int count = result.size();
                    chatListView.setSelection(count - 1);
                    loadmorePB.setVisibility(View.GONE);
                }

            }.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * Static with a weak reference so queued messages do not hold the activity after it is gone.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<ChatActivity> weakReference;

        public MessageHandler(ChatActivity activity) {
            weakReference = new WeakReference<ChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChatActivity activity = weakReference.get();
            switch (msg.what) {

                // Message 1 means a new message arrived; the list is redrawn when the activity and
                // adapter still exist.
                case 1: // 收到消息
                    if (activity != null
                            && activity.chatAdapter != null) {
                        activity.chatAdapter.notifyDataSetChanged(); // 动态刷新ListView

                        // 滚动至最后一条
                        if (activity.chatListView.getLastVisiblePosition() == (activity.chatListView.getCount() - 2)) {
                            activity.chatListView.setSelection(activity.chatListView.getCount() - 1);
                        } else {
                            Log.i(TAG, "不滚动到最后一条-------");
                        }
                    }

                    break;
                case 2:
                    // Message 2 redraws and jumps to the end of the list without checking the
                    // scroll position.
                    activity.chatAdapter.notifyDataSetChanged();
                    activity.chatListView.setSelection(activity.chatListView.getCount());
                    break;
            }
        }
    }
}
