package com.jaltatec.message.socket;

import android.util.Log;

import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.struct.IMStruct001;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TCP connection to the chat server (URL:PORT, set from the login answer). init() connects and
 * sends the handshake, a type 1 frame carrying the login token; the server answers it with a type
 * 1 frame, which activates the channel. Frames read are handed to JFSocketHandler; sendMessage
 * writes a frame. When the connection drops, the channel is inactive until MessageService logs in
 * again.
 */
public class JFSocketManager {
    private static final String TAG = "JFSocketManager";
    private static final int CONNECT_TIMEOUT = 10000;

    public static String token;
    public static String URL;
    public static int PORT;

    private static JFSocketManager instance;

    private final JFSocketHandler handler = new JFSocketHandler();
    private Socket socket;
    private OutputStream out;

    public static synchronized JFSocketManager getInstance() {
        if (instance == null) {
            instance = new JFSocketManager();
        }
        return instance;
    }

    public void setOnChannelActiveListener(JFSocketHandler.OnChannelActiveListener listener) {
        handler.setOnChannelActiveListener(listener);
    }

    /** Connects and handshakes; blocks while connecting, then reads on a thread of its own. */
    public void init() {
        final Socket s = new Socket();
        handler.reset();
        try {
            s.connect(new InetSocketAddress(URL, PORT), CONNECT_TIMEOUT);
            synchronized (this) {
                socket = s;
                out = s.getOutputStream();
            }
            IMStruct001 handshake = new IMStruct001();
            handshake.setClientId(token);
            write(handshake.toByteArray());
        } catch (IOException e) {
            Log.e(TAG, "connect to " + URL + ":" + PORT + " failed", e);
            close(s);
            handler.channelActiveFail();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                read(s);
            }
        }, "JFSocketReader").start();
    }

    private void read(Socket s) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                handler.channelRead(buffer, n);
            }
        } catch (IOException e) {
            Log.i(TAG, "connection closed: " + e.getMessage());
        }
        boolean wasActive = JFMessageManager.isChannelActive;
        if (close(s) && !wasActive) {
            handler.channelActiveFail();
        }
    }

    /** Closes the connection; the channel is inactive afterwards. */
    public void stop() {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        if (s != null) {
            close(s);
        }
    }

    /** Closes s; returns true when it was the current connection. */
    private boolean close(Socket s) {
        boolean current;
        synchronized (this) {
            current = s == socket;
            if (current) {
                socket = null;
                out = null;
                JFMessageManager.isChannelActive = false;
            }
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        return current;
    }

    private synchronized void write(byte[] bytes) throws IOException {
        if (out == null) {
            throw new IOException("not connected");
        }
        out.write(bytes);
        out.flush();
    }

    public static void sendMessage(byte[] bytes) {
        sendMessage(bytes, null);
    }

    /**
     * Writes a frame. A message that cannot be written stays at the head of JFMessageManager's
     * queue and goes out again once the channel is back.
     */
    public static void sendMessage(byte[] bytes, String messageID) {
        JFSocketManager manager = getInstance();
        try {
            manager.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "send " + messageID + " failed", e);
            Socket s;
            synchronized (manager) {
                s = manager.socket;
            }
            if (s != null) {
                manager.close(s);
            }
        }
    }
}
