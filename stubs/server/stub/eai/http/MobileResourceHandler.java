// Stand-in for the EAI back end's mobile resource download (not the real server).
package stub.eai.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.eai.EaiStubServer;

/**
 * GET /ESPServer/MobileResource/&lt;APPID&gt;/&lt;name&gt;.zip: the mobile resource of the app, zipped from
 * stubs/data/eai/mobile_resource/&lt;APPID&gt;/ (Package: registry XML with the menus, Image: icons).
 * "{server}" in the XML files becomes this server's address.
 */
public class MobileResourceHandler implements HttpHandler {
    public static final String PATH = "/" + EaiStubServer.PATH + "/MobileResource/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getPath().substring(PATH.length());
        String appId = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : "";
        File dir;
        try {
            dir = new File(EaiStubServer.dataDir("eai/mobile_resource"), appId);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (!rest.endsWith(".zip") || !appId.matches("[A-Za-z0-9_]+") || !dir.isDirectory()) {
            EaiStubServer.send(exchange, 404, "text/plain", ("not found: " + rest).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(body);
        add(zip, dir, "");
        zip.close();
        EaiStubServer.send(exchange, 200, "application/zip", body.toByteArray());
    }

    /** Adds the files under dir (folders too) named prefix + their path; "{server}" in XML files becomes this server's address. */
    static void add(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                zip.putNextEntry(new ZipEntry(name + "/"));
                zip.closeEntry();
                add(zip, file, name + "/");
                continue;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            if (name.endsWith(".xml")) {
                data = new String(data, StandardCharsets.UTF_8).replace("{server}", EaiStubServer.baseUrl())
                        .getBytes(StandardCharsets.UTF_8);
            }
            zip.putNextEntry(new ZipEntry(name));
            zip.write(data);
            zip.closeEntry();
        }
    }
}
