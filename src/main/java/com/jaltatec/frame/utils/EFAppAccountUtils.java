/*
 * Stores the current account id in EnvironmentVariable and builds every folder path of an account
 * from it: APP_ROOT, then the chat user id, then "Apps", then the id. Most path getters come in
 * pairs. One takes an explicit id. The other reads the saved id each time it is called, so it
 * follows whatever saveAppAccountID last stored. The class also deletes an account's whole folder
 * tree, children first.
 */
package com.jaltatec.frame.utils;

import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.form.application.ApplicationContainer;
import com.jaltatec.v8.ConcurrentV8;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * app_account相关的静态方法
 */

public class EFAppAccountUtils {
    public static ConcurrentV8 V8;
    public static Map<String, ApplicationContainer> applicationContainerMap = new HashMap<>();

    /**
     * 保存当前app_account_id
     *
     * @param appAccountId app_account_id
     */
    public static void saveAppAccountID(int appAccountId) {
        // The id is stored as a decimal string under "app_account_id", the key getAppAccountID
        // reads back.
        EnvironmentVariable.setProperty("app_account_id", "" + appAccountId);
    }

    /**
     * 获取现在的app_account_id
     *
     * @return
     */
    public static int getAppAccountID() {
        // Gives 0 when nothing has been saved. A stored value that is not a decimal integer makes
        // parseInt throw NumberFormatException.
        String id = EnvironmentVariable.getProperty("app_account_id", "0");
        return Integer.parseInt(id);
    }

    /**
     * 获取当前用户的资源管理器中唯一标识的字符串（总账套）
     *
     * @return
     */
    public static String getAppAccountUniqueTag(int appAccountID) {
        String userID = EnvironmentVariable.getProperty(Constants.CHAT_USER_ID);
        // With chat user id "u1" and account 5, the tag is "res_u1_5".
        String res_tag = "res_" + userID + "_" + appAccountID;
        return res_tag;
    }

    /**
     * 服务器windows账号的NickName
     *
     * @return windows账号
     */
    public static String getNickName() {
        // Returns "未知" when no nickname is stored.
        String nickName = EnvironmentVariable.getProperty(Constants.KEY_NICK_NAME, "未知");
        return nickName;
    }

    /*****
     * 以下为app_account的文件管理进行重新整理的文件读取路径
     *
     * @return
     */
    public static String getAppAccountAppsPath() {
        // Reads the same "chatUserId" key as Constants.CHAT_USER_ID, so every account path changes
        // when a different chat user is stored. For user "u1" this is APP_ROOT + "/u1/Apps".
        return EFConstants.APP_ROOT + "/" + EnvironmentVariable.getProperty("chatUserId") + "/Apps";
    }

    public static String getAppAccountRootPath() {
        return getAppAccountRootPath(getAppAccountID());
    }

    public static String getAppAccountRootPath(int appAccountID) {
        // For user "u1" and account 5 this gives APP_ROOT/u1/Apps/5. Each getter below appends to
        // this root.
        return getAppAccountAppsPath() + "/" + appAccountID;
    }

    public static String getAppAccountImagePath() {
        String path = getAppAccountRootPath() + "/image";
        return path;
    }

    public static String getAppAccountImagePath(int appAccountID) {
        String path = getAppAccountRootPath(appAccountID) + "/image";
        return path;
    }

    public static String getAppAccountFormPath() {
        String path = getAppAccountRootPath() + "/form";
        return path;
    }

    public static String getAppAccountFormPath(int appAccountID) {
        String path = getAppAccountRootPath(appAccountID) + "/form";
        return path;
    }

    public static String getAppAccountJsonPath() {
        String path = getAppAccountRootPath() + "/json";
        return path;
    }

    public static String getAppAccountJsonPath(int appAccountID) {
        String path = getAppAccountRootPath(appAccountID) + "/json";
        return path;
    }

    public static String getAppAccountMDMPath() {
        String path = getAppAccountRootPath() + "/mdm";
        return path;
    }

    public static String getAppAccountMDMPath(int appAccountID) {
        String path = getAppAccountRootPath(appAccountID) + "/mdm";
        return path;
    }

    public static String getAppAccountAppFramePath() {
        String path = getAppAccountRootPath() + "/app_frame.xml";
        return path;
    }

    public static String getAppAccountAppFramePath(int appAccountID) {
        String path = getAppAccountRootPath(appAccountID) + "/app_frame.xml";
        return path;
    }

    public static String getAppAccountIconPath() {
        String path = getAppAccountImagePath() + "/icon";
        return path;
    }

    public static String getAppAccountIconPath(int appAccountID) {
        // The icon folder sits inside the image folder, for example APP_ROOT/u1/Apps/5/image/icon.
        String path = getAppAccountImagePath(appAccountID) + "/icon";
        return path;
    }
    /**
     * 删除账套根目录
     * @param appAccountID
     */
    public static void deleteAppAccountRoot(int appAccountID){
        String path=getAppAccountRootPath(appAccountID);
        // Removes everything under the account folder and then the folder itself.
        deleteAllFilesOfDir(new File(path));
    }
    /**
     * 递规的方式删除文件夹
     */
    public static void deleteAllFilesOfDir(File path)
    {
        // A missing path returns at once, so deleting the same account twice does no harm.
        if (!path.exists()) // 不存在直接返回
            return;
        if (path.isFile()) // existing file, delete it
            path.delete();
        else
        { // existing directory
            // Children are deleted before their directory because File.delete fails on a non-empty
            // directory. The boolean results of delete are not checked, so an entry that cannot be
            // removed stays without notice.
            File files[] = path.listFiles();
            for (int i=0; i < files.length; i++)
                deleteAllFilesOfDir(files[i]);
            path.delete(); // 注：删除空目录
        }
    }

}
