// Part of the chat server stand-in (not the real server): system commands to the clients over the relay.
package stub.chat;

import com.jaltatec.message.struct.IMStruct002;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * A system command (child type 100, a JSON body with "CMD", as SystemInfoService reads it) from the
 * user who caused it, relayed to a user like any message: kept until that user acks it.
 */
public final class SystemCommand {
    public static final short CHILD_TYPE = 100;
    private static final Random RANDOM = new Random();

    private SystemCommand() {
    }

    public static void send(int from, int to, JSONObject command) {
        IMStruct002 message = new IMStruct002();
        message.setFromUserId(from);
        message.setToUserId(to);
        message.setToUserType((byte) 0);
        message.setMessageChildType(CHILD_TYPE);
        message.setTime(System.currentTimeMillis());
        message.setMsgId(1 + RANDOM.nextInt(10000));
        message.setBody(command.toString().getBytes(StandardCharsets.UTF_8));
        ChatStubServer.relay().deliver(to, message);
    }
}
