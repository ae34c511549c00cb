// Part of the chat server stand-in (not the real server): the TCP relay of chat frames.
package stub.chat;

import com.jaltatec.message.struct.IMStruct001;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.message.struct.IMStruct003;
import com.jaltatec.message.struct.IMStructFactory;
import com.jaltatec.message.struct.IMStructUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * The relay, on the frames of com.jaltatec.message.struct. A client opens with a type 1 frame
 * carrying its login token and gets a type 1 answer. Each type 2 message is acked with its message
 * ID (type 3, ackType 0; 1 when its receiver does not exist), a repeat is dropped, the rest is
 * routed (toUserType 0 to the user toUserId, 1 to the group's other members, 2 to the official
 * account toUserId) and kept for each receiver until that receiver acks it, being sent again on
 * each connect. The first ack of a one-to-one message sends its sender a delivery receipt (child
 * type 101, body the message ID); read receipts (102) are routed as messages.
 */
public class ChatRelay {
    private static final byte TYPE_ACK = 3;

    private ServerSocket serverSocket;
    private final Map<Integer, Connection> connections = new HashMap<Integer, Connection>();
    /** Per receiver: message ID to the frame, until the receiver acks it. */
    private final Map<Integer, LinkedHashMap<String, byte[]>> pending = new HashMap<Integer, LinkedHashMap<String, byte[]>>();
    /** Message ID to the routed message, for the delivery receipt. */
    private final Map<String, IMStruct002> routed = new HashMap<String, IMStruct002>();
    private final Set<String> receipted = new HashSet<String>();
    private final Random random = new Random();

    void start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Connection connection = new Connection(serverSocket.accept());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                connection.read();
                            }
                        }, "ChatRelayConnection").start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        }, "ChatRelayAccept");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (Connection connection : new ArrayList<Connection>(connections.values())) {
                connection.close();
            }
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Whether the chat user is connected (has handshaken). */
    public synchronized boolean isOnline(int userId) {
        return connections.containsKey(userId);
    }

    /** How many messages wait for the user's ack. */
    public synchronized int pending(int userId) {
        LinkedHashMap<String, byte[]> queue = pending.get(userId);
        return queue == null ? 0 : queue.size();
    }

    /** Sends a message from the server (e.g. a system command) to a user, as a routed message. */
    public synchronized void deliver(int userId, IMStruct002 message) {
        String id = IMStructUtil.getMsgId(message);
        message.setServerTime(System.currentTimeMillis());
        byte[] frame = message.toByteArray();
        LinkedHashMap<String, byte[]> queue = pending.get(userId);
        if (queue == null) {
            queue = new LinkedHashMap<String, byte[]>();
            pending.put(userId, queue);
        }
        queue.put(id, frame);
        Connection connection = connections.get(userId);
        if (connection != null) {
            connection.write(frame);
        }
    }

    private synchronized void handshake(Connection connection, String token) {
        Integer userId = ChatStubServer.tokens().get(token);
        if (userId == null) {
            connection.close();
            return;
        }
        connection.userId = userId;
        Connection old = connections.put(userId, connection);
        if (old != null && old != connection) {
            old.close();
        }
        IMStruct001 answer = new IMStruct001();
        answer.setClientId(String.valueOf(userId));
        connection.write(answer.toByteArray());
        LinkedHashMap<String, byte[]> queue = pending.get(userId);
        if (queue != null) {
            for (byte[] frame : queue.values()) {
                connection.write(frame);
            }
        }
    }

    private synchronized void message(Connection connection, IMStruct002 message) throws SQLException {
        String id = IMStructUtil.getMsgId(message);
        List<Integer> receivers = receivers(connection.userId, message);
        IMStruct003 ack = new IMStruct003();
        ack.setMsgId(id);
        ack.setAckType((byte) (receivers == null ? 1 : 0));
        ack.setTime(System.currentTimeMillis());
        connection.write(ack.toByteArray());
        if (receivers == null || routed.containsKey(id)) {
            return;
        }
        routed.put(id, message);
        for (int receiver : receivers) {
            deliver(receiver, message);
        }
    }

    /** Who gets the message, or null when it goes nowhere. */
    private List<Integer> receivers(int from, IMStruct002 message) throws SQLException {
        List<Integer> receivers = new ArrayList<Integer>();
        if (message.getToUserType() == 1) {
            boolean member = false;
            for (int user : ids("SELECT user_id FROM chat_group_user WHERE group_id = ?", message.getToUserId())) {
                member |= user == from;
                if (user != from) {
                    receivers.add(user);
                }
            }
            return member ? receivers : null;
        }
        if (ids("SELECT user_id FROM chat_user WHERE user_id = ?", message.getToUserId()).isEmpty()) {
            return null;
        }
        receivers.add(message.getToUserId());
        return receivers;
    }

    private static List<Integer> ids(String sql, int arg) throws SQLException {
        List<Integer> ids = new ArrayList<Integer>();
        PreparedStatement statement = ChatStubServer.db().prepareStatement(sql);
        try {
            statement.setInt(1, arg);
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                ids.add(rs.getInt(1));
            }
        } finally {
            statement.close();
        }
        return ids;
    }

    /** A receiver acked a message: it is no longer pending; a one-to-one message's sender hears of it. */
    private synchronized void acked(Connection connection, String id) {
        LinkedHashMap<String, byte[]> queue = pending.get(connection.userId);
        if (queue == null || queue.remove(id) == null) {
            return;
        }
        IMStruct002 message = routed.get(id);
        if (message == null || message.getToUserType() == 1 || message.getMessageChildType() >= 100
                || !receipted.add(id)) {
            return;
        }
        IMStruct002 receipt = new IMStruct002();
        receipt.setFromUserId(connection.userId);
        receipt.setToUserId(message.getFromUserId());
        receipt.setToUserType((byte) 0);
        receipt.setMessageChildType((short) 101);
        receipt.setTime(System.currentTimeMillis());
        receipt.setMsgId(1 + random.nextInt(10000));
        receipt.setBody(id.getBytes(StandardCharsets.UTF_8));
        deliver(message.getFromUserId(), receipt);
    }

    private synchronized void closed(Connection connection) {
        if (connections.get(connection.userId) == connection) {
            connections.remove(connection.userId);
        }
    }

    private class Connection {
        private final Socket socket;
        private final ByteBuf buffer = Unpooled.buffer();
        private int userId = -1;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void read() {
            byte[] bytes = new byte[8192];
            try {
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(bytes)) != -1) {
                    buffer.writeBytes(bytes, 0, n);
                    frames();
                }
            } catch (Exception e) {
                // closed or broken
            }
            close();
        }

        private void frames() throws SQLException {
            while (buffer.isReadable()) {
                byte type = buffer.getByte(buffer.readerIndex());
                int length = 1;
                if (type != 0) {
                    if (buffer.readableBytes() < 5) {
                        return;
                    }
                    length = 5 + buffer.getInt(buffer.readerIndex() + 1);
                    if (buffer.readableBytes() < length) {
                        return;
                    }
                }
                ByteBuf frame = buffer.readSlice(length);
                if (type == 1) {
                    frame.skipBytes(5);
                    byte[] token = new byte[frame.readableBytes()];
                    frame.readBytes(token);
                    handshake(this, new String(token));
                } else if (userId < 0) {
                    close();
                } else if (type == 2) {
                    message(this, (IMStruct002) IMStructFactory.getIMStruct(frame));
                } else if (type == TYPE_ACK) {
                    frame.skipBytes(1);
                    acked(this, ((IMStruct003) IMStruct003.getIMStruct(frame)).getMsgId());
                }
                buffer.discardReadBytes();
            }
        }

        void write(byte[] frame) {
            try {
                synchronized (socket) {
                    OutputStream out = socket.getOutputStream();
                    out.write(frame);
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            closed(this);
        }
    }
}
