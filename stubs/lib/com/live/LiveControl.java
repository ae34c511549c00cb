// Stand-in for the Hikvision player helper: "plays" a stream address (no decoding), writes a
// picture for a capture and a file for a recording, and reports through LiveCallBack.
package com.live;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LiveControl {
    public static final int LIVE_INIT = 0;
    public static final int LIVE_STREAM = 1;
    public static final int LIVE_PLAY = 2;
    public static final int MSG_START_SUCCESS = 10002;
    public static final int MSG_START_FAIL = 10006;
    public static final int MSG_SD_CARD_FAIL = 10008;
    public static final int MSG_NOT_PLAYING = 10010;

    private LiveCallBack callBack;
    private String url;
    private String userName;
    private String password;
    private int liveState = LIVE_INIT;
    private File recordFile;

    public void setLiveCallBack(LiveCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLiveParams(String url, String userName, String password) {
        this.url = url;
        this.userName = userName;
        this.password = password;
    }

    public int getLiveState() {
        return liveState;
    }

    public void startLive(SurfaceView surfaceView) {
        liveState = LIVE_STREAM;
        if (url == null || !url.startsWith("rtsp://") || userName == null || password == null
                || surfaceView == null) {
            liveState = LIVE_INIT;
            send(MSG_START_FAIL);
            return;
        }
        liveState = LIVE_PLAY;
        send(MSG_START_SUCCESS);
    }

    public void stop() {
        stopRecord();
        liveState = LIVE_INIT;
    }

    public boolean capture(String dir, String name) {
        if (liveState != LIVE_PLAY) {
            send(MSG_NOT_PLAYING);
            return false;
        }
        File file = open(dir, name);
        if (file == null) {
            return false;
        }
        // The saved picture is always this plain dark-gray 64x48 JPEG, whereas the library's
        // capture saves the current video frame.
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            send(MSG_SD_CARD_FAIL);
            return false;
        }
    }

    public boolean startRecord(String dir, String name) {
        if (liveState != LIVE_PLAY) {
            send(MSG_NOT_PLAYING);
            return false;
        }
        // Recording here only creates the file, and nothing is ever written to it, whereas the
        // library records the stream into it.
        recordFile = open(dir, name);
        return recordFile != null;
    }

    public void stopRecord() {
        recordFile = null;
    }

    public boolean startAudio() {
        return liveState == LIVE_PLAY;
    }

    public void stopAudio() {
    }

    private File open(String dir, String name) {
        File folder = new File(dir);
        File file = new File(folder, name);
        try {
            if ((folder.isDirectory() || folder.mkdirs()) && (file.exists() || file.createNewFile())) {
                return file;
            }
        } catch (IOException e) {
            // reported below
        }
        send(MSG_SD_CARD_FAIL);
        return null;
    }

    private void send(int messageID) {
        if (callBack != null) {
            callBack.onMessageCallback(messageID);
        }
    }
}
