// Stand-in for the EAI back end's app-account resource download (not the real server).
package stub.eai.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.eai.EaiStubServer;

/**
 * GET /ESPServer/APPS/&lt;APPID&gt;/&lt;id&gt;.zip: the resource of app account &lt;id&gt;, zipped from
 * stubs/data/eai/app_accounts/&lt;id&gt;/ under a top-level folder &lt;id&gt;/ (app_frame.xml, view_type.xml,
 * image/, mdm/ with its main data).
 */
public class AppAccountResourceHandler implements HttpHandler {
    public static final String PATH = "/" + EaiStubServer.PATH + "/APPS/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getPath().substring(PATH.length());
        String name = rest.substring(rest.lastIndexOf('/') + 1);
        String id = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : "";
        File dir;
        try {
            dir = new File(EaiStubServer.dataDir("eai/app_accounts"), id);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (!id.matches("[0-9]+") || !dir.isDirectory()) {
            EaiStubServer.send(exchange, 404, "text/plain", ("not found: " + rest).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(body);
        zip.putNextEntry(new ZipEntry(id + "/"));
        zip.closeEntry();
        MobileResourceHandler.add(zip, dir, id + "/");
        zip.close();
        EaiStubServer.send(exchange, 200, "application/zip", body.toByteArray());
    }
}
