// Stand-in for the EAI back end's file download route CtrlService?action=loadFile (not the real server).
package stub.eai.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import stub.eai.EaiStubServer;

/**
 * action=loadFile: the attachment row GUID/ORDE of table affixTable names its file (F_PATH), which is
 * sent from stubs/data/eai/files/. An unknown attachment or table gives 404.
 */
public class CtrlService implements HttpHandler {
    public static final String PATH = "/" + EaiStubServer.PATH + "/CtrlService";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String table = query.get("affixTable");
        byte[] body = null;
        if ("loadFile".equals(query.get("action")) && table != null && table.matches("[A-Za-z][A-Za-z0-9_]*")) {
            body = read(table, query.get("GUID"), query.get("ORDE"));
        }
        if (body == null) {
            EaiStubServer.send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            EaiStubServer.send(exchange, 200, "application/pdf", body);
        }
    }

    private byte[] read(String table, String guid, String orde) throws IOException {
        String path = null;
        try {
            PreparedStatement statement = EaiStubServer.db().prepareStatement(
                    "select F_PATH from " + table + " where F_GUID = ? and F_ORDE = ?");
            try {
                statement.setString(1, guid);
                statement.setString(2, orde);
                ResultSet rs = statement.executeQuery();
                if (rs.next()) {
                    path = rs.getString(1);
                }
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            return null;
        }
        if (path == null || path.contains("..")) {
            return null;
        }
        InputStream in = getClass().getClassLoader().getResourceAsStream("stubs/eai/files/" + path);
        if (in != null) {
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        }
        File file = new File("stubs/data/eai/files/" + path);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
