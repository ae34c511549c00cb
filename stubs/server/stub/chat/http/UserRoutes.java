// Part of the chat server stand-in (not the real server): the /IMServer/user/ paths.
package stub.chat.http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.chat.ChatStubServer;
import stub.chat.SystemCommand;

/** Chat login, users and friends. */
public class UserRoutes extends ChatRoute {
    public static final String PATH = "/IMServer/user/";

    /** userId, passWord: a session token and the relay's address, or "login":"fail". */
    public Object login(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        if (userId < 0) {
            return new JSONObject().put("login", "fail");
        }
        String token = UUID.randomUUID().toString();
        ChatStubServer.tokens().put(token, userId);
        return new JSONObject().put("login", "success").put("sessionTime", System.currentTimeMillis())
                .put("token", token)
                .put("server", new JSONObject().put("TCP", new JSONArray().put("127.0.0.1:" + ChatStubServer.relay().port())));
    }

    /** otherUserId: that user, or no "user" when there is none. */
    public Object getOtherUserByUserId(Map<String, String> q) throws Exception {
        List<Map<String, Object>> rows = rows("SELECT * FROM chat_user WHERE user_id = ?", q.get("otherUserId"));
        JSONObject answer = result(!rows.isEmpty());
        return rows.isEmpty() ? answer : answer.put("user", userJson(rows.get(0)));
    }

    /** My own user, my friends (with the remark I gave each) and the official accounts I follow. */
    public Object getUserData(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        if (userId < 0) {
            return result(false);
        }
        return result(true)
                .put("user", userJson(rows("SELECT * FROM chat_user WHERE user_id = ?", userId).get(0)))
                .put("friends", usersJson(rows("SELECT u.*, f.remark FROM chat_friend f JOIN chat_user u"
                        + " ON u.user_id = f.friend_user_id WHERE f.user_id = ? AND f.state = 1", userId)))
                .put("publicNumbers", usersJson(rows("SELECT u.* FROM chat_public_focus p JOIN chat_user u"
                        + " ON u.user_id = p.public_number_id WHERE p.user_id = ?", userId)));
    }

    /** friendUserId: I ask that user to be my friend; the user hears of it (CMD applyAddFriend). */
    public Object applyAddFriend(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        int friendId = Integer.parseInt(q.get("friendUserId"));
        if (userId < 0 || userId == friendId || rows("SELECT user_id FROM chat_user WHERE user_id = ?", friendId).isEmpty()) {
            return result(false);
        }
        if (friendState(userId, friendId) != 1) {
            update("MERGE INTO chat_friend KEY (user_id, friend_user_id) VALUES (?, ?, 2, '')", userId, friendId);
            update("MERGE INTO chat_friend KEY (user_id, friend_user_id) VALUES (?, ?, 0, '')", friendId, userId);
            SystemCommand.send(userId, friendId, new JSONObject().put("CMD", "applyAddFriend").put("friendUserId", userId));
        }
        return result(true);
    }

    /** friendUserId: I accept that user's request; we are friends and the user hears of it (CMD addFriend). */
    public Object addFriend(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        int friendId = Integer.parseInt(q.get("friendUserId"));
        if (userId < 0 || friendState(userId, friendId) != 0) {
            return result(false);
        }
        update("UPDATE chat_friend SET state = 1 WHERE (user_id = ? AND friend_user_id = ?) OR (user_id = ? AND friend_user_id = ?)",
                userId, friendId, friendId, userId);
        SystemCommand.send(userId, friendId, new JSONObject().put("CMD", "addFriend").put("friendUserId", userId));
        return result(true);
    }

    /** friendUserId: that user is no longer among my friends. */
    public Object deleteFriend(Map<String, String> q) throws Exception {
        return result(update("DELETE FROM chat_friend WHERE user_id = ? AND friend_user_id = ?",
                userOf(q), q.get("friendUserId")) > 0);
    }

    /** friendUserId, remark: the name I give that friend. */
    public Object updateFriendRemark(Map<String, String> q) throws Exception {
        return result(update("UPDATE chat_friend SET remark = ? WHERE user_id = ? AND friend_user_id = ? AND state = 1",
                q.get("remark"), userOf(q), q.get("friendUserId")) > 0);
    }

    /** key (a field of the user as the app reads it), value: my profile changes; my friends hear of it (CMD updateUser). */
    public Object updateMyselfInfo(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        String column = PROFILE_COLUMNS.get(q.get("key"));
        if (userId < 0 || column == null) {
            return result(false);
        }
        update("UPDATE chat_user SET " + column + " = ? WHERE user_id = ?", q.get("value"), userId);
        JSONObject user = userJson(rows("SELECT * FROM chat_user WHERE user_id = ?", userId).get(0));
        for (Map<String, Object> friend : rows("SELECT user_id, remark FROM chat_friend WHERE friend_user_id = ? AND state = 1", userId)) {
            JSONObject asSeen = new JSONObject(user.toString());
            if (friend.get("REMARK") != null && !"".equals(friend.get("REMARK"))) {
                asSeen.put("note", friend.get("REMARK"));
            }
            SystemCommand.send(userId, ((Number) friend.get("USER_ID")).intValue(),
                    new JSONObject().put("CMD", "updateUser").put("userId", userId).put("user", asSeen.toString()));
        }
        return result(true);
    }

    private static final Map<String, String> PROFILE_COLUMNS = new HashMap<String, String>();

    static {
        PROFILE_COLUMNS.put("nickName", "nick_name");
        PROFILE_COLUMNS.put("sex", "sex");
        PROFILE_COLUMNS.put("phone", "phone");
        PROFILE_COLUMNS.put("mobilePhone", "mobile_phone");
        PROFILE_COLUMNS.put("email", "email");
        PROFILE_COLUMNS.put("avatar", "avatar");
        PROFILE_COLUMNS.put("sign", "sign");
    }

    /** The state of user's row for friend (0 asked of me, 1 friends, 2 asked by me), -1 when there is none. */
    private static int friendState(int userId, int friendId) throws Exception {
        List<Map<String, Object>> rows = rows("SELECT state FROM chat_friend WHERE user_id = ? AND friend_user_id = ?", userId, friendId);
        return rows.isEmpty() ? -1 : ((Number) rows.get(0).get("STATE")).intValue();
    }
}
