package com.jaltatec.util;

/** Byte helpers. */
public class CommonUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Two lower-case hex digits per byte; null gives null. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
