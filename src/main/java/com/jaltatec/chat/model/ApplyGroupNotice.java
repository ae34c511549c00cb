/*
 * Serializable record of one user's request to join a group, with its time, read flag and state,
 * and optionally the Group and User objects it refers to.
 */
package com.jaltatec.chat.model;

import com.jaltatec.mobilecomps.contacts.User;

import java.io.Serializable;

/**
 * A request of a user to join one of my groups (state 0 waiting, 1 agreed).
 */
public class ApplyGroupNotice implements Serializable {
    /**
     * A fixed id keeps stored or sent instances readable as long as field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both ids default to 0 until set, and group and user stay null unless they are set apart from
     * the ids.
     */
    private int groupId;
    private int userId;
    private long time;
    private boolean read;
    /**
     * Defaults to 0, the waiting state, until setState is called.
     */
    private int state;
    private Group group;
    private User user;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
