/*
 * Builds EAI service URLs and keeps two static lookup tables: named server settings, and the
 * server name each service object uses. The default URL comes from the EAI fields. A registered
 * server's URL comes from its own properties, and each missing property falls back to the EAI
 * value.
 */
package com.jaltatec.eai;

import com.core.xml.StubObject;

import java.util.HashMap;
import java.util.Map;

/**
 * EAI服务器地址：默认服务器由EAI的设置组成，另可按名称登记服务器（属性 Protocol/Server/Port/Path/Service，
 * 以及 DataBaseName、DBNO），并指定某服务对象所在的服务器名称。
 */
public class EAIServer {
    private static Map<String, StubObject> serverMap = new HashMap<String, StubObject>();
    /**
     * Both maps are static and shared by the whole process. Registering a name again replaces its
     * earlier entry, and looking up an unknown name returns null.
     */
    private static Map<String, String> objectServerMap = new HashMap<String, String>();

    /**
     * 默认服务器的调用地址，例如 http://127.0.0.1:8080/EAIServer/Android
     */
    public static String getDefaultUrl() {
        return buildUrl(EAI.Protocol, EAI.Server, EAI.Port, EAI.Path, EAI.Service);
    }

    /**
     * 按名称登记服务器
     */
    public static void regEAIServer(String name, StubObject server) {
        serverMap.put(name, server);
    }

    /**
     * 指定服务对象所在的服务器名称
     */
    public static void regDALObjectServer(String objectName, String serverName) {
        objectServerMap.put(objectName, serverName);
    }

    public static StubObject getEAIServer(String name) {
        return serverMap.get(name);
    }

    public static String getDALObjectServer(String objectName) {
        return objectServerMap.get(objectName);
    }

    /**
     * 服务器的调用地址，未设置的部分取默认服务器的
     */
    public static String getEAIServerURI(StubObject server) {
        String url = server.getString("URL", null);
        // A non-blank URL property is returned as it is, and all other parts are skipped.
        if (url != null && url.trim().length() > 0) {
            return url;
        }
        return buildUrl(server.getString("Protocol", EAI.Protocol), server.getString("Server", EAI.Server),
                server.getString("Port", EAI.Port), server.getString("Path", EAI.Path),
                server.getString("Service", EAI.Service));
    }

    private static String buildUrl(String protocol, String server, String port, String path, String service) {
        StringBuilder url = new StringBuilder();
        url.append(protocol).append("://").append(server);
        if (port != null && port.length() > 0) {
            url.append(":").append(port);
        }
        if (path != null && path.length() > 0) {
            url.append("/").append(path);
        }
        url.append("/").append(service);
        return url.toString();
    }
}
