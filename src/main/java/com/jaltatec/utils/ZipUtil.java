package com.jaltatec.utils;

/**
 * 解压zip包（同 com.landalin.resmanager.ZipUtil）
 */
public class ZipUtil extends com.landalin.resmanager.ZipUtil {
}
