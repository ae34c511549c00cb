package com.jaltatec.utils;

/**
 * 图片工具类
 * 
 */
public class BitmapUtils {
	
}
