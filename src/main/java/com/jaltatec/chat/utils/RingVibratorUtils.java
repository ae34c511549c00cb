/*
 * Decides whether an incoming chat message should alert the user. If it should, it plays the
 * default notification sound and vibrates according to the ringer mode. Messages from the
 * logged-in user and conversations flagged as do-not-disturb are filtered out first. After that, a
 * static timestamp shared by all calls limits alerts to one per two seconds.
 */
package com.jaltatec.chat.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.model.Group;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.mobilecomps.contacts.User;

/**
 * 新消息提示：响铃并震动。自己发的消息、设了免打扰的会话不提示，两秒内只提示一次
 */
public class RingVibratorUtils {

    private static final long QUIET_MILLIS = 2000;
    private static long lastNotifyTime;

    public static void RingingAndVibrate(Context context, IMStruct002 message) {
        // The sender id is compared as a string with the chatUserId setting, so the user's own
        // messages never alert.
        if (String.valueOf(message.getFromUserId()).equals(EnvironmentVariable.getProperty("chatUserId"))) {
            return;
        }
        WeChatDBManager dbManager = new WeChatDBManager(context);
        // Target type 1 checks the flag of the group found by target id; any other type checks the
        // flag of the sending user.
        if (message.getToUserType() == 1) {
            Group group = dbManager.getGroupWithUsers(message.getToUserId());
            if (group != null && group.getIsBother()) {
                return;
            }
        } else {
            User user = dbManager.getOneUserById(message.getFromUserId());
            if (user != null && user.getIsBother()) {
                return;
            }
        }
        long now = System.currentTimeMillis();
        // Only alerts that get past this check are stamped. With alerts at 0, 1500 and 2100 ms,
        // the second is dropped and the third plays because 2100 - 0 ≥ 2000.
        if (now - lastNotifyTime < QUIET_MILLIS) {
            return;
        }
        lastNotifyTime = now;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
        // Normal mode gets both sound and vibration, vibrate mode gets only vibration, and silent
        // mode gets neither.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
    }
}
