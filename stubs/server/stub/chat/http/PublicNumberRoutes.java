// Part of the chat server stand-in (not the real server): the /IMServer/publicNumber/ paths.
package stub.chat.http;

import java.util.Map;

/** Following official accounts (chat users of type 1). */
public class PublicNumberRoutes extends ChatRoute {
    public static final String PATH = "/IMServer/publicNumber/";

    /** publicNumberId: I follow that official account. */
    public Object focusPublicNumber(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        Object publicNumberId = q.get("publicNumberId");
        if (userId < 0 || rows("SELECT user_id FROM chat_user WHERE user_id = ? AND user_type = 1", publicNumberId).isEmpty()) {
            return result(false);
        }
        update("MERGE INTO chat_public_focus KEY (user_id, public_number_id) VALUES (?, ?)", userId, publicNumberId);
        return result(true);
    }

    /** publicNumberId: I no longer follow that official account. */
    public Object cannalFocusPublicNumber(Map<String, String> q) throws Exception {
        int userId = userOf(q);
        return result(userId >= 0 && update("DELETE FROM chat_public_focus WHERE user_id = ? AND public_number_id = ?",
                userId, q.get("publicNumberId")) > 0);
    }
}
