// Part of the chat server stand-in (not the real server): the /IMServer/group/ paths.
package stub.chat.http;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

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

    /** groupId: the group and its members, for a member. */
    public Object getGroupUsers(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        Object groupId = q.get("groupId");
        List<Map<String, Object>> group = rows("SELECT g.* FROM chat_group g JOIN chat_group_user m"
                + " ON m.group_id = g.group_id WHERE g.group_id = ? AND m.user_id = ?", groupId, userId);
        if (group.isEmpty()) {
            return result(false);
        }
        return result(true).put("group", groupJson(group.get(0)))
                .put("users", usersJson(rows("SELECT u.*, m.group_user_type, m.group_remark FROM chat_group_user m"
                        + " JOIN chat_user u ON u.user_id = m.user_id WHERE m.group_id = ? ORDER BY u.user_id", groupId)));
    }
}
