/*
 * Builds and posts status-bar notifications for incoming chat messages and for group join
 * requests. showNotificationIm looks up title, avatar and unread count from the local database and
 * JFMessageManager according to whether the message is one-to-one or group, picks a tap target
 * depending on whether the app process is alive, and posts under an id from getUniqueCode so each
 * conversation replaces its own earlier notification. getMessage turns non-text message kinds into
 * short placeholders, and getAvatar loads the large icon synchronously through ImageLoader.
 * showApplyGroupNotice posts a fixed-id notification that opens the group notice screen.
 */
package com.jaltatec.chat.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jaltatec.chat.R;
import com.jaltatec.chat.activity.ChatActivity;
import com.jaltatec.chat.activity.GroupNotifacationActivity;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.model.ApplyGroupNotice;
import com.jaltatec.chat.model.Group;
import com.jaltatec.frame.activity.EFAppAccountMainActivity;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.mobilecomps.contacts.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

public class ImNotificationUtil {
    public static String TAG = "ImNotificationUtil";

    public static String APPLYING = "APPLYING";


    /**
     * 显示通知栏消息
     *
     * @param context
     * @param message
     */
    public static void showNotificationIm(
            Context context, IMStruct002 message, WeChatDBManager weChatDBManager) {
        // These defaults are what gets posted when no branch below matches, for example a target
        // type other than 0, 1 or 2: empty title and avatar, id -1 and an unread count of 1.
        String notificationTitle = "";
        String notificationContent = "";
        int nickNameId = -1;
        User user = null;//消息的发送者（如果是群聊，就是该条消息的真实发送者）
        String avatatUrl = "";
        int chatUnReadNumber = 1;

        // Types 0 and 2 are handled as a chat with the sender, type 1 as a group chat keyed by the
        // target id.
        if (message.getToUserType() == 0
                || message.getToUserType() == 2) {
            user = weChatDBManager.getOneFriendById(message.getFromUserId());
            //如果用户名为id，去数据库里查询用户，替换头像和名称
            if (String.valueOf(user.getId()).equals(user.getNickName())) {
                user = weChatDBManager.getOneUserById(message.getFromUserId());
            }
            if (user != null) {
                notificationTitle = user.getNickName();
                nickNameId = user.getId();
                notificationContent = notificationTitle;
                avatatUrl = user.getAvatar();
            }
            // Unread count is taken per sender here and per group in the group branch, so the
            // badge number matches the conversation being notified.
            chatUnReadNumber = JFMessageManager.getInstance().getUnReadCount(message.getFromUserId(),
                    message.getToUserType());

        } else if (message.getToUserType() == 1) {
            Group group = weChatDBManager.getGroupWithUsers(message.getToUserId());
            user = weChatDBManager.getOneUserById(message.getFromUserId());
            if (group != null) {
                // The title is the group name while the text is prefixed by the actual sender's
                // nickname, giving "sender:message" under the group title.
                notificationTitle = group.getGroupName();
                nickNameId = group.getGroupId();
                avatatUrl = group.getAvatar();
                notificationContent = user.getNickName();
            }
            chatUnReadNumber = JFMessageManager.getInstance().getUnReadCount(message.getToUserId(),
                    message.getToUserType());

        }

        PendingIntent contentIntent = null;

        // The same conversation always yields the same id, so a new message replaces that
        // conversation's notification instead of stacking another.
        int notificationId = getUniqueCode(message, nickNameId);//int类型最大值为2147483647

        Log.i(TAG, "---packageName--" + context.getPackageName());
        //判断app进程是否存活
        if (AppUtils.isAppAlive(context, context.getPackageName())) {
            Log.i(TAG, "---app is live---");
            // A sender with type 1 opens the app-account screen instead of ChatActivity.
            if (user != null && user.getType() == 1) {
                Intent intent = new Intent(context, EFAppAccountMainActivity.class);
                intent.putExtra("id", user.getId());
                intent.putExtra("nickName", user.getNickName());
                intent.putExtra("type", "chat");
                // The notification id doubles as the request code, so each conversation keeps its
                // own PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of an existing
                // one.
                contentIntent = PendingIntent.getActivity(context,notificationId,intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("id", nickNameId);
                intent.putExtra("chattype", message.getToUserType());
                contentIntent = PendingIntent.getActivity(context,notificationId,intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {
            try {
                // The class is looked up by name; if the lookup fails, the exception is printed
                // and contentIntent stays null, so the notification has no tap action.
                Class activityClass = Class.forName("com.jaltatec.activity.TabBottomActivity");
                Intent intent = new Intent(context, activityClass);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                contentIntent = PendingIntent.getActivity(context,notificationId,intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 通知栏消息
        NotificationManager mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String notiInfo = getMessage(message);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setLargeIcon(getAvatar(avatatUrl))
                .setTicker("新消息提示")
                .setContentIntent(contentIntent)
                .setContentTitle(notificationTitle)
                .setNumber(chatUnReadNumber)
                .setContentText(notificationContent + ":" + notiInfo)
                .setAutoCancel(true)
                .setLights(Color.GREEN, 300, 1000)
                .setColor(Color.parseColor("#243BAE"))//小图标背景，android5.0以上系统
                .setWhen(message.getTime());
        // Lollipop and later get the alpha icon, which the system tints with the colour set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.wechat_icon_launcher_alpha);
        } else {
            mBuilder.setSmallIcon(R.drawable.wechat_icon_launcher);
        }

        // Sends the notification.
        mNM.notify(notificationId, mBuilder.build());
    }

    /**
     * A URL containing "http" is fetched over the network, an existing local path is loaded as a
     * file, and anything else falls back to the default avatar drawable; every case uses
     * loadImageSync, so the calling thread blocks until the image is ready.
     */
    private static Bitmap getAvatar(String avatatUrl) {
        Bitmap bm;
        DisplayImageOptions options = ImageUtil
                .getImageLoaderOptions(R.drawable.default_useravatar);
        if (avatatUrl.contains("http")) {
            bm = ImageLoader.getInstance()
                    .loadImageSync(avatatUrl, options);
        } else {
            File file = new File(avatatUrl);
            if (file.exists()) {
                bm = ImageLoader.getInstance().loadImageSync(
                        ImageDownloader.Scheme.FILE.wrap(avatatUrl),
                        options);
            } else {
                bm = ImageLoader.getInstance().loadImageSync(
                        ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.default_useravatar + ""), options);
            }
        }
        return bm;
    }

    /**
     * Picture, voice, short video, task (44) and form (31) kinds become bracketed placeholders;
     * every other kind returns the raw text, and an exception is printed and leaves the empty
     * string.
     */
    public static String getMessage(IMStruct002 imStruct) {
        String msg = "";
        try {
            if (imStruct.getMessageChildType() == 1) {
                msg = "[图片]";
            } else if (imStruct.getMessageChildType() == 2) {
                msg = "[语音]";
            } else if (imStruct.getMessageChildType() == 3) {
                msg = "[小视频]";
            } else if (imStruct.getMessageChildType() == 44) {//任务消息
                msg = "[任务]";
            } else if (imStruct.getMessageChildType() == 31) {//广播表单消息
                msg = "[表单]";
            } else {
                msg = imStruct.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }


    /**
     * 通知群主有人申请加群
     *
     * @param context
     * @param applyGroupNotice
     */
    public static void showApplyGroupNotice(Context context, ApplyGroupNotice applyGroupNotice, String type) {

        String groupName = "";
        if (applyGroupNotice.getGroup() != null) {
            groupName = applyGroupNotice.getGroup().getGroupName();
        }
        // A 10-character name becomes its first 8 characters plus "..群", a 5-character name gets
        // "群" appended, and a missing group yields just "群".
        if (groupName.length() > 8) {
            groupName = groupName.substring(0, 8) + "..群";
        } else {
            groupName = groupName + "群";
        }
        // 通知栏消息
        NotificationManager mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent myIntent = new Intent(context,
                GroupNotifacationActivity.class);
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.wechat_icon_launcher))
                .setTicker(applyGroupNotice.getUser().getNickName() + "申请加入" + groupName)
                .setContentTitle("加群申请")
                .setContentText(applyGroupNotice.getUser().getNickName() + "申请加入" + groupName)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_LIGHTS)// 设置默认的灯光、提示音
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)// 打开程序后图标消失
                .setVibrate(new long[]{0, 100, 200, 300})
                .setLights(Color.GREEN, 300, 1000)
                .setColor(Color.parseColor("#243BAE"))//小图标背景，android5.0以上系统
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.wechat_icon_launcher_alpha);
        } else {
            mBuilder.setSmallIcon(R.drawable.wechat_icon_launcher);
        }

        // Fixed id 1 means a newer join request replaces the previous one instead of adding
        // another.
        mNM.notify(1, mBuilder.build());
    }

    /**
     * 与通知栏有关的uniqueCode，区分不同人发过来的消息
     *
     * @return
     */
    private static int getUniqueCode(IMStruct002 imStruct002, int nickNameId) {
        // The id is the decimal concatenation of the two numbers, so user 1234 with type 0 gives
        // 12340 and group 1234 with type 1 gives 12341, keeping them apart; the default id -1 with
        // type 0 gives -10.
        String uniqueCode = "" + nickNameId + imStruct002.getToUserType();
        return Integer.valueOf(uniqueCode);
    }
}
