// Stand-in for the Qiniu upload cloud: takes form uploads (multipart POST /) on 127.0.0.1, keeps the files in memory and serves them back under their keys.
package stub.qiniu;

import com.jaltatec.constant.EnvironmentVariable;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class QiniuStubServer {

    private static HttpServer server;
    private static final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    /**
     * Starts once per class loader (the app reads the upload settings once) and points the settings at it.
     */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
        }
        String host = "127.0.0.1:" + server.getAddress().getPort();
        EnvironmentVariable.setProperty("QiNiuUploadHost", host);
        EnvironmentVariable.setProperty("QiNiuBaseURL", "http://" + host + "/");
        String policy = "{\"scope\":\"stub-bucket\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        EnvironmentVariable.setProperty("QiNiuUploadToken", "stub-ak:stub-sign:"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
    }

    /** The files uploaded so far, by key, in upload order. */
    public static synchronized Map<String, byte[]> files() {
        return new LinkedHashMap<String, byte[]>(files);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        int status;
        byte[] answer;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, byte[]> parts = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            // Only the presence of the token and file fields is checked here, unlike the real
            // Qiniu upload service, which also verifies the upload token's signature and policy
            // and rejects an invalid token.
            if (!parts.containsKey("token") || !parts.containsKey("file")) {
                status = 401;
                answer = "{\"error\":\"bad upload\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8)
                        : UUID.randomUUID().toString().replace("-", "");
                synchronized (QiniuStubServer.class) {
                    files.put(key, parts.get("file"));
                }
                status = 200;
                // The returned hash is the hex form of Java's array hash code of the bytes, unlike
                // the real service, which returns a content etag computed by its own hashing
                // scheme.
                answer = ("{\"key\":\"" + key + "\",\"hash\":\"" + Integer.toHexString(java.util.Arrays.hashCode(parts.get("file")))
                        + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
        } else {
            byte[] file;
            synchronized (QiniuStubServer.class) {
                file = files.get(exchange.getRequestURI().getPath().substring(1));
            }
            status = file == null ? 404 : 200;
            answer = file == null ? new byte[0] : file;
        }
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /** Form fields by name (bytes as sent). */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] value = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
