/*
 * Holds string keys, server configuration codes, notification settings and file paths used for
 * resource and APK updates. Many values are non-final statics that can be reassigned at runtime.
 * The path constants build on AppConstant.APP_ROOT, so first use of this class triggers
 * AppConstant's static initializer, which may create the app root directory.
 */
package com.jaltatec.chat.model;

import android.os.Environment;

import com.jaltatec.constant.EnvironmentVariable;

import java.io.File;

/**
 * 微信管理常量
 */
public class Constant {
	public static final String APPName = "移动企业";
    //默认小功能打开的key
	public static final String DefaultOpenMenu = "DefaultOpenMenu";


	public static final String KEY_MENU_ROOT = "menuRoot";
    //android端资源版本号的key
	public static final String RES_KEY_VERSION = "androidRESVersion";
	
	//资源更新key
	public static  String EAI_SERVICE = "Android";
	//服务器上配置的产品代码
	public static   String Product = "PGYDYYWCM";
	//服务器上配置的登录检查类型
	public static   String LoginCheckType = "ZYPTYTH";
	//上传的APP包所在的目录名
	public static String Resource_Key = "mobile_resource";
	//配置系统参数：androidVersion
	public static String AndroidVersion_Key = "androidVersion";
	public static String AndroidApkPath = "androidForWeChatPath";
	//更新通知的notificationId
	public static int UpdateAPP_NotifiCation_ID = 6665;  
	//更新通知提示信息
	public static String UpdateAPP_NotifiCation_TEXT = "移动企业更新APK";
	//编译安装包后改包的安装包名
	public static String ApkFileName = EnvironmentVariable.getProperty("APPID")  + ".apk";
	public static String ResFileName = "updateAndroidForWeChat.zip";
	//用于下载文件时唯一标识下载的文件
	public static String resKeyFromServer = "updateAndroidWC";
	//微信根目录
	public static String appSdcardBaseLocation =  EnvironmentVariable.getProperty("APPID");
	//微信更新包解压后的地址的根目录
	public static String appSdcardLocation = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ appSdcardBaseLocation + "/res/unzip_res/Package";


	//resources资源路径

	public static final String RES_DIR = AppConstant.APP_ROOT
            + "/res";
    /**资源解压路径  APP_ROOT/res/unzip_res */

    public static final String UNZIP_DIR = RES_DIR + "/unzip_res";

    /**资源解压文件路径 APP_ROOT/res/unzip_res/Package */
    public static final String PACKAGE_DIR = UNZIP_DIR + "/Package";

    /**tab菜单配置文件路径*/
    public static final String Tab_Menu_Path = PACKAGE_DIR
            + "/Tab_Menu.xml";

}
