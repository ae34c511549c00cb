/*
 * Downloads an app account's resource zip from the configured server, unpacks it, and keeps
 * per-account version and update flags in EnvironmentVariable. downloadResource shows a confirm
 * dialog, and its positive button starts PublicAccoutDown. That object's callbacks drive the
 * progress bar, then a spinner during unzip, and finally myHandler, which hands success to the
 * listener stored by the latest downloadResource call. updateResource wraps that flow: on success
 * it clears the update flag, broadcasts, and restarts EFAppAccountMainActivity with the current
 * intent's id and nickName. The static helpers read and write a JSON string stored under each
 * account's unique tag, whose "version" and "isUpdate" keys decide whether an update is pending.
 */
package com.jaltatec.frame.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.frame.activity.EFAppAccountMainActivity;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.utils.ProgressDialogForUpdate;
import com.jaltatec.utils.PublicAccoutDown;
import com.jaltatec.utils.PublicAccoutDownInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAccountResDownloader {
    private int appAccountID;
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Built once in the constructor; both the download source and the name of the unzipped target
     * file are taken from it.
     */
    private String downloadResURL;
    /**
     * Overwritten by each downloadResource call; myHandler calls whichever listener was stored
     * last.
     */
    private DownloadAppAccountResourceListener downloadAppAccountResourceListener;

    public interface DownloadAppAccountResourceListener {
        public void onResourceDownloadSuccess();
    }

    public AppAccountResDownloader(Activity activity, int appAccountID) {
        this.appAccountID = appAccountID;
        this.activity = activity;
        String HttpType = EnvironmentVariable.getProperty("DefaultServerHttpType");
        String ADDRESS = EnvironmentVariable.getProperty("DefaultServerAddress");
        String PORT = EnvironmentVariable.getProperty("DefaultServerPort");
        String PATH = EnvironmentVariable.getProperty("DefaultServerPath");
        String appID = EnvironmentVariable.getProperty("APPID");
        // For account 105 this yields "<type>://<address>:<port>/<path>/APPS/<appID>/105.zip",
        // with every part read from EnvironmentVariable.
        downloadResURL = HttpType+"://"+ ADDRESS + ":" + PORT + "/" + PATH + "/APPS/" + appID + "/" + appAccountID + ".zip";
    }

    /**
     * Nothing is downloaded until the user confirms; the listener fires only after both download
     * and unzip complete.
     */
    public void downloadResource(DownloadAppAccountResourceListener listener){
        downloadAppAccountResourceListener = listener;
        final PublicAccoutDown publicAccoutDown = new PublicAccoutDown(activity);
        final ProgressDialogForUpdate progressDialogForUpdate = new ProgressDialogForUpdate(activity,
                "-界面设计优化\n" + "-页面动态加载\n"+"-数据实时变化",
                "应用号资源文件升级", "立即下载", "取消");
        progressDialogForUpdate.showDialog();
        progressDialogForUpdate.setOnDiaLogListener(new ProgressDialogForUpdate.OnDialogListener() {
            @Override
            public void dialogPositiveListener(DialogInterface dialog,
                                               int which) {
                // Disables the confirm button so a second tap cannot start another transfer while
                // the first one runs.
                progressDialogForUpdate.getPositiveView().setClickable(false);
                progressDialogForUpdate.getPositiveView().setTextColor(
                        Color.parseColor("#A5A5A5"));
                publicAccoutDown.start(downloadResURL, new PublicAccoutDownInterface() {
                    @Override
                    public void downloadOver(String filePath) {
                        progressDialogForUpdate.dismiss();
                        // The spinner is stored in a field because unZIPOVER dismisses it, so
                        // unZIPOVER depends on downloadOver having run first.
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setMessage("正在解压...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        // Takes the text after the last "/", so the example URL gives "105.zip" as
                        // the target name under the app-account apps path.
                        String fileName = downloadResURL.substring(downloadResURL.lastIndexOf("/")+1);
                        publicAccoutDown.unzipAndEncryptFile(filePath, EFAppAccountUtils.getAppAccountAppsPath()+"/"+fileName);
                    }

                    @Override
                    public void updateProgress(float progress) {
                        progressDialogForUpdate.updateProgress((int) progress);
                    }

                    @Override
                    public void startDown(float DownBeginFromPercent) {

                    }

                    @Override
                    public void error() {
                        // Failure is only reported as a short toast here; the download dialog is
                        // left as it is.
                        Toast.makeText(activity,
                                "下载应用号资源失败,自动重试。", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void stop() {

                    }

                    @Override
                    public void unZIPOVER() {
                        progressDialog.dismiss();
                        System.out.println("-------------下载并解压完成-----------------");
                        // Goes through myHandler so the listener, which finishes and starts
                        // activities, runs on the thread that created this object rather than in
                        // the downloader callback.
                        myHandler.sendEmptyMessage(0);
                    }
                });
            }

            @Override
            public void dialogNegativeListener(DialogInterface dialog,
                                               int which) {
                // Cancel stops any running transfer and closes the dialog; a plain dialog cancel
                // at 113 stops the transfer without calling dismiss.
                publicAccoutDown.stopTask();
                progressDialogForUpdate.dismiss();
            }

            @Override
            public void dialogCancelListener() {
                publicAccoutDown.stopTask();
            }
        });

    }

    public String getDownloadResURL(){
        return downloadResURL;
    }

    public void updateResource(){
        downloadResource(new DownloadAppAccountResourceListener() {
            @Override
            public void onResourceDownloadSuccess() {
                // Clears the pending-update flag, so isNeedUpdate(int) returns false for the
                // account given by EFAppAccountUtils.getAppAccountID().
                AppAccountResDownloader.markUpdateOver(EFAppAccountUtils.getAppAccountID());
                sendBroadcast();
                // The current screen is closed and a fresh EFAppAccountMainActivity is started
                // with the same extras, so it opens again after the new resources are unpacked.
                activity.finish();
                EFAppAccountMainActivity.clearData();
                Intent intent = new Intent(activity,
                        EFAppAccountMainActivity.class);
                // Falls back to 0 when the current intent carries no "id".
                intent.putExtra("id", activity.getIntent().getIntExtra(
                        "id", 0));
                intent.putExtra("nickName",
                        activity.getIntent().getStringExtra("nickName"));
                activity
                        .startActivity(intent);
                Log.i("", "");
            }
        });
    }

    public void sendBroadcast(){
        Intent intent = new Intent();
        // Receivers registered for the action "com.jaltatec.updateres" get this account id, type
        // "appaccountres" and "num" set to "0".
        intent.putExtra("num", "0");
        intent.putExtra("id", appAccountID);
        intent.setAction("com.jaltatec.updateres");
        intent.putExtra("type", "appaccountres");
        activity.sendBroadcast(intent);
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so the
     * downloader must be created on a thread with a Looper, such as the main thread.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    downloadAppAccountResourceListener.onResourceDownloadSuccess();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * 获取本地应用号的版本
     * @param appAccountID
     */
    public static String getLocalVersion(int appAccountID){
        // Returns null when nothing is stored for this account yet, because getVersion returns
        // null for a null message.
        String message =  EnvironmentVariable.getProperty(EFAppAccountUtils.getAppAccountUniqueTag(appAccountID));
        String version = getVersion(message);
        return version;
    }

    /**
     * 获取消息中携带的应用号版本
     * @param struct002 基础消息
     */
    public static String getStructVersion(IMStruct002 struct002) {
        String message = struct002.getMessage();
        String version = getVersion(message);
        return version;
    }

    /**
     * Yields null when the message is null, is not valid JSON, or lacks a "version" key, since
     * getString throws JSONException for a missing key.
     */
    private static String getVersion(String message){
        String version = null;
        if(message == null){
            return version;
        }else{
            try {
                JSONObject jsonObject = new JSONObject(message);
                version = jsonObject.getString("version");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * 比较本地存储的版本和消息中的版本，版本不同为true，并在本地记录需要更新
     * @param struct002
     */
    public static boolean isNeedUpdate(IMStruct002 struct002){
        boolean isUpdate = false;
        String localVersion = getLocalVersion(struct002.getFromUserId());
        String structVersion = getStructVersion(struct002);
        // Example: stored "1.0" and incoming "1.1" gives true; a null stored version with any
        // non-null incoming one also gives true. The stored entry then carries version "1.1", so
        // repeating the same message returns false, while isNeedUpdate(int) keeps reporting true
        // until markUpdateOver.
        if(structVersion != null && !structVersion.equals(localVersion)){
            isUpdate = true;
            try {
                JSONObject jsonObject = new JSONObject(struct002.getMessage());
                jsonObject.put("isUpdate", isUpdate);
                // The incoming message replaces the stored entry as a whole, with "isUpdate"
                // added, rather than being merged into it.
                EnvironmentVariable.setProperty(EFAppAccountUtils.getAppAccountUniqueTag(struct002.getFromUserId()), jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isUpdate;
    }

    /**
     * Returns false when no entry exists, when the entry is not valid JSON, or when it has no
     * "isUpdate" key, because getBoolean throws in that case.
     */
    public static boolean isNeedUpdate(int appAccountID){
        boolean isUpdate = false;
        String message = EnvironmentVariable.getProperty(EFAppAccountUtils.getAppAccountUniqueTag(appAccountID));
        if(message != null){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(message);
                isUpdate = jsonObject.getBoolean("isUpdate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isUpdate;
    }

    /**
     * Keeps the stored version and only sets "isUpdate" to false; it does nothing when no entry
     * exists for the account.
     */
    public static void markUpdateOver(int appAccountID){
        String message = EnvironmentVariable.getProperty(EFAppAccountUtils.getAppAccountUniqueTag(appAccountID));
        if(message != null){
            try {
                JSONObject jsonObject = new JSONObject(message);
                jsonObject.put("isUpdate", false);
                EnvironmentVariable.setProperty(EFAppAccountUtils.getAppAccountUniqueTag(appAccountID), jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
