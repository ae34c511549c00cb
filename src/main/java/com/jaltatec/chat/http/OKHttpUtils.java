/*
 * Downloads a URL asynchronously with OkHttp, saves the body to a given path and reports the
 * outcome through a per-call DownloadListener. downLoadFiles sends the request either on the
 * shared client or on the client ProgressHelper builds from it when a progress listener is given.
 * Both paths hand the response to saveResponse, which reads the whole body, writes it with
 * byteToFile and checks the file before reporting success. byteToFile also notifies the static
 * callBack for file types 2 and 3. createTempDir separately makes a uniquely named file under the
 * external storage folder im/media/.
 */
package com.jaltatec.chat.http;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OKHttpUtils {
    private static final String TAG = "OKHttpUtils";

    /**
     * A single client is shared by every download and is used directly when no progress listener
     * is supplied.
     */
    private static OkHttpClient mOKHttpClient = new OkHttpClient();

    /**
     * 异步下载文件
     *
     * @param type        : 下载后的文件类型
     * @param urlPath     : 下载地址
     * @param desFilePath : 存放路径
     */
    public static void downLoadFiles(final Context mContext, final int type,
                                     String urlPath, final String desFilePath,ProgressResponseListener progressResponseListener,final DownloadListener downloadListener) {
        Log.i(TAG,"---downLoadFiles---");
        Request request = new Request.Builder().url(urlPath).build();
        // With a progress listener the call goes through the client returned by ProgressHelper;
        // otherwise it goes through the shared client. Both branches handle the result the same
        // way.
        if (progressResponseListener != null){
            ProgressHelper.addProgressResponseListener(mOKHttpClient,progressResponseListener).newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure reaches the listener with no exception details, and a null
                    // listener is simply skipped.
                    if (downloadListener != null){
                        downloadListener.onFailure();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Enqueued OkHttp callbacks run on a background thread, so saveResponse and
                    // every listener call made from it run there too.
                    saveResponse(mContext,type,response,desFilePath,downloadListener);
                }
            });
        }else {
            mOKHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (downloadListener != null){
                        downloadListener.onFailure();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    saveResponse(mContext,type,response,desFilePath,downloadListener);
                }
            });
        }

    }

    /**
     * 下载的应答写入文件：失败的应答或写入的长度不符时告知失败
     */
    private static void saveResponse(Context mContext, int type, Response response,
                                     String desFilePath, DownloadListener downloadListener) throws IOException {
        if (response != null){
            if (!response.isSuccessful()){
                // Closing the unsuccessful response releases its connection before the failure is
                // reported.
                response.close();
                if (downloadListener != null){
                    downloadListener.onFailure();
                }
                return;
            }
            // The entire body is loaded into memory before anything is written, so file size is
            // bounded by available heap.
            byte[] datas = response.body().bytes();
            byteToFile(mContext,type,datas,desFilePath);
            File file = new File(desFilePath);
            // byteToFile logs write errors instead of throwing them, so this existence and length
            // check is how a failed write shows up. For example, a 5000-byte body that left a
            // 2048-byte file reports onFailure.
            if (!file.exists() || file.length() != datas.length){
                if (downloadListener != null){
                    downloadListener.onFailure();
                }
                return;
            }
            if (downloadListener != null){
                downloadListener.onSuccess(desFilePath);
            }
        }
    }

    /**
     * 输入字节流输出文件
     *
     * @param datas        : 文件内容
     * @param desFilePath: 文件路径
     */
    public static void byteToFile(Context mContext, int type, byte[] datas,
                                  String desFilePath) {
        File file = new File(desFilePath);
        InputStream inputStream = new ByteArrayInputStream(datas);
        FileOutputStream fos = null;
        // The array is copied in 2048-byte chunks: 5000 bytes become writes of 2048, 2048 and 904.
        byte[] buffer = new byte[2048];
        int len = 0;
        long process = 0;// 文件大小
        try {
            fos = new FileOutputStream(file);
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                process += len;
            }
            fos.flush();
            Log.d(TAG, "文件生成成功");
            // The type callback fires only after a complete write and flush, and before
            // saveResponse runs its size check and calls the DownloadListener.
            executeFileByType(type, desFilePath);
        } catch (Exception e) {
            Log.d(TAG, "文件生成失败");
        } finally {
            // Both streams are closed on every path, and errors from closing are ignored.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 按文件类型回调下载结果
     */
    private static void executeFileByType(int type, String desFilePath) {
        if (callBack != null) {
            // Types 2 and 3 both pass the path to callBack; every other type produces no
            // notification.
            switch (type) {
                case 2:
                    callBack.downLoadCallBack(desFilePath);
                    break;
                case 3:
                    callBack.downLoadCallBack(desFilePath);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 新建临时的文件，如录音文件
     *
     * @param sub    文件名前缀
     * @param suffix 文件后缀
     * @return 文件绝对路径
     * @throws IOException
     */
    public static String createTempDir(String sub, String suffix) throws IOException {
        // 需要文件夹是否存在？
        File sampleDir = new File(Environment.getExternalStorageDirectory() + File.separator + "im/media/");
        // The directory and any missing parents are created on first use.
        if (!sampleDir.exists()) {
            sampleDir.mkdirs();
        }
        File vecordDir = sampleDir;
        // 创建文件
        File file = File.createTempFile(sub, suffix, vecordDir);
        return file.getAbsolutePath();
    }

    /**
     * 文件下载回调
     */
    public interface DownLoadCallBack {
        void downLoadCallBack(String filePath);
    }

    /**
     * One static callback is shared by all downloads. While it is null, completed files of any
     * type produce no notification.
     */
    public static DownLoadCallBack callBack;


    /**
     * The result listener is supplied per download. It gets either onFailure or onSuccess with the
     * same path that was passed in.
     */
    public interface DownloadListener{
        void onSuccess(String filePath);
        void onFailure();
    }


}
