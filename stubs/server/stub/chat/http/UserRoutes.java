// Part of the chat server stand-in (not the real server): the /IMServer/user/ paths.
package stub.chat.http;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.chat.ChatStubServer;

/** Chat login and users. */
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

    /** My own user and my friends (with the remark I gave each). */
    public Object getUserData(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        if (userId < 0) {
            return result(false);
        }
        return result(true)
                .put("user", userJson(rows("SELECT * FROM chat_user WHERE user_id = ?", userId).get(0)))
                .put("friends", usersJson(rows("SELECT u.*, f.remark FROM chat_friend f JOIN chat_user u"
                        + " ON u.user_id = f.friend_user_id WHERE f.user_id = ? AND f.state = 1", userId)));
    }
}
