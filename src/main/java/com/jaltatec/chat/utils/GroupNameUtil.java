/*
 * Works out how a member is named inside a group: the member record from the group, or the plain
 * user when no such record is found, with the group remark taking priority over the nickname.
 */
package com.jaltatec.chat.utils;

import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.mobilecomps.contacts.User;

/**
 * 群成员在群里显示的名称
 */
public class GroupNameUtil {

    /**
     * 群成员（带群昵称）；不在本地群成员中时取用户本身
     */
    public static User getGroupUser(int groupId, int userId, WeChatDBManager dbManager) {
        User user = dbManager.getGroupUserInfo(groupId, userId);
        if (user == null) {
            user = dbManager.getOneUserById(userId);
        }
        return user;
    }

    /**
     * 群昵称，没有时用昵称
     */
    public static String getGroupUserName(User user) {
        // A null user gives an empty name; otherwise a non-empty group remark wins, and if there
        // is none the nickname is returned as stored.
        if (user == null) {
            return "";
        }
        String groupRemark = user.getOtherGroupRemark();
        if (groupRemark != null && !groupRemark.isEmpty()) {
            return groupRemark;
        }
        return user.getNickName();
    }
}
