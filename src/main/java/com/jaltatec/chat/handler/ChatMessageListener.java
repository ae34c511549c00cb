package com.jaltatec.chat.handler;

import android.content.Context;
import android.os.Handler;

import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.message.manager.JFMessageListener;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.mobilecomps.contacts.User;

/**
 * The open chat screen's message listener: a message of its conversation (the group with the
 * given id for chat type 1, else the user with that id) is read as it arrives, a sender not yet
 * stored is fetched so the row can show its name, and the screen's handler redraws the list
 * (what 1; what 2 also scrolls to the end, for a message I have just sent).
 */
public class ChatMessageListener implements JFMessageListener {
    private final Context context;
    private final int id;
    private final byte chatType;
    private final WeChatDBManager weChatDBManager;
    private final Handler handler;

    public ChatMessageListener(Context context, int id, byte chatType, WeChatDBManager weChatDBManager, Handler handler) {
        this.context = context;
        this.id = id;
        this.chatType = chatType;
        this.weChatDBManager = weChatDBManager;
        this.handler = handler;
    }

    private boolean isMine(IMStruct002 message) {
        return String.valueOf(message.getFromUserId()).equals(EnvironmentVariable.getProperty("chatUserId"));
    }

    /** Whether the message belongs to this screen's conversation. */
    private boolean isOfThisChat(IMStruct002 message) {
        if (message.getToUserType() == 1) {
            return chatType == 1 && message.getToUserId() == id;
        }
        return chatType != 1 && (isMine(message) ? message.getToUserId() : message.getFromUserId()) == id;
    }

    @Override
    public void onReceive(IMStruct002 message) {
        if (message.getMessageChildType() >= 100 || !isOfThisChat(message)) {
            return;
        }
        if (message.getToUserType() == 1) {
            JFMessageManager.getInstance().markedAsRead(message);
        } else {
            JFMessageManager.getInstance().sendReadMessage(message);
        }
        int fromUserId = message.getFromUserId();
        if (weChatDBManager.getOneUserById(fromUserId).getNickName().equals(String.valueOf(fromUserId))) {
            GetHttpUtil.getUserInfo(fromUserId, context, new GetHttpUtil.GetUserListener() {
                @Override
                public void onGetUserSuccess(User user) {
                    handler.sendEmptyMessage(1);
                }
            });
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onUpdate(int updateType, IMStruct002 message) {
        if (!isOfThisChat(message)) {
            return;
        }
        handler.sendEmptyMessage(isMine(message) && updateType == IMStruct002.MESSAGE_STATE_WAITSEND ? 2 : 1);
    }

    @Override
    public void onFailure(int errorCode, IMStruct002 message) {
        handler.sendEmptyMessage(1);
    }
}
