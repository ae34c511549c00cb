/*
 * Runs the version checks that follow a login, in a fixed order. It reads the install-package
 * version, package path and resource version from the "pingtai" entry of the login result. It then
 * either goes straight to the resource check or first shows a dialog about the new package. Every
 * path ends in checkRES, which downloads resources only when needed, then loads the registry and
 * sends one message to the handler. When the dialog is shown, nothing further happens until the
 * user taps one of its two buttons.
 */
package com.jaltatec.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.jaltatec.chat.model.Constant;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.frame.utils.Constants;
import com.jaltatec.service.Registry;
import com.landalin.resmanager.VersionManager;

import java.util.Map;

/**
 * 登录后的版本检查（版本信息取自登录结果中平台"pingtai"的返回表）：
 * 1. 安装包：androidVersion（服务器上的版本号）大于本机的 versionCode 时提示更新，
 *    更新时在浏览器中打开 androidForWeChatPath（安装包地址）；
 * 2. 移动资源：androidRESVersion 与本机资源版本不同时，由 RESUpdateManager 下载资源包
 *    （{DefaultServerPath}/MobileResource/{APPID}/updateAndroidForWeChat.zip）并解压，记下版本；
 * 3. 注册表从资源的 Package 目录加载，然后向 handler 发送消息：1 没有新安装包，2 有新安装包（已提示）。
 */
public class APKUpdateManager {
    /**
     * The message sent when the server package is not newer, or cannot be compared.
     */
    public static final int MSG_NO_UPDATE = 1;
    /**
     * The message sent once the user has answered the update dialog, whichever button was tapped.
     */
    public static final int MSG_UPDATE_PROMPTED = 2;

    /**
     * @return 是否有新的安装包
     */
    public boolean CheckAPKVerion(final Context context, JResponseObject result, final Handler handler) {
        // 版本信息是平台（"pingtai"）返回的系统参数
        JResponseObject pingtaiRO = (JResponseObject) result.getResponseMap().get("pingtai");
        // Each lookup is null-guarded, so a result without a "pingtai" entry yields three nulls.
        // The check then reports no update, and loading goes on without a resource download. The
        // result itself must not be null.
        Map<?, ?> responseMap = pingtaiRO == null ? null : pingtaiRO.getResponseMap();
        final String resVersion = responseMap == null ? null
                : (String) responseMap.get(Constant.RES_KEY_VERSION);
        String apkVersion = responseMap == null ? null : (String) responseMap.get(Constant.AndroidVersion_Key);
        final String apkPath = responseMap == null ? null : (String) responseMap.get(Constant.AndroidApkPath);

        // The no-update branch returns false at once, but the handler message only arrives after
        // the resource check finishes.
        if (!isNewer(context, apkVersion)) {
            checkRES(context, resVersion, handler, MSG_NO_UPDATE);
            return false;
        }
        // A server path that is relative is expanded against the default server settings before it
        // is stored and opened.
        final String apkUrl = serverUrl(apkPath);
        EnvironmentVariable.setProperty(Constants.KEY_APKDOWN_URL, apkUrl);
        // The dialog is not cancelable, so it can only close through a button. Both buttons run
        // checkRES, so the handler always gets its message.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("服务器上有新的安装包（版本 " + apkVersion + "），是否更新？")
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package address is opened with ACTION_VIEW rather than downloaded
                        // here. FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is
                        // not an Activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        checkRES(context, resVersion, handler, MSG_UPDATE_PROMPTED);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkRES(context, resVersion, handler, MSG_UPDATE_PROMPTED);
                    }
                }).show();
        // True is returned while the dialog is still open. The handler message comes later, from a
        // button.
        return true;
    }

    /**
     * Compares integer version codes only. For example, "12" against an installed 11 gives true,
     * and "11" gives false. Blank, null or non-integer text such as "1.2" gives false.
     */
    private boolean isNewer(Context context, String apkVersion) {
        if (apkVersion == null || apkVersion.trim().length() == 0) {
            return false;
        }
        try {
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return Integer.parseInt(apkVersion.trim()) > installed;
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 资源版本不同则下载并解压资源包，然后加载注册表并发送消息 what
     */
    private void checkRES(final Context context, String resVersion, final Handler handler, final int what) {
        final RESUpdateManager resUpdateManager = new RESUpdateManager();
        // With no resource version, or when RESUpdateManager.checkIsNeedToDown says no download is
        // needed, the registry is loaded from the resources already on the device.
        if (resVersion == null || !resUpdateManager.checkIsNeedToDown(resVersion)) {
            loadRegistry(handler, what);
            return;
        }
        String resUrl = serverUrl("MobileResource/" + EnvironmentVariable.getProperty("APPID") + "/"
                + Constant.ResFileName);
        // The message is sent only from error and unZIPOVER: a finished download first starts the
        // unzip, and the unzip callback finishes the job. startDown, updateProgress and stop do
        // nothing.
        resUpdateManager.start(resUrl, new CheckRESUtilInterface() {
            @Override
            public void startDown(float version) {
            }

            @Override
            public void updateProgress(float progress) {
            }

            @Override
            public void error() {
                loadRegistry(handler, what);
            }

            @Override
            public void downloadOver(String filepath) {
                resUpdateManager.unzipAndEncryptFile(filepath);
            }

            @Override
            public void unZIPOVER(String lastVersion) {
                // The new version is recorded before the registry is read from the unpacked files.
                VersionManager.setVersion(context, lastVersion);
                loadRegistry(handler, what);
            }

            @Override
            public void stop() {
            }
        });
    }

    /**
     * Registry.init runs before the message is sent, so the registry is already loaded when the
     * handler sees the message.
     */
    private void loadRegistry(Handler handler, int what) {
        Registry.init(Constant.PACKAGE_DIR);
        handler.sendEmptyMessage(what);
    }

    /**
     * 服务器上的地址：{DefaultServerHttpType}://{DefaultServerAddress}:{DefaultServerPort}/{DefaultServerPath}/path，
     * path 已是完整地址时原样返回
     */
    private static String serverUrl(String path) {
        // A path that already has a scheme is returned as is. A null path gives the base address
        // ending in "/".
        if (path != null && path.contains("://")) {
            return path;
        }
        return EnvironmentVariable.getProperty("DefaultServerHttpType") + "://"
                + EnvironmentVariable.getProperty("DefaultServerAddress")
                + ":" + EnvironmentVariable.getProperty("DefaultServerPort")
                + "/" + EnvironmentVariable.getProperty("DefaultServerPath")
                + "/" + (path == null ? "" : path);
    }
}
