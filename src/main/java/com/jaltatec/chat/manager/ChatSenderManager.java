/*
 * Builds and caches one set of microphone images whose opacity rises with recording volume level,
 * kept until releaseRes drops it.
 */
package com.jaltatec.chat.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jaltatec.chat.R;

/**
 * 发送栏共用的资源：录音时随音量变化的话筒图片
 */
public class ChatSenderManager {

    /** 音量分级数，录音音量换算为 0 到 MIC_LEVELS-1 */
    public static final int MIC_LEVELS = 5;
    private static Drawable[] micImages;

    public static Drawable[] getMicImages(Context context) {
        if (micImages == null) {
            micImages = new Drawable[MIC_LEVELS];
            for (int i = 0; i < MIC_LEVELS; i++) {
                // mutate gives each copy its own state, so one copy's alpha does not change the
                // others.
                Drawable drawable = context.getResources().getDrawable(R.drawable.chat_record_mic).mutate();
                // Alpha runs 95, 135, 175, 215, 255 for levels 0 to 4, the last fully opaque.
                drawable.setAlpha(95 + 40 * i);
                micImages[i] = drawable;
            }
        }
        return micImages;
    }

    public static void releaseRes() {
        micImages = null;
    }
}
