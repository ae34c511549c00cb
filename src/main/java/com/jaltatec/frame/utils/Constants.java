package com.jaltatec.frame.utils;

/**
 *
 * 程序设置相关的KEY
 */
public class Constants {

    //程序在设置文件中的Key
    //ID
    public static final String KEY_SETTING_APPID = "APPID";
    //服务器地址
    public static final String KEY_SETTING_DEFAULT_SERVER_ADDRESS = "DefaultServerAddress";
    //服务器端口
    public static final String KEY_SETTING_DEFAULT_SERVER_PORT = "DefaultServerPort";
    // 配置http协议 http| https  选择
    public static final String KEY_SETTING_DEFAULT_SERVER_HTTP_TYPE="DefaultServerHttpType";
    //服务器名称
    public static final String KEY_SETTING_DEFAULT_SERVER_PATH = "DefaultServerPath";
    //IM服务器地址
    public static final String KEY_SETTING_IM_BASE_URL = "IMBaseUrl";
    //公众号数据下载的Url
    public static final String KEY_SETTING_PUBLIC_NUMBER_MAIN_DATA_DOWN_URL = "PublicNumberMainDataDownUrl";



    //程序操作的相关Key(登陆后保存,EnvironmentVariable)

    //保存登陆后的昵称
    public static final String KEY_NICK_NAME = "NickName";
    //是否重新加载界面
    public static final String KEY_IS_RELOAD = "IsReload";
    //APK升级apk下载的Url
    public static final String KEY_APKDOWN_URL = "APKDownUrl";
    //程序密钥对应的Key(保存此键的内容，EnvironmentVariable)
    public static final String KEY_SETTING_SERVER_KEY = "ServerKey";


    //程序操作的常用Key(保存到sharePreferences中)

    //保存聊天工具的登陆名（与NickName是两个不同的概念，ChatUserId为登陆聊天工具用户的ID,NickName为所有应用登陆用户的名称）
    public static final String CHAT_USER_ID = "chatUserId";
    //保存聊天工具的登陆密码
    public static final String CHAT_PASSWORD = "chatPassword";


}
