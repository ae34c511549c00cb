package com.jaltatec.chat.manager;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.jaltatec.chat.adapter.ChatVoicePlayClickListener;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.http.OKHttpUtils;
import com.jaltatec.chat.item.VideoMessageItem;
import com.jaltatec.chat.item.manager.JFMessageItemManager;
import com.jaltatec.chat.model.ChatListItem;
import com.jaltatec.chat.model.Group;
import com.jaltatec.chat.model.MessageEvent;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.message.manager.JFMessageHandler;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.mobilecomps.contacts.User;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatListManager {
    public ChatListManager() {
    }

    //已读
    public void clearunReadCount(WeChatDBManager weChatDBManager, int id, byte messageType) {
        ChatListItem chatListItem = weChatDBManager.getChatListItem(id, messageType);
        JFMessageManager.getInstance().unreadZero(id, messageType);
        if (chatListItem != null) {
            chatListItem.setBadgernum(-1);
            weChatDBManager.insertOrUpdateChatList(chatListItem);
            EventBus.getDefault().post(new MessageEvent(chatListItem, 1));
        }
    }

    public void clearunReadCount(WeChatDBManager weChatDBManager, int id) {
        ChatListItem chatListItem = weChatDBManager.getChatListItem(id, (byte) 0);
        JFMessageManager.getInstance().unreadZero(id, (byte) 0);
        if (chatListItem != null) {
            chatListItem.setBadgernum(-1);
            weChatDBManager.insertOrUpdateChatList(chatListItem);
            EventBus.getDefault().post(new MessageEvent(chatListItem, 1));

        }
    }

    //释放操作
    public void release(Object activityInstance) {
        OKHttpUtils.callBack = null;
        GetHttpUtil.release();
        JFMessageItemManager.release();
        ChatVoicePlayClickListener.currentMsgId = null;
        EnvironmentVariable.setProperty("currentChatUserId", "-1");
        ChatSenderManager.releaseRes();
        VideoMessageItem.BitmapPool.release();
    }



    public void release() {
    }

    public List<IMStruct002> getHistoryMessage(byte Chatflag, User user, JFMessageManager messageManager,
                                               Group group, String msgID, int num,
                                               @Nullable JFMessageHandler handler) {
        List<IMStruct002> historyImStruct002s = null;
        switch (Chatflag) {
            case 0:
            case 2:
                int fromUserId = Integer.parseInt(EnvironmentVariable.getProperty("chatUserId"));
                int toUserId = user.getId();
                historyImStruct002s = messageManager.getPersonalHistoryMessage(fromUserId,
                        toUserId, msgID, num, handler);
                break;
            case 1:
                int groupToUserId = group.getGroupId();
                historyImStruct002s = messageManager.getGroupHistoryMessage(groupToUserId, msgID,
                        num, handler);
                break;
            default:
                break;
        }
        return historyImStruct002s;
    }

    public void hideKeyboard(Activity context) {

        if (context.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && context.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(context
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public void solveUnRead(List<IMStruct002> readInfoList, List<IMStruct002> imInfolist) {
        if (readInfoList == null || imInfolist == null) {
            return;
        }
        for (int i = 0; i < imInfolist.size() - 1; i++) {
            if ((imInfolist.get(i).getFromUserId() != Integer
                    .valueOf(EnvironmentVariable.getProperty("chatUserId"))
                    && imInfolist.get(i).getState() != 25
                    && imInfolist.get(i).getToUserType() != 1)
                    && readInfoList.get(i).getReadState() != 25) {
                JFMessageManager.getInstance().sendReadMessage(
                        imInfolist.get(i));
            } else if (imInfolist.get(i).getToUserType() == 1) {

                JFMessageManager.getInstance().markedAsRead(imInfolist.get(i));
            }
        }
    }
}
