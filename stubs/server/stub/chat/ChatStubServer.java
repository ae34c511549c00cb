// Stand-in for the chat (IM) server (not the real server): HTTP under /IMServer and the TCP frame relay, H2 data.
package stub.chat;

import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.constant.EnvironmentVariable;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import stub.eai.EaiStubServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat server stand-in. {@link #start()} opens, on 127.0.0.1 and free ports, an HTTP server whose
 * paths go to route classes (each class of package stub.chat.http that is an HttpHandler with a
 * static String PATH takes the paths starting with it; see {@link stub.chat.http.ChatRoute}), and
 * the TCP relay ({@link ChatRelay}). Its data is an H2 in-memory database seeded from
 * stubs/data/chat/*.sql in name order. {@link #pointSettings()} points the app at it.
 */
public class ChatStubServer {
    private static HttpServer server;
    private static ChatRelay relay;
    private static Connection connection;
    private static final Map<String, HttpHandler> handlers = new TreeMap<String, HttpHandler>();
    /** Login tokens handed out by /IMServer/user/login, to the chat user id. */
    private static final Map<String, Integer> tokens = new ConcurrentHashMap<String, Integer>();

    /** Starts the server once (later calls return the running one); returns its HTTP port. */
    public static synchronized int start() throws Exception {
        if (server != null) {
            return port();
        }
        // registered by this class loader: a test with its own Robolectric sandbox loads another copy
        Class.forName("org.h2.Driver");
        connection = DriverManager.getConnection("jdbc:h2:mem:chat" + System.nanoTime() + ";DB_CLOSE_DELAY=-1", "sa", "");
        EaiStubServer.seed(connection, EaiStubServer.dataDir("chat"));
        loadHandlerClasses();
        relay = new ChatRelay();
        relay.start();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        final ClassLoader loader = ChatStubServer.class.getClassLoader();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Thread.currentThread().setContextClassLoader(loader);
                try {
                    route(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, String.valueOf(e));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return port();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (relay != null) {
            relay.stop();
            relay = null;
        }
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            connection = null;
        }
        tokens.clear();
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the app's chat root URL. */
    public static String rootUrl() {
        return "http://127.0.0.1:" + port();
    }

    public static ChatRelay relay() {
        return relay;
    }

    /** The stand-in's database (shared connection; do not close it). */
    public static Connection db() {
        return connection;
    }

    public static Map<String, Integer> tokens() {
        return tokens;
    }

    /** Routes requests whose path starts with pathPrefix (e.g. "/IMServer/user/") to handler. */
    public static synchronized void addHandler(String pathPrefix, HttpHandler handler) {
        handlers.put(pathPrefix, handler);
    }

    /** Points the app at this server: the setting ChatServerURL and GetHttpUtil.ROOTURL read from it. */
    public static void pointSettings() {
        EnvironmentVariable.setProperty("ChatServerURL", rootUrl());
        GetHttpUtil.ROOTURL = rootUrl();
    }

    private static void route(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String prefix = null;
        for (String key : handlers.keySet()) {
            if (path.startsWith(key) && (prefix == null || key.length() > prefix.length())) {
                prefix = key;
            }
        }
        if (prefix == null) {
            send(exchange, 404, "not found: " + path);
        } else {
            handlers.get(prefix).handle(exchange);
        }
    }

    public static void send(HttpExchange exchange, int status, String text) throws IOException {
        EaiStubServer.send(exchange, status, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Registers each class of package stub.chat.http that is an HttpHandler with a static String PATH. */
    private static void loadHandlerClasses() throws Exception {
        ClassLoader loader = ChatStubServer.class.getClassLoader();
        Enumeration<URL> dirs = loader.getResources("stub/chat/http");
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            String[] files = "file".equals(url.getProtocol()) ? new File(url.toURI()).list() : null;
            for (String name : files == null ? new String[0] : files) {
                if (!name.endsWith(".class") || name.contains("$")) {
                    continue;
                }
                Class<?> type = Class.forName("stub.chat.http." + name.substring(0, name.length() - 6), true, loader);
                if (HttpHandler.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
                    String path = (String) type.getField("PATH").get(null);
                    handlers.put(path, (HttpHandler) type.getDeclaredConstructor().newInstance());
                }
            }
        }
    }
}
