/*
 * Uploads the file for an image or voice message and sends the message once the upload succeeds.
 * Progress is kept in the message's progress extra and reported to the callback: 0 at the start,
 * 100 on success and -1 on failure. The upload result is posted to the main thread before the
 * message is changed.
 */
package com.jaltatec.chat.utils;

import android.os.Handler;
import android.os.Looper;

import com.jaltatec.chat.fragment.ChatSenderFragment;
import com.jaltatec.form.util.QiNiuUtil;
import com.jaltatec.message.struct.IMStruct002;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件消息（图片、语音）：上传文件，成功后把地址（url）加进消息体（path、device 等保留）再发送
 */
public class MessageUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void upload(final String path, final IMStruct002 message,
                              final ChatSenderFragment.PreSendMessageCallback callback) {
        message.putExtra("progress", 0);
        callback.updateProgress(message, 0);
        QiNiuUtil.getQiNiuRes(path, new QiNiuUtil.UpLoadListener() {
            @Override
            public void getHttpUrl(final Boolean ok, final String url) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result counts as failure.
                        if (ok != null && ok) {
                            try {
                                // The body must be JSON, and the url is added beside its existing
                                // fields; if parsing fails, the message is still sent without the
                                // url.
                                JSONObject body = new JSONObject(message.getMessage());
                                body.put("url", url);
                                message.setMessage(body.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            message.putExtra("progress", 100);
                            callback.updateProgress(message, 100);
                            // Sent only after the body has the url, so the receiver gets the
                            // uploaded address.
                            callback.sendPreMessage(message);
                        } else {
                            // 上传失败：显示重发图标
                            message.putExtra("progress", -1);
                            callback.updateProgress(message, -1);
                        }
                    }
                });
            }
        });
    }
}
