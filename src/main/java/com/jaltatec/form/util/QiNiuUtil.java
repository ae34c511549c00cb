/*
 * Uploads files or bytes to Qiniu storage through one shared UploadManager and reports the public
 * address back through a listener callback. Each upload method sends the same custom parameter map
 * and token, and its completion handler prefixes MSG_BASE_URL to the key returned by the service.
 * A successful response with a key gives true and the address; a failed response or an empty key
 * gives false and null. The progress variant also forwards scaled progress values.
 */
package com.jaltatec.form.util;

import android.util.Log;

import com.jaltatec.constant.EnvironmentVariable;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QiNiuUtil {

    private static final String TAG = "QiNiuUtil";
    /**
     * Prefix for returned keys: a key k yields MSG_BASE_URL followed by k, so the configured value
     * needs its trailing slash.
     */
    public static final String MSG_BASE_URL = EnvironmentVariable.getProperty("QiNiuBaseURL", "http://files.bucket.example/");
    // 上传域名（设置QiNiuUploadHost），未设置时按上传凭证自动查询存储区域
    private static final String UPLOAD_HOST = EnvironmentVariable.getProperty("QiNiuUploadHost", "");

    /**
     * With no upload host, the builder keeps its default zone handling; otherwise uploads go to
     * the one fixed host. Because of the threshold, a 204800-byte upload is sent whole, while a
     * 409600-byte upload is split into 20480-byte pieces.
     */
    private static Configuration config = ("".equals(UPLOAD_HOST) ? new Configuration.Builder()
            : new Configuration.Builder().zone(new FixedZone(new String[]{UPLOAD_HOST})))
            .chunkSize(20 * 1024)        // 分片上传时，每片的大小
            .putThreshhold(300 * 1024)   // 启用分片上传阀值
            .build();

    /**
     * Built once at class load from config and shared by all three upload methods.
     */
    private static UploadManager uploadManager = new UploadManager(config);

    /*
    * 传入本地文件路径，上传到七牛
    * 通过回调返回http地址
       */
    public static void getQiNiuRes(String filePath,final UpLoadListener upLoadListener) {
        //获取文件路径，上传单图片
        String phone = "88888888";
        // Extra key/value pairs that travel with the upload through UploadOptions.
        final HashMap<String, String> params = new HashMap<>();
        params.put("x:phone",phone);
        try {
            // The whole file is read into memory; null data is only logged, and the listener is
            // never called.
            byte[] data = FileSizeUtil.FileToByte(filePath);
             if (data == null){
                 Log.i(TAG,"data is null");

             }else {
                 // No key is chosen on the client; the key actually used is read back from the
                 // response.
                 uploadManager.put(data, null,
                         EnvironmentVariable.getProperty("QiNiuUploadToken", "YOUR_QINIU_UPLOAD_TOKEN"),
                         new UpCompletionHandler() {
                             @Override
                             public void complete(String key, ResponseInfo info, JSONObject res) {
                                 final boolean isSuccess = info.isOK();
                                 // A failed upload reports false with no address. A JSONException
                                 // ends without any callback.
                                 if(isSuccess){
                                     String qiniuKey = null;
                                     String httpUrl = null;
                                     try {
                                         qiniuKey = res.getString("key");
                                         httpUrl = QiNiuUtil.MSG_BASE_URL + qiniuKey;
                                         // An empty key gives the listener false, although the
                                         // base URL alone is still logged.
                                         if(!(qiniuKey == null || qiniuKey.equals(""))){
                                             upLoadListener.getHttpUrl(true,httpUrl);
                                         }else {
                                             upLoadListener.getHttpUrl(false,null);
                                         }
                                         Log.i(TAG,httpUrl);
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                     }

                                 } else {
                                     upLoadListener.getHttpUrl(false,null);
                                 }
                             }
                         }, new UploadOptions(params, null, false,
                                 new UpProgressHandler() {
                                     // Progress is ignored here, and the cancellation signal below
                                     // always answers false, so uploads are never cancelled from
                                     // this side.
                                     public void progress(String key, double percent) {
                                     }
                                 }, new UpCancellationSignal() {
                             public boolean isCancelled() {
                                 return false;
                             }
                         }));
             }
        } catch (IOException e) {
            // A failure to read the file is reported as false with no address.
            e.printStackTrace();
            upLoadListener.getHttpUrl(false,null);
        }

    }

    /*
    *上传七牛 传递byte[] 返回http图片地址
     */
    public static void uploadQiNiuRes(byte[] data,final UpLoadListener upLoadListener) {
        // Same flow as getQiNiuRes, but for bytes already in memory, so there is no file read and
        // no IOException path.
        String phone = "88888888";
        final HashMap<String, String> params = new HashMap<>();
        params.put("x:phone",phone);
        // Null data is only logged; the listener gets no callback.
        if (data == null){
            Log.i(TAG,"data is null");

        }else {
            uploadManager.put(data, null,
                    EnvironmentVariable.getProperty("QiNiuUploadToken", "YOUR_QINIU_UPLOAD_TOKEN"),
                    new UpCompletionHandler() {//参数：七牛返回的k/v，图片信息，（可选）请求标识
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // Failed responses reach the listener as false with no address.
                            final boolean isSuccess = info.isOK();
                            if(isSuccess){//如果上传成功，获取http图片地址
                                String qiniuKey;
                                String httpUrl;
                                try {
                                    // A response without a key throws JSONException, which is only
                                    // logged, so the listener then receives no callback.
                                    qiniuKey = res.getString("key");
                                    httpUrl = QiNiuUtil.MSG_BASE_URL + qiniuKey;
                                    if(!(qiniuKey == null || qiniuKey.equals(""))){
                                        upLoadListener.getHttpUrl(true,httpUrl);
                                    }else {
                                        upLoadListener.getHttpUrl(false,null);
                                    }
                                    Log.i(TAG,httpUrl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                upLoadListener.getHttpUrl(false,null);
                            }
                        }
                    }, new UploadOptions(params, null, false,
                            new UpProgressHandler() {
                                public void progress(String key, double percent) {//进度处理回调
                                }
                            }, new UpCancellationSignal() {//取消上传信号，

                        public boolean isCancelled() {
                            return false;
                        }
                    })
            );
        }

    }

    //传入本地文件路径，上传到七牛
    //通过回调返回上传进度和http地址
    public static void getQiNiuResWithProgress(String filePath, final UpLoadListenerWithProgress upLoadListener) {
        //获取文件路径，上传单图片
        String phone = "88888888";
        final HashMap<String, String> params = new HashMap<>();
        params.put("x:phone",phone);
        try {
            // The file is read into memory only to test for null; the upload itself is given
            // filePath, not these bytes.
            byte[] data = FileSizeUtil.FileToByte(filePath);
            if (data == null){
                Log.i(TAG,"data is null");

            }else {
                uploadManager.put(filePath, null,
                        EnvironmentVariable.getProperty("QiNiuUploadToken", "YOUR_QINIU_UPLOAD_TOKEN"),
                        new UpCompletionHandler() {//参数：七牛返回的k/v，图片信息，（可选）请求标识
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                final boolean isSuccess = info.isOK();
                                if(isSuccess){//如果上传成功，获取http图片地址
                                    String qiniuKey;
                                    String httpUrl;
                                    try {
                                        qiniuKey = res.getString("key");
                                        httpUrl = QiNiuUtil.MSG_BASE_URL + qiniuKey;
                                        if(!(qiniuKey == null || qiniuKey.equals(""))){
                                            upLoadListener.getHttpUrl(true,httpUrl);
                                        }else {
                                            upLoadListener.getHttpUrl(false,null);
                                        }
                                        Log.i(TAG,httpUrl);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    upLoadListener.getHttpUrl(false,null);
                                }
                            }
                        }, new UploadOptions(params, null, false,
                                new UpProgressHandler() {
                                    public void progress(String key, double percent) {//进度处理回调
                                        // percent runs from 0 to 1 and is scaled by 1000 and
                                        // truncated, so 0.5 reports 500 and a finished upload
                                        // reports 1000.
                                        int halfProgress = (int) (percent*1000);
                                        upLoadListener.getHttpProgress(halfProgress);
                                    }
                                }, new UpCancellationSignal() {//取消上传信号，
                            // Never cancels, so a started upload runs until it completes or fails.
                            public boolean isCancelled() {
                                return false;
                            }
                        }));
            }
        } catch (IOException e) {
            // A read failure reports false before any upload starts.
            e.printStackTrace();
            upLoadListener.getHttpUrl(false,null);
        }

    }

    /**
     * Callback for upload results; isSuccess is a boxed Boolean, and httpUrl is null whenever
     * isSuccess is false.
     */
    public interface UpLoadListener {
        void getHttpUrl(Boolean isSuccess , String httpUrl);
    }
    public interface UpLoadListenerWithProgress {
        void getHttpUrl(Boolean isSuccess, String httpUrl);
        /**
         * Receives the scaled progress values from getQiNiuResWithProgress, possibly many times
         * before getHttpUrl is called.
         */
        void getHttpProgress(int progerss);
    }
}
