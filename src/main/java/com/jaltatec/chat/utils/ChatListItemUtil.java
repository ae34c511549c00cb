/*
 * Keeps each conversation's list row up to date when a message arrives or changes, and keeps a
 * running total of unread messages. saveItem finds or builds the row for the other party, sets its
 * last message and badge, saves it through the database manager and posts a MessageEvent of type
 * 1. The unread total lives only in a static field and is broadcast as a BadageNumEvent each time
 * it changes.
 */
package com.jaltatec.chat.utils;

import android.content.Context;

import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.model.BadageNumEvent;
import com.jaltatec.chat.model.ChatListItem;
import com.jaltatec.chat.model.MessageEvent;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.struct.IMStruct002;

import org.greenrobot.eventbus.EventBus;

/**
 * 会话列表条目：收到或发出消息时建立或更新对方的条目（最后一条消息、未读数），并通知会话列表；维护总未读数
 */
public class ChatListItemUtil {

    /** 所有会话的未读消息总数 */
    private static int unReadTotal;

    /**
     * 收到一条消息：更新该会话的条目，未读数加入总数
     */
    public static void createOrUpdateChatListItem(IMStruct002 message, Context context) {
        ChatListItem item = saveItem(message, context);
        // An incoming message adds one to the total only when its row has unread messages; an open
        // conversation's badge is -1, so it adds nothing.
        if (!isMine(message) && item.getBadgernum() > 0) {
            updateUnreadCount(1, 1);
        }
    }

    /**
     * 消息状态变化（如自己发出的消息）：更新或建立该会话的条目
     */
    public static void onUpdateOrCreateItem(IMStruct002 message, int type, Context context) {
        // Unlike createOrUpdateChatListItem, this never changes the unread total.
        saveItem(message, context);
    }

    /**
     * 总未读数：type 0 减去 count，1 加上 count
     */
    public static void updateUnreadCount(int count, int type) {
        // Clamped at zero: a total of 3 minus 5 gives 0, not -2.
        unReadTotal = Math.max(0, type == 0 ? unReadTotal - count : unReadTotal + count);
        EventBus.getDefault().post(new BadageNumEvent(unReadTotal, 1));
    }

    public static int getUnReadTotal() {
        return unReadTotal;
    }

    private static boolean isMine(IMStruct002 message) {
        return String.valueOf(message.getFromUserId()).equals(EnvironmentVariable.getProperty("chatUserId"));
    }

    private static ChatListItem saveItem(IMStruct002 message, Context context) {
        byte chatType = message.getToUserType();
        // For groups and for the user's own messages the conversation is the receiver; for direct
        // messages from others it is the sender.
        int id = chatType == 1 || isMine(message) ? message.getToUserId() : message.getFromUserId();
        WeChatDBManager dbManager = new WeChatDBManager(context);
        ChatListItem item = dbManager.getChatListItem(id, chatType);
        // A new row is filled from the local database with the group and its members, or with the
        // single user.
        if (item == null) {
            item = new ChatListItem();
            item.setId(id);
            item.setChatType(chatType);
            if (chatType == 1) {
                item.setGroup(dbManager.getGroupWithUsers(id));
            } else {
                item.setUser(dbManager.getOneUserById(id));
            }
        }
        item.setLastMessage(message);
        // 正在查看的会话（同一id、同一会话类型）没有未读
        boolean open = String.valueOf(id).equals(EnvironmentVariable.getProperty("currentChatUserId"))
                && String.valueOf(chatType).equals(EnvironmentVariable.getProperty("currentChatType"));
        if (open) {
            JFMessageManager.getInstance().unreadZero(id, chatType);
        }
        // -1 marks the open conversation; other rows take the manager's unread count.
        item.setBadgernum(open ? -1 : JFMessageManager.getInstance().getUnReadCount(id, chatType));
        dbManager.insertOrUpdateChatList(item);
        EventBus.getDefault().post(new MessageEvent(item, 1));
        return item;
    }
}
