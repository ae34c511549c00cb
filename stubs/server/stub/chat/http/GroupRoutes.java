// Part of the chat server stand-in (not the real server): the /IMServer/group/ paths.
package stub.chat.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.chat.SystemCommand;

/** Chat groups. */
public class GroupRoutes extends ChatRoute {
    public static final String PATH = "/IMServer/group/";

    static JSONObject groupJson(Map<String, Object> row) throws Exception {
        return new JSONObject().put("groupId", row.get("GROUP_ID")).put("groupName", row.get("GROUP_NAME"))
                .put("createId", row.get("CREATE_ID")).put("createTime", row.get("CREATE_TIME"));
    }

    /** The groups I am in. */
    public Object getGroupListByLoginId(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        if (userId < 0) {
            return result(false);
        }
        JSONArray groups = new JSONArray();
        for (Map<String, Object> row : rows("SELECT g.* FROM chat_group g JOIN chat_group_user m"
                + " ON m.group_id = g.group_id WHERE m.user_id = ? ORDER BY g.group_id", userId)) {
            groups.put(groupJson(row));
        }
        return result(true).put("groups", groups);
    }

    /** groupId: the group and its members (with the remark I gave those who are my friends), for a member. */
    public Object getGroupUsers(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        Object groupId = q.get("groupId");
        List<Map<String, Object>> group = rows("SELECT g.* FROM chat_group g JOIN chat_group_user m"
                + " ON m.group_id = g.group_id WHERE g.group_id = ? AND m.user_id = ?", groupId, userId);
        if (group.isEmpty()) {
            return result(false);
        }
        return result(true).put("group", groupJson(group.get(0)))
                .put("users", usersJson(rows("SELECT u.*, m.group_user_type, m.group_remark, f.remark FROM chat_group_user m"
                        + " JOIN chat_user u ON u.user_id = m.user_id LEFT JOIN chat_friend f ON f.user_id = ?"
                        + " AND f.friend_user_id = u.user_id AND f.state = 1 WHERE m.group_id = ? ORDER BY u.user_id", userId, groupId)));
    }

    /** groupName: a new group with me as its creator (members come with addUserToGroup). */
    public Object createGroup(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        if (userId < 0) {
            return result(false);
        }
        int groupId = ((Number) rows("SELECT COALESCE(MAX(group_id), 3000) + 1 AS id FROM chat_group").get(0).get("ID")).intValue();
        update("INSERT INTO chat_group VALUES (?, ?, ?, ?)", groupId, q.get("groupName"), userId, System.currentTimeMillis());
        return result(true).put("group", groupJson(rows("SELECT * FROM chat_group WHERE group_id = ?", groupId).get(0)));
    }

    /**
     * groupId, userIds (";" between): the creator or an admin adds users (the creator as type 9); the
     * members there before hear of each (CMD addUserToGroup).
     */
    public Object addUserToGroup(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        int groupId = Integer.parseInt(q.get("groupId"));
        List<Map<String, Object>> group = rows("SELECT create_id FROM chat_group WHERE group_id = ?", groupId);
        if (group.isEmpty() || (((Number) group.get(0).get("CREATE_ID")).intValue() != userId && memberType(groupId, userId) < 1)) {
            return result(false);
        }
        int creator = ((Number) group.get(0).get("CREATE_ID")).intValue();
        List<Integer> before = members(groupId);
        for (String id : q.get("userIds").split(";")) {
            int added = Integer.parseInt(id.trim());
            if (before.contains(added) || rows("SELECT user_id FROM chat_user WHERE user_id = ?", added).isEmpty()) {
                continue;
            }
            update("INSERT INTO chat_group_user VALUES (?, ?, ?, '')", groupId, added, added == creator ? 9 : 0);
            tell(userId, before, new JSONObject().put("CMD", "addUserToGroup").put("groupId", groupId).put("groupUserId", added));
        }
        return result(true);
    }

    /** groupId: I leave the group; the others hear of it (CMD userQuitGroup). */
    public Object userQuitGroup(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        int groupId = Integer.parseInt(q.get("groupId"));
        if (update("DELETE FROM chat_group_user WHERE group_id = ? AND user_id = ?", groupId, userId) == 0) {
            return result(false);
        }
        tell(userId, members(groupId), new JSONObject().put("CMD", "userQuitGroup").put("groupId", groupId).put("groupUserId", userId));
        return result(true);
    }

    /** groupId, groupName: a member renames the group; the others hear of it (CMD updateGroup). */
    public Object updateGroupName(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        int groupId = Integer.parseInt(q.get("groupId"));
        if (memberType(groupId, userId) < 0) {
            return result(false);
        }
        update("UPDATE chat_group SET group_name = ? WHERE group_id = ?", q.get("groupName"), groupId);
        tell(userId, members(groupId), new JSONObject().put("CMD", "updateGroup").put("groupId", groupId).put("groupName", q.get("groupName")));
        return result(true);
    }

    /** groupId, groupUserId: the creator or an admin removes a member other than the creator; all, the removed one too, hear of it (CMD deleteGroupUser). */
    public Object AdminDeleteGroupUser(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        int groupId = Integer.parseInt(q.get("groupId"));
        int removed = Integer.parseInt(q.get("groupUserId"));
        int removedType = memberType(groupId, removed);
        if (memberType(groupId, userId) < 1 || removedType < 0 || removedType == 9) {
            return result(false);
        }
        List<Integer> before = members(groupId);
        update("DELETE FROM chat_group_user WHERE group_id = ? AND user_id = ?", groupId, removed);
        tell(userId, before, new JSONObject().put("CMD", "deleteGroupUser").put("groupId", groupId).put("groupUserId", removed));
        return result(true);
    }

    /** groupId, remark: my nickname in the group. */
    public Object updateOwnGroupUserRemark(Map<String, String> q) throws Exception {
        return result(update("UPDATE chat_group_user SET group_remark = ? WHERE group_id = ? AND user_id = ?",
                q.get("remark"), q.get("groupId"), userOf(q)) > 0);
    }

    /** groupId, groupUserId, remark: a member sets another member's nickname in the group. */
    public Object updateOtherGroupUserRemark(Map<String, String> q) throws Exception {
        int groupId = Integer.parseInt(q.get("groupId"));
        return result(memberType(groupId, userOf(q)) >= 0
                && update("UPDATE chat_group_user SET group_remark = ? WHERE group_id = ? AND user_id = ?",
                q.get("remark"), groupId, q.get("groupUserId")) > 0);
    }

    /** groupId, groupUserId: the creator makes a member an admin (CMD setGroupMana to the others). */
    public Object setGroupAdmin(Map<String, String> q) throws Exception {
        return admin(q, 1, "setGroupMana");
    }

    /** groupId, groupUserId: the creator makes an admin a plain member again (CMD cancelGroupMana). */
    public Object cancelGroupAdmin(Map<String, String> q) throws Exception {
        return admin(q, 0, "cancelGroupMana");
    }

    private Object admin(Map<String, String> q, int type, String command) throws Exception {
        int userId = userOf(q);
        int groupId = Integer.parseInt(q.get("groupId"));
        int member = Integer.parseInt(q.get("groupUserId"));
        int memberType = memberType(groupId, member);
        if (memberType(groupId, userId) != 9 || memberType < 0 || memberType == 9) {
            return result(false);
        }
        update("UPDATE chat_group_user SET group_user_type = ? WHERE group_id = ? AND user_id = ?", type, groupId, member);
        tell(userId, members(groupId), new JSONObject().put("CMD", command).put("groupId", groupId).put("userId", member));
        return result(true);
    }

    /** groupId: I ask to join; the creator and the admins hear of it (CMD applyAddGroup) and may add me. */
    public Object applyToGroup(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        int groupId = Integer.parseInt(q.get("groupId"));
        if (userId < 0 || memberType(groupId, userId) >= 0) {
            return result(false);
        }
        List<Integer> admins = new ArrayList<Integer>();
        for (int member : members(groupId)) {
            if (memberType(groupId, member) >= 1) {
                admins.add(member);
            }
        }
        tell(userId, admins, new JSONObject().put("CMD", "applyAddGroup").put("groupId", groupId).put("userId", userId));
        return result(!admins.isEmpty());
    }

    /** The member's group_user_type (0 member, 1 admin, 9 creator), -1 for no member. */
    private static int memberType(int groupId, int userId) throws Exception {
        List<Map<String, Object>> rows = rows("SELECT group_user_type FROM chat_group_user WHERE group_id = ? AND user_id = ?", groupId, userId);
        return rows.isEmpty() ? -1 : ((Number) rows.get(0).get("GROUP_USER_TYPE")).intValue();
    }

    private static List<Integer> members(int groupId) throws Exception {
        List<Integer> members = new ArrayList<Integer>();
        for (Map<String, Object> row : rows("SELECT user_id FROM chat_group_user WHERE group_id = ? ORDER BY user_id", groupId)) {
            members.add(((Number) row.get("USER_ID")).intValue());
        }
        return members;
    }

    /** Sends the command to each of the users but the one who caused it. */
    private static void tell(int from, List<Integer> users, JSONObject command) {
        for (int user : users) {
            if (user != from) {
                SystemCommand.send(from, user, command);
            }
        }
    }
}
