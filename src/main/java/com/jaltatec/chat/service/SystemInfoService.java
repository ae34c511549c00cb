/*
 * Runs as a long-lived Android service that registers a message listener for the signed-in chat
 * user and routes each incoming message by its child type. Types 100–199 carry a UTF-8 JSON body
 * whose CMD selects a system action: friend requests and acceptances, group membership, renames,
 * profile updates and admin changes. Each action updates the local database, group avatars and
 * shared unread counters, then posts EventBus events for the screens. Types 200–249 run a script
 * found in the sending account's app_frame.xml, 301–304 save account data or broadcast update
 * intents, and types below 100 ring and refresh or notify. onCreate must register the listener
 * before any message arrives, and onDestroy removes it with the same key.
 */
package com.jaltatec.chat.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jaltatec.chat.R;
import com.jaltatec.chat.activity.GroupNotifacationActivity;
import com.jaltatec.chat.activity.New_FriendsActivity;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.fragment.ChatListFragment;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.model.ApplyGroupNotice;
import com.jaltatec.chat.model.BadageNumEvent;
import com.jaltatec.chat.model.ChatListItem;
import com.jaltatec.chat.model.Group;
import com.jaltatec.chat.model.MessageEvent;
import com.jaltatec.chat.utils.AppUtils;
import com.jaltatec.chat.utils.ChatListItemUtil;
import com.jaltatec.chat.utils.GroupAvatarHelper;
import com.jaltatec.chat.utils.ImNotificationUtil;
import com.jaltatec.chat.utils.RingVibratorUtils;
import com.jaltatec.chat.utils.ServiceUtils;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.form.application.util.FormAppUtil;
import com.jaltatec.frame.manager.AppAccountResDownloader;
import com.jaltatec.frame.utils.EFAppAccountFormUtils;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.http.EFHttpRequest;
import com.jaltatec.message.manager.JFMessageListener;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.mobilecomps.contacts.User;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 此service长期运行，接收系统信息
 */

public class SystemInfoService extends Service {

    private static final String TAG = "SystemInfoService";

    /**
     * Passed as messageType to getFriendInfo; both system friend commands pass this same value,
     * and the shown body branches only on isFriend.
     */
    private static final String TYPE_FRIENDAPPLY = "TYPE_FRIENDAPPLY";//好友申请
    private static final String TYPE_GROUPAPPLY = "TYPE_GROUPAPPLY";//加群申请
    /**
     * The four fields below are created in onCreate and then used from the listener callbacks and
     * the HTTP callback.
     */
    private JFMessageManager messageManager;
    private JFMessageListener messageListener;
    private WeChatDBManager weChatDBManager;
    private GroupAvatarHelper helper;
    /**
     * 记录chatListItem状态
     */
    public static Map<Integer, Boolean> CHATMAP = new HashMap<>();

    /**
     * Static so a screen can register a callback without binding to the service; each use in
     * getFriendInfo checks for null first, so an unregistered callback is simply skipped.
     */
    private static ReceiveMessageEvent receiveMessageEvent;
    private static NewFriendCallBack newFriendCallBack;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service that clients cannot bind to.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "---onCreate---");
        // Starts MessageService only when no running instance is found under its canonical class
        // name, so an already running service does not receive another start request.
        if (! ServiceUtils.isServiceRunning(getApplicationContext(),MessageService.class.getCanonicalName())){
            startService(new Intent(getApplicationContext(), MessageService.class));
        }

        // The listener is registered under the chatUserId property, and onDestroy reads that
        // property again to remove it. Both reads must give the same id, or the old listener stays
        // registered.
        messageManager = JFMessageManager.getInstance();
        messageListener = new ChatMessageListener();
        weChatDBManager = new WeChatDBManager(getApplicationContext());
        messageManager.addMessageListener(EnvironmentVariable.getProperty("chatUserId"), messageListener);

        // Used after every membership change to create a new avatar for the affected group.
        helper = new GroupAvatarHelper(getApplicationContext());

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "SystemInfoServiceonDestroy------");
        super.onDestroy();

        // Removes the listener so no callbacks reach this destroyed instance. CHATMAP is static
        // and would otherwise keep its entries after the service ends.
        messageManager.removeMessageListener(EnvironmentVariable.getProperty("chatUserId"), messageListener);
        CHATMAP.clear();
    }


    /**
     * 显示好友申请或好友申请通过的通知
     *
     * @param user
     * @param isFriend
     */
    private void showAddFriendNotification(User user,Boolean isFriend) {

        // Both branches post with notification id 0, so a newer friend notification replaces the
        // one already shown instead of adding a second one.
        NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (!isFriend){//添加好友请求

            Intent intent = new Intent(this, New_FriendsActivity.class);
            // Request code 0 with FLAG_ONE_SHOT gives a PendingIntent that can be sent only once;
            // tapping it opens New_FriendsActivity.
            PendingIntent contentIntent =  PendingIntent.getActivity(this,
                    0, intent, PendingIntent.FLAG_ONE_SHOT);
            // The vibration pattern {0, 100, 200, 300} means no delay, vibrate 100 ms, pause 200
            // ms, then vibrate 300 ms. The lights blink green, 300 ms on and 1000 ms off.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.wechat_icon_launcher))
                    .setTicker(user.getNickName()+" 请求添加您为好友")
                    .setContentTitle("好友申请")
                    .setContentText(user.getNickName()+" 请求添加您为好友")
                    .setContentIntent(contentIntent)
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{0, 100, 200, 300})
                    .setLights(Color.GREEN,300, 1000)
                    .setColor(Color.parseColor("#243BAE"))
                    .setWhen(System.currentTimeMillis());


            // From Android 5.0 the system draws small icons as a mask of their alpha channel, so
            // the alpha variant is picked there and the full-colour launcher icon on older
            // versions.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){

                mBuilder.setSmallIcon(R.drawable.wechat_icon_launcher_alpha);

            }else {

                mBuilder.setSmallIcon(R.drawable.wechat_icon_launcher);

            }


            mNM.notify(0, mBuilder.build());

        }else {//同意好友申请

            // Same builder as the request branch; only the ticker, title and text change to report
            // that the request was accepted.
            Intent intent = new Intent(this, New_FriendsActivity.class);
            PendingIntent contentIntent =  PendingIntent.getActivity(this,
                    0, intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.wechat_icon_launcher))
                    .setTicker(user.getNickName()+" 已同意您的好友申请")
                    .setContentTitle("好友申请通过")
                    .setContentText(user.getNickName()+" 已同意您的好友申请")
                    .setContentIntent(contentIntent)
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{0, 100, 200, 300})
                    .setLights(Color.GREEN,300, 1000)
                    .setColor(Color.parseColor("#243BAE"))
                    .setWhen(System.currentTimeMillis());

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){

                mBuilder.setSmallIcon(R.drawable.wechat_icon_launcher_alpha);

            }else {

                mBuilder.setSmallIcon(R.drawable.wechat_icon_launcher);

            }


            mNM.notify(0, mBuilder.build());
        }

    }

    /**
     * 从服务器获取好友信息
     *
     * @param uid
     * @param isFriend
     */
    private void getFriendInfo(int uid, final boolean isFriend, final String messageType) {


        String userId = EnvironmentVariable.getProperty("chatUserId");
        String password = EnvironmentVariable.getProperty("chatPassword");

        // 使用该实例进行网络访问
        EFHttpRequest httpRequest = new EFHttpRequest(this);
        // The friend id is appended as a query value; for example, uid 42 gives
        // …/IMServer/user/getOtherUserByUserId?otherUserId=42.
        String httpUrl = GetHttpUtil.ROOTURL
                + "/IMServer/user/getOtherUserByUserId?"
                + "otherUserId=" + uid;
        httpRequest.httpGet(httpUrl);

        //添加handler，监听返回的结果
        httpRequest.setHttpRequestListener(new EFHttpRequest.HttpRequestListener() {
            @Override
            public void onRequestSuccess(int requestCode, String result) {

                try {
                    // Expects a body shaped like {"user": {"userId": …, "userName": …, …}}. A
                    // missing user object, userId or userName throws JSONException, which the
                    // catch below only logs, so nothing is stored or shown.
                    JSONObject json = new JSONObject(result);
                    JSONObject json2 = json.getJSONObject("user");
                    int userId = json2.getInt("userId");


                    User user = new User();
                    user.setId(json2.getInt("userId"));
                    // Links the new contact record to the signed-in account through the chatUserId
                    // property.
                    user.setLoginUserId(Integer.valueOf(EnvironmentVariable.getProperty("chatUserId")));
                    user.setName(json2.getString("userName"));
                    // Without a nickName, the userName is used as the nickname. The remark always
                    // gets the same value, so the contact's display name starts out equal to its
                    // nickname.
                    if (json2.has("nickName")){
                        user.setNickName(json2.getString("nickName"));
                        user.setReMark(json2.getString("nickName"));
                    }else {
                        user.setNickName(json2.getString("userName"));
                        user.setReMark(json2.getString("userName"));
                    }

                    // Each absent optional field gets a fixed default: sex "M", empty strings for
                    // phone, mobile, email and sign, and type 0.
                    if (json2.has("sex"))
                        user.setSex(json2.getString("sex"));
                    else
                        user.setSex("M");


                    if (json2.has("phone"))
                        user.setPhone(json2.getString("phone"));
                    else
                        user.setPhone("");
                    if (json2.has("mobilePhone"))
                        user.setMobilePhone(json2.getString("mobilePhone"));
                    else
                        user.setMobilePhone("");
                    if (json2.has("email"))
                        user.setEmail(json2.getString("email"));
                    else
                        user.setEmail("");
                    if (json2.has("userType"))
                        user.setType(Integer.valueOf(json2.getString("userType")));
                    else
                        user.setType(0);

                    if (json2.has("avatar")){
                        if (!json2.getString("avatar").equals("")
                                && json2.getString("avatar").contains("http"))
                            user.setAvatar(json2.getString("avatar"));
                        else
                            user.setAvatar("");
                    }else
                        user.setAvatar("");

                    if (json2.has("sign"))
                        user.setSigNature(json2.getString("sign"));
                    else
                        user.setSigNature("");

                    // Settings the user controls locally always start at their defaults for a
                    // contact just received from the server.
                    user.setDeptId(0);
                    user.setIsImportantContacts(false);
                    user.setIsBother(false);
                    user.setIsTop(false);

                    user.setSortLetters(null);


                    //只有同意好友申请走这里
                    if (isFriend) {
                        user.setState(1);
                        user.setTime(new Date().getTime());
                        user.setIsRead(false);
                        // This static counter lives in New_FriendsActivity and is shared across
                        // the process. Every accepted or received request adds one, even if the
                        // same user arrives twice.
                        New_FriendsActivity.UNREADNEWFRIEND++;

                        //添加好友 刷新红点
                        if (receiveMessageEvent != null)
                            receiveMessageEvent.receiveMessage("contacts",New_FriendsActivity.UNREADNEWFRIEND);
                        if (newFriendCallBack != null)
                            newFriendCallBack.setUnReadNum (New_FriendsActivity.UNREADNEWFRIEND);

                        // 同意好友申请  改变sendnewfriendapply表数据  添加到userTable中，并且更新userTable
                        weChatDBManager.agreeNewFriendApply(user);


                        showAddFriendNotification(user, isFriend);

                    } else {
                        user.setState(0);
                        user.setIsRead(false);
                        user.setTime(new Date().getTime());
                        //插入好友申请信息，并且更新newFriend
                        weChatDBManager.insertSendNewFriendApply(user);
                        New_FriendsActivity.UNREADNEWFRIEND++;

                        //好友申请 刷新红点
                        if (newFriendCallBack != null)
                            newFriendCallBack.setUnReadNum(New_FriendsActivity.UNREADNEWFRIEND);
                        if (receiveMessageEvent != null)
                            receiveMessageEvent.receiveMessage("contacts",New_FriendsActivity.UNREADNEWFRIEND);

                        showAddFriendNotification(user, isFriend);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onRequestFail(int requestCode, String ex) {

            }

        });


    }


    /**
     * 处理系统消息
     *
     * @param message
     */
    private void dealSystemMessage(IMStruct002 message) {


        // Any exception raised anywhere in the dispatch below is caught at the end and the message
        // is dropped. This covers bad encoding, invalid JSON and missing CMD or field values.
        try {
            String json = new String(message.getBody(), "UTF-8");
            System.out.println("----打印输出系统消息：" + json + "----");

            Log.i(TAG,"---json--"+json);

            JSONObject jsonObject = new JSONObject(json);
            // A CMD that matches none of the branches below is ignored.
            String CMD = jsonObject.getString("CMD");
            Log.i(TAG, CMD);


            if (CMD.equals("applyAddFriend")) {// 好友添加申请反馈信息



                int friendUserId = jsonObject.getInt("friendUserId");
                // An incoming friend request: the sender's profile is fetched first, and the
                // pending request is stored and shown only if that fetch succeeds.
                getFriendInfo(friendUserId, false, TYPE_FRIENDAPPLY);//加好友申请


                Log.i("addfriendService", String.valueOf(friendUserId));

            } else if (CMD.equals("addFriend")) {//同意好友申请 主动添加好友不走这里

                int friendUserId = jsonObject.getInt("friendUserId");
                // The other side accepted our request; the same fetch runs, but the contact is
                // stored as a friend.
                getFriendInfo(friendUserId, true, TYPE_FRIENDAPPLY);//同意好友申请

            }else if (CMD.equals("userQuitGroup")) {//用户自己删除群聊

                // A member left on their own: the member is removed from the local group, and a
                // new avatar is created for the group.
                int groupId = jsonObject.getInt("groupId");
                int userId = jsonObject.getInt("groupUserId");
                // 删除群聊用户
                weChatDBManager.quitGroup(userId, groupId);

                helper.createNewGroupAvatar(groupId);

            } else if (CMD.equals("deleteGroupUser")) {//群主解散群聊或者剔除群成员
                int groupId = jsonObject.getInt("groupId");
                int userId = jsonObject.getInt("groupUserId");

                // 删除群聊用户
                weChatDBManager.quitGroup(userId, groupId);
                helper.createNewGroupAvatar(groupId);

                // Only when the removed user is the signed-in account is the group's chat-list
                // item deleted. Kind 1 is used for group lookups in this file and 0 for single
                // chats. MessageEvent code 2 tells the UI to remove the item.
                if (userId == Integer.valueOf(EnvironmentVariable.getProperty("chatUserId"))) {
                    ChatListItem chatListItem = weChatDBManager.getChatListItem(groupId, 1);
                    if (chatListItem != null) {
                        weChatDBManager.deleteChatListiItem(chatListItem);
                        //删除界面聊天列表联系人条目
                        EventBus.getDefault().post(new MessageEvent(chatListItem, 2));
                    }

                }


            } else if (CMD.equals("addUserToGroup")) {//加群反馈信息

                int groupId = jsonObject.getInt("groupId");
                int userId = jsonObject.getInt("groupUserId");

                //将通知状态变为已同意
                ApplyGroupNotice applyGroupNotice = new ApplyGroupNotice();
                applyGroupNotice.setGroupId(groupId);
                applyGroupNotice.setUserId(userId);
                applyGroupNotice.setTime(System.currentTimeMillis());
                applyGroupNotice.setRead(true);
                applyGroupNotice.setState(1);
                // Marks the stored notice as read with state 1. The unread count is then
                // recomputed from the database instead of decremented, so it matches the stored
                // rows.
                weChatDBManager.updateGroupNotice(applyGroupNotice);
                //更新群通知红点个数、界面
                GroupNotifacationActivity.GROUPNOTICOUNT = weChatDBManager.getGroupNoticveUnreadCount();
                EventBus.getDefault().post(new BadageNumEvent(GroupNotifacationActivity.GROUPNOTICOUNT, 0));

                // Group membership is written, and the avatar rebuilt, only once the new member's
                // profile fetch succeeds.
                GetHttpUtil.getUserInfo(userId, getApplicationContext(), new GetHttpUtil.GetUserListener() {
                    @Override
                    public void onGetUserSuccess(User user) {
                        weChatDBManager.insertOrUpdateMyGroupUser(groupId, userId);
                        //更新本地头像
                        helper.createNewGroupAvatar(groupId);
                    }
                });

            } else if (CMD.equals("updateGroup")) {//群名更改

                int groupId = jsonObject.getInt("groupId");
                String groupName = jsonObject.getString("groupName");

                // The new name is saved only when the group exists locally.
                Group group = weChatDBManager.getGroupWithUsers(groupId);
                if (group != null){
                    group.setGroupName(groupName);
                    weChatDBManager.insertOrUpdateGroup(group);

                }
                // 更新群聊条目
                ChatListItem chatListItem = weChatDBManager.getChatListItem(groupId, 1);
                if (chatListItem != null) {
                    chatListItem.setGroup(group);
                    EventBus.getDefault().post(new MessageEvent(chatListItem, 1));
                }



            }else if (CMD.equals("updateUser")){//user信息 更改


                int userId = jsonObject.getInt("userId");
                // The "user" field holds a JSON document as a string, which is parsed a second
                // time below.
                String userInfoJSON = jsonObject.getString("user");


                // Only users already stored locally are updated; updates for unknown ids are
                // ignored.
                User user = weChatDBManager.getOneUserById(userId);
                if (user != null){

                    JSONObject json2 = new JSONObject(userInfoJSON);

                    user.setName(json2.getString("userName"));
                    if (json2.has("nickName"))
                        user.setNickName(json2.getString("nickName"));
                    else
                        user.setNickName(json2.getString("userName"));

                    if (json2.has("sex"))
                        user.setSex(json2.getString("sex"));
                    else
                        user.setSex("M");


                    if (json2.has("phone"))
                        user.setPhone(json2.getString("phone"));
                    else
                        user.setPhone("");
                    if (json2.has("mobilePhone"))
                        user.setMobilePhone(json2.getString("mobilePhone"));
                    else
                        user.setMobilePhone("");
                    if (json2.has("email"))
                        user.setEmail(json2.getString("email"));
                    else
                        user.setEmail("");
                    if (json2.has("userType"))
                        user.setType(Integer.valueOf(json2.getString("userType")));
                    else
                        user.setType(0);

                    if (json2.has("avatar")){
                        if (!json2.getString("avatar").equals("")
                                && json2.getString("avatar").contains("http"))
                            user.setAvatar(json2.getString("avatar"));
                        else
                            user.setAvatar("");
                    }else
                        user.setAvatar("");


                    // Unlike getFriendInfo, the remark comes from "note" here and falls back to
                    // the nickname just set.
                    if (json2.has("note"))
                        user.setReMark(json2.getString("note"));
                    else
                        user.setReMark(user.getNickName());


                    if (json2.has("sign"))
                        user.setSigNature(json2.getString("sign"));
                    else
                        user.setSigNature("");

                    // The updated user is written back, then the matching single-chat item (kind
                    // 0) is refreshed through MessageEvent code 1.
                    weChatDBManager.insertUserTable(user);

                    ChatListItem chatListItem = weChatDBManager.getChatListItem(user.getId(), 0);
                    if (chatListItem != null){
                        chatListItem.setUser(user);
                        //更新单聊条目
                        EventBus.getDefault().post(new MessageEvent(chatListItem, 1));
                    }
                }

            }else if (CMD.equals("applyAddGroup")){

                //加群申请APPLYADDGROUP
                int groupId = jsonObject.getInt("groupId");
                // The applicant's id is read from "userId" here; the membership commands above use
                // "groupUserId".
                int userId = jsonObject.getInt("userId");

                //加群通知条数++
                GroupNotifacationActivity.GROUPNOTICOUNT++;

                //插入通知到数据库 通知状态为 未通知未回复
                User tempUser = weChatDBManager.getOneUserById(userId);
                // The group may be null if it is not stored locally; the notice is still created
                // with that value.
                Group tempGroup = weChatDBManager.getGroupWithUsers(groupId);



                // Final so the asynchronous user callback below can fill in the user later.
                final ApplyGroupNotice applyGroupNotice = new ApplyGroupNotice();
                applyGroupNotice.setUserId(userId);
                applyGroupNotice.setGroupId(groupId);
                applyGroupNotice.setRead(false);
                applyGroupNotice.setState(0);
                applyGroupNotice.setTime(System.currentTimeMillis());
                applyGroupNotice.setGroup(tempGroup);


                //插入数据库,刷新通知UI等操作在各自方法内。

                if (tempUser.getNickName().equals(String.valueOf(tempUser.getId()))){//若本地数据库无此用户信息,则从网络获取
                    GetHttpUtil.getUserInfo(userId, getApplicationContext(), new GetHttpUtil.GetUserListener() {
                        @Override
                        public void onGetUserSuccess(User user) {
                            // 网络上没有（或请求失败）时用本地的用户
                            applyGroupNotice.setUser(user != null ? user : tempUser);
                            showApplyNotice(applyGroupNotice);

                        }
                    });

                }else {//若本地数据库有用户信息,则直接使用

                    applyGroupNotice.setUser(tempUser);
                    showApplyNotice(applyGroupNotice);



                }


            }else if (CMD.equals("setGroupMana")){//设置管理员

                // Marks the user as a group manager with groupUserType 1; the cancel branch below
                // writes 0 through the same call.
                int groupId = jsonObject.getInt("groupId");
                int userId = jsonObject.getInt("userId");
                User user = new User();
                user.setId(userId);
                user.setGroupUserType(1);
                weChatDBManager.insertorUpdateGroupManager(groupId,user);

            }else if (CMD.equals("cancelGroupMana")){//取消管理员

                int groupId = jsonObject.getInt("groupId");
                int userId = jsonObject.getInt("userId");
                User user = new User();
                user.setId(userId);
                user.setGroupUserType(0);
                weChatDBManager.insertorUpdateGroupManager(groupId,user);
            }



        } catch (Exception e) {
            e.printStackTrace();


        }
    }




    /**
     * 显示加群申请通知，刷新通知页面，更新通知数量
     */
    private void showApplyNotice(ApplyGroupNotice applyGroupNotice) {

        //插入数据
        weChatDBManager.insertOrUpdateGroupNotice(applyGroupNotice);
        //显示通知
        ImNotificationUtil.showApplyGroupNotice(
                getApplicationContext(), applyGroupNotice, ImNotificationUtil.APPLYING
        );

        //更新红点个数 更新通知UI
        EventBus.getDefault().post(new BadageNumEvent(GroupNotifacationActivity.GROUPNOTICOUNT, 0));

    }

    /**
     * 处理 脚本对象 消息
     */
    private void dealScriptMessage(IMStruct002 message) {
        //1、先查找到scripObject
        Node scripChildNode = findScriptNode(message);
        if (null != scripChildNode) {
            //2、然后与消息组合，
            String script = getScript(message, scripChildNode);
            //3、执行脚本
            if (script != null) {
                FormAppUtil.executeScript(script);
            }
        }
    }

    /**
     * 查找可以处理当前消息的 script节点
     * imStruct002
     *
     * @return
     */
    private Node findScriptNode(IMStruct002 imStruct002) {
        // The sender id doubles as the app account id and picks the folder. For example, id 1001
        // reads <apps path>/1001/app_frame.xml.
        int fromUserId = imStruct002.getFromUserId();// 应用号
        String appId = String.valueOf(fromUserId);
        // 获取到XML文件中是否有需要执行的脚本
        String fileName = EFAppAccountUtils.getAppAccountAppsPath() + "/"
                + appId + "/" + "app_frame.xml";// XML文件名字

        // Any read or parse failure is caught and null is returned, so no script runs.
        try {
            // 创建解析工厂类
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // 得到解析对象
            DocumentBuilder builder = factory.newDocumentBuilder();
            File file = new File(fileName);
            // 使用解析对象对目标文件进行解析,之后返回document对象
            Document document = builder.parse(file);
            // 得到文档中对象
            Element root = document.getDocumentElement();
            // 获得所有的scriptObject节点
            NodeList appNodes = root.getElementsByTagName("scriptObject");
            // Only the first scriptObject element is searched, and an empty list returns null at
            // once.
            if (null != appNodes) {
                if (appNodes.getLength() == 0) {
                    // 没有scriptObject节点
                    return null;
                }
                Node appNode = appNodes.item(0);
                if (appNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element appElement = (Element) appNode;
                    NodeList scriptNodes = appElement.getChildNodes();
                    // Scans the element children, and the first whose id equals "message_type_"
                    // plus the child type is returned. For example, type 205 matches id
                    // "message_type_205". A child without an id attribute throws, which the catch
                    // turns into null.
                    for (int i = 0; i < scriptNodes.getLength(); i++) {
                        Node scriptNode = scriptNodes.item(i);
                        if (scriptNode.getNodeType() == Node.ELEMENT_NODE) {
                            String scriptId = scriptNode.getAttributes()
                                    .getNamedItem("id").getNodeValue();
                            if (scriptId.equals("message_type_"
                                    + imStruct002
                                    .getMessageChildType())) {
                                return scriptNode;
                            }

                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 生成可执行的脚本
     *
     * @param imStruct002
     * @param scriptNode
     * @return
     */
    private String getScript(IMStruct002 imStruct002, Node scriptNode) {
        String script = null;
        String message = null;

        try {
            // The message text must be a JSON object whose keys supply values for the @name@
            // placeholders in the script text.
            message = imStruct002.getMessage();
            JSONObject json = new JSONObject(message);
            // 脚本内容
            script = scriptNode.getTextContent();
            String arguments = scriptNode.getAttributes()
                    .getNamedItem("arguments").getNodeValue();
            // The arguments attribute lists names separated by semicolons. For
            // arguments="title;count", every "@title@" and "@count@" is replaced by the matching
            // JSON value.
            if (arguments != null && arguments.length() > 0) {
                String[] argumentArray = arguments.split(";");
                for (String argument : argumentArray) {
                    // 值放在脚本的字符串字面量中：转义引号、反斜杠和换行，使其只作为数据，不成为脚本代码
                    String value = JSONObject.quote(json.getString(argument));
                    // For example, the value a'b is quoted to "a'b", the outer quotes are
                    // stripped, and the single quote is escaped, giving a\'b.
                    value = value.substring(1, value.length() - 1).replace("'", "\\'");
                    script = script.replace("@" + argument + "@", value);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A missing arguments attribute, a missing JSON key or invalid JSON all end here. Null
            // makes dealScriptMessage skip execution.
            script = null;
        }
        return script;
    }


    /**
     * Each setter replaces the previously registered callback; passing null unregisters it.
     */
    public static void setReceiveMessageEvent(ReceiveMessageEvent receiveMessageEvent) {
        SystemInfoService.receiveMessageEvent = receiveMessageEvent;
    }

    public static void setNewFriendCallBack(NewFriendCallBack newFriendCallBack) {
        SystemInfoService.newFriendCallBack = newFriendCallBack;
    }

    /**
     * Receives the new-friend unread count after each request or acceptance.
     */
    public interface NewFriendCallBack{
        void setUnReadNum(int unReadNum);
    }

    /**
     * Receives a badge count for the given id; this service reports the unread new-friend count
     * under "contacts".
     */
    public interface ReceiveMessageEvent {
        void receiveMessage(String beanID, int badge);
    }



    /**
     * Child type ranges: below 100 chat, 100–199 system, 200–249 script, and 301–304 account and
     * update types. Other values such as 250–300 or above 304 are ignored.
     */
    private class ChatMessageListener implements JFMessageListener {
        @Override
        public void onReceive(IMStruct002 message) {
            Log.i(TAG, "SystemInfoService服务正在运行--------");
            int messageChildType = message.getMessageChildType();
            if (messageChildType >= 100 && messageChildType < 200) {// 系统消息
                dealSystemMessage(message);
            } else if (messageChildType >= 200 && messageChildType < 250) {// [200-249]脚本类型
                dealScriptMessage(message);
            } else if (messageChildType == 301) {// APP_FRAME_XML应用号类型
                try {
                    // The whole body is handed over as text, together with the sender's id, which
                    // names the account.
                    String jsons = new String(message.getBody(), "UTF-8");
                    EFAppAccountFormUtils.saveMainData(jsons, message.getFromUserId());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (messageChildType == 302) {//APP_RES 应用号资源类型
                // A broadcast is sent only when the downloader reports that an update is needed.
                // Types 302–304 share one action string, and the "type" extra tells them apart.
                if (AppAccountResDownloader.isNeedUpdate(message)) {
                    String num = "1";
                    Intent intent = new Intent();
                    intent.putExtra("num", num);
                    intent.putExtra("id", message.getFromUserId());
                    intent.putExtra("type", "appaccountres");
                    intent.setAction("com.jaltatec.updateres");
                    getApplicationContext().sendBroadcast(intent);
                }
            } else if (messageChildType == 303) {// APP_ANDROID 应用升级 类型
                try {
                    String json = new String(message.getBody(), "UTF-8");
                    JSONObject jsonObject = new JSONObject(json);
                    Intent intent = new Intent();
                    // Type 303 needs version, updateNote and url; if any is missing, a
                    // JSONException skips the broadcast.
                    intent.putExtra("version", jsonObject.getString("version"));
                    intent.putExtra("updateNote", jsonObject.getString("updateNote"));
                    intent.putExtra("id", message.getFromUserId());
                    intent.putExtra("type", "appupdate");
                    intent.putExtra("url", jsonObject.getString("url"));

                    intent.setAction("com.jaltatec.updateres");
                    getApplicationContext().sendBroadcast(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (messageChildType == 304) {// APP_RES_UPDATE 应用资源升级 类型
                try {
                    String json = new String(message.getBody(), "UTF-8");
                    JSONObject jsonObject = new JSONObject(json);
                    Intent intent = new Intent();
                    intent.putExtra("version", jsonObject.getString("version"));
                    intent.putExtra("updateNote", jsonObject.getString("updateNote"));
                    intent.putExtra("id", message.getFromUserId());
                    intent.putExtra("type", "appresupdate");
                    // Type 304 sends no download address, so url is always empty here.
                    intent.putExtra("url", "");
                    intent.setAction("com.jaltatec.updateres");
                    getApplicationContext().sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (messageChildType < 100) {// 普通聊天消息：响铃震动，打开了chatlistfragemnt则刷新条目
                // The ring and vibration run before the background check, so they happen for every
                // chat message, even while the app is in the foreground.
                RingVibratorUtils.RingingAndVibrate(getApplicationContext(), message);
                if (ChatListFragment.ISDESTROY) {//说明fragment没有摧毁
                    Log.i(TAG, "---line150---");
                    // When the ISDESTROY flag is false, this service does not create or update
                    // chat-list items.
                    ChatListItemUtil.createOrUpdateChatListItem(message, getApplicationContext());
                }

                //消息通知 排除自己不通知
                Log.i(TAG, "--=--imstruct002---" + message.getMessage());
                Log.i(TAG, "---application is background:"
                        + AppUtils.isApplicationBroughtToBackground(getApplicationContext())
                        + ",ChatListFragment.ISDESTROY:" + ChatListFragment.ISDESTROY);
                // A system notification is shown only while the app is in the background and the
                // sender is not the signed-in account.
                if (AppUtils.isApplicationBroughtToBackground(getApplicationContext())) { // 如果是后台运行
                    Log.i(TAG, "----line156---");
                    if (message.getFromUserId() != Integer.valueOf(EnvironmentVariable.getProperty("chatUserId"))) { // 不是自己
                        Log.i(TAG, "---line159---" + message.getFromUserId() + "," + EnvironmentVariable.getProperty("chatUserId"));
                        // 显示通知
                        ImNotificationUtil.showNotificationIm(
                                getApplicationContext(), message, weChatDBManager);
                    }
                }
            }
        }

        @Override
        public void onUpdate(int updateType, IMStruct002 message) {
            Log.i(TAG, "onUpdate------消息状态：" + message.getState());
            // 会话列表存在时，排除部分状态后根据消息状态更新会话条目
            if (ChatListFragment.ISDESTROY && message.getState() != 25 && message.getState() != 20
                    && message.getState() != 30 && message.getState() != 35) {
                ChatListItemUtil.onUpdateOrCreateItem(message, 0, getApplicationContext());
            }
        }

        @Override
        public void onFailure(int errorCode, IMStruct002 message) {
            // Delivery failures are only logged; no state changes here.
            Log.i(TAG, "onFailure------消息状态：" + message.getState());
        }

    }



}
