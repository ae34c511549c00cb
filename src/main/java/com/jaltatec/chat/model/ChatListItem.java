package com.jaltatec.chat.model;

import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.mobilecomps.contacts.User;

import java.io.Serializable;

/**
 * A row of the conversation list: the peer (user or group) of chat type 0/1/2, its unread badge
 * (-1 or 0 for none).
 */
public class ChatListItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int chatType;
    private int badgernum;
    private User user;
    private Group group;
    /** The conversation's last message, for the list row (not stored). */
    private IMStruct002 lastMessage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getBadgernum() {
        return badgernum;
    }

    public void setBadgernum(int badgernum) {
        this.badgernum = badgernum;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public IMStruct002 getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(IMStruct002 lastMessage) {
        this.lastMessage = lastMessage;
    }
}
