package com.jaltatec.eai;

import com.jaltatec.eai.framework.WebInvoke;

/**
 * EAI服务器的全局设置和远程调用入口（DAL）。登录时由设置项 DefaultServerHttpType/Address/Port/Path 写入。
 */
public class EAI {
    /**
     * 远程调用对象
     */
    public static WebInvoke DAL = new WebInvoke();
    /**
     * 协议：http或https
     */
    public static String Protocol = "http";
    /**
     * 服务器地址
     */
    public static String Server = "127.0.0.1";
    /**
     * 端口
     */
    public static String Port = "8080";
    /**
     * 应用路径
     */
    public static String Path = "";
    /**
     * 服务名称
     */
    public static String Service = "Android";
}
