/*
 * Shared helpers for the video module. One is a lazily built SoundPool that plays raw sound
 * resources and caches their sample ids. The other is a background login to the video platform
 * whose result is kept in TempData.
 */
package com.jaltatec.dm.vedio.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.jaltatec.constant.ConstantLive;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.dm.vedio.TempData;

/**
 * 视频监控的辅助：播放提示音（抓拍快门声），登录视频平台
 */
public class UtilAudioPlay {

    /** 共用的 SoundPool 及已加载的声音（rawId -> sampleId） */
    private static SoundPool sSoundPool;
    private static final SparseIntArray sLoaded = new SparseIntArray();

    /** 播放 res/raw 中的声音 */
    public static void playAudioFile(Context context, int rawId) {
        // One class-wide lock guards both the pool and the rawId-to-sample map, and the load
        // listener takes the same lock.
        synchronized (UtilAudioPlay.class) {
            if (sSoundPool == null) {
                final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                        // A freshly loaded sound is played from here, so the first request for a
                        // rawId still plays once loading finishes.
                        if (status == 0) {
                            pool.play(sampleId, 1, 1, 0, 0, 1);
                        } else {
                            synchronized (UtilAudioPlay.class) {
                                // A failed load is removed from the map, so the next call loads it
                                // again.
                                int index = sLoaded.indexOfValue(sampleId);
                                if (index >= 0) {
                                    sLoaded.removeAt(index);
                                }
                            }
                        }
                    }
                });
                sSoundPool = soundPool;
            }
            // -1 marks a sound that hasn't been requested yet.
            int sampleId = sLoaded.get(rawId, -1);
            if (sampleId != -1) {
                sSoundPool.play(sampleId, 1, 1, 0, 0, 1);
            } else {
                sLoaded.put(rawId, sSoundPool.load(context, rawId, 1));
            }
        }
    }

    /**
     * 以当前用户登录视频平台（后台线程），成功后把登录数据存入 TempData
     */
    public static void loadCameraInfo(Context context) {
        // The login is a network call, so it runs on its own thread. On failure nothing is stored
        // and nothing is reported.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServInfo servInfo = new ServInfo();
                boolean ret = VMSNetSDK.getInstance().login(ConstantLive.getServerAddress(),
                        EnvironmentVariable.getUserName(), EnvironmentVariable.getPassword(), servInfo);
                if (ret) {
                    TempData.getIns().setLoginData(servInfo);
                }
            }
        }).start();
    }
}
