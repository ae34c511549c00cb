/*
 * Holds a chat group's data: its id, name, creator id and creation time, avatar path, two flags
 * and its member list. It is Serializable with a fixed serialVersionUID, so it can be passed
 * between screens or stored in serialized form.
 */
package com.jaltatec.chat.model;

import com.jaltatec.mobilecomps.contacts.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat group with its members (the avatar is a local file path built from the members').
 */
public class Group implements Serializable {
    private static final long serialVersionUID = 1L;

    private int groupId;
    /**
     * Name and avatar start as empty strings rather than null.
     */
    private String groupName = "";
    private int createId;
    private long createTime;
    private String avatar = "";
    private boolean isTop;
    private boolean isBother;
    /**
     * Starts as an empty list; setUsers replaces the list reference rather than copying into it.
     */
    private List<User> users = new ArrayList<>();

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getCreateId() {
        return createId;
    }

    public void setCreateId(int createId) {
        this.createId = createId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean getIsTop() {
        return isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean getIsBother() {
        return isBother;
    }

    public void setIsBother(boolean isBother) {
        this.isBother = isBother;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
