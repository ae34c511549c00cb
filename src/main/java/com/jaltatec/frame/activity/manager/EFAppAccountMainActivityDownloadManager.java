/*
 * Handles the network steps of the main screen: checking that the resource URL is reachable,
 * downloading the resource package through AppAccountResDownloader, and downloading main data. The
 * app-account id comes from the intent extra "id". Main data is fetched over HTTP and checked for
 * a server error flag. On success it is saved locally and the Handler is told with message 3. On
 * failure a dialog is shown whose button closes the activity. AsyncTask runs the request off the
 * main thread and delivers results on the main thread, where the listener, dialogs and Handler
 * messages are touched.
 */
package com.jaltatec.frame.activity.manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.frame.activity.EFAppAccountMainActivity;
import com.jaltatec.frame.manager.AppAccountResDownloader;
import com.jaltatec.frame.utils.EFAppAccountFormUtils;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.frame.utils.NetStateBroadcastReceiver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class EFAppAccountMainActivityDownloadManager {
    private EFAppAccountMainActivity activity;
    private ProgressDialog progressDialog;
    private AppAccountResDownloader appAccountResDownloader;

    public EFAppAccountMainActivityDownloadManager(EFAppAccountMainActivity activity) {
        this.activity = activity;
        // The id defaults to 0 when the intent carries no "id" extra.
        int appAccountID = activity.getIntent().getIntExtra("id", 0);
        appAccountResDownloader = new AppAccountResDownloader(activity, appAccountID);
    }

    //检查下载到文件的URL连接是否可用
    public void checkUrl(final CheckUrlListener listener) {
        new AsyncTask<String, Integer, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                listener.onStart();
            }

            @Override
            protected String doInBackground(String... params) {
                String flag;
                try {
                    URL urlLink = new URL(appAccountResDownloader.getDownloadResURL());
                    // Opening and then closing the stream is enough to perform the request. Any
                    // exception, such as a malformed URL, a network error or an HTTP error status
                    // on open, counts as failure.
                    urlLink.openStream().close();
                    flag = "success";
                    Log.w("-----", "连接可用");
                } catch (Exception e) {
                    Log.w("-----", "连接打不开!");
                    flag = "fail";
                }
                return flag;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Only the exact string "success" reaches onSuccess.
                if ("success".equals(s)) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }
        }.execute();
    }

    //下载资源包
    public void downloadResource(AppAccountResDownloader.DownloadAppAccountResourceListener listener) {
        appAccountResDownloader.downloadResource(listener);
    }

    //异步下载主数据
    public void downloadMainDataAsync(final Handler handler) {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is kept in a field so onPostExecute can dismiss it. Being cancelable,
                // it can be closed with back without stopping the background task.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("正在加载数据...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                // The download runs on the AsyncTask worker thread, so no UI may be touched inside
                // downloadMainData.
                return downloadMainData(handler);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // The result is "success", a server message, "fail", or the request-failure text.
                // Anything except "success" leads to the error dialog.
                if ("success".equals(result)) {
                    handler.sendEmptyMessage(3);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The message distinguishes having no network from a server-side failure. In
                    // both cases the only button finishes the activity, so the screen does not
                    // continue without main data.
                    if (!NetStateBroadcastReceiver.isNetActive()) {
                        builder.setMessage("请检查网络是否连接");
                    } else {
                        builder.setMessage("下载主数据失败，请联系管理员\n错误信息：" + result);
                    }
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
                    builder.create().show();
                }
            }
        }.execute();
    }

    //下载主数据
    public String downloadMainData(Handler handler) {
        // The user id is appended directly to the configured base with no separator. A base "B"
        // and an id "42" give "B42".
        String urlStr = EnvironmentVariable.getProperty("PublicNumberMainDataDownUrl");
        urlStr += EnvironmentVariable.getProperty("chatUserId");
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            InputStream input = conn.getInputStream();

            // Lines are joined without separators, which drops line breaks from the body.
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String str = "";
            while ((str = in.readLine()) != null) {
                stringBuffer.append(str);
            }

            //检测是否是错误json
            JSONObject jsonObjectError;
            // A body that is not a JSON object throws JSONException here. That exception is only
            // logged, and the body is still saved as main data.
            try {
                jsonObjectError = new JSONObject(stringBuffer.toString());

                if (jsonObjectError.has("F_SFCG")) {
                    // Only the string "0" counts as failure. A numeric 0 or any other value falls
                    // through, and the body is saved.
                    if ("0".equals(jsonObjectError.get("F_SFCG"))) {
                        if (jsonObjectError.has("F_MESSAGE")) {
                            // The server's message becomes the result and is shown in the error
                            // dialog.
                            return jsonObjectError.getString("F_MESSAGE");
                        } else {
                            return "fail";
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //保存主数据到本地
            EFAppAccountFormUtils.saveMainData(stringBuffer.toString(), EFAppAccountUtils.getAppAccountID());

            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while connecting, reading or saving ends up here, and the URL is
            // included so the dialog shows which request failed.
            return "请求主数据接口失败，url=" + urlStr;
        } finally {
            // conn stays null when the URL could not be built, so there is nothing to disconnect.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Callbacks for checkUrl, all run on the main thread. onStart fires before the request, then
     * exactly one of onSuccess or onFail follows.
     */
    public interface CheckUrlListener {
        void onStart();

        void onSuccess();

        void onFail();
    }
}
