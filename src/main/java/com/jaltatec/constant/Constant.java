/*
 * Holds shared static values: connection and login settings, two integer codes, and one writable
 * timestamp field.
 */
package com.jaltatec.constant;

public class Constant {
	
	public static final String SERVER_ADDRESS = "http://10.80.1.131";

	// 用户名，密码
	public static final String USER_NAME = "demouser";
	public static final String USER_PWD = "PASSWORD_PLACEHOLDER";
	public static long currentTimeMillis;
	
	public static final int START_VEDIO = 7;
	public static final int LOAD_PIEMENU = 8;                            
}
