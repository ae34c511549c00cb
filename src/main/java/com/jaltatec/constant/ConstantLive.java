/*
 * Stream type codes for video monitoring, plus the video server address read from settings with a
 * local fallback.
 */
package com.jaltatec.constant;

/**
 * 视频监控常量：码流类型与视频平台地址（设置项 VideoServerAddress）
 */
public class ConstantLive {
    /** 主码流 */
    public static final int MAIN_STREAM = 0;
    /** 子码流 */
    public static final int SUB_STREAM = 1;

    /** 视频平台地址，默认指向本机 */
    public static String getServerAddress() {
        return EnvironmentVariable.getProperty("VideoServerAddress", "http://127.0.0.1");
    }
}
