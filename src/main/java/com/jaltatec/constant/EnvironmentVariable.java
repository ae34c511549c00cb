/*
 * Keeps session and configuration values as strings in a static in-memory map backed by persistent
 * key-value storage. Every setter goes through set, which updates the map and commits to storage
 * at once. Every getter goes through get, which serves from the map and falls back to storage on a
 * miss, so values outlive the process. The named accessors use fixed keys, while getProperty and
 * setProperty take any key. The power map is the one exception: it lives only in the map and is
 * never persisted.
 */
package com.jaltatec.constant;

import com.jaltatec.util.AppContext;
import com.jaltatec.util.StorageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 项目中的环境变量
 * 
 */
public class EnvironmentVariable {
	/**
	 * A key mapped to null counts as a miss, so it is looked up in storage again on every read.
	 */
	private static Map<String, Object> evMap = new HashMap<String, Object>();
	/**
	 * Created once when the class loads, from the context returned by AppContext.getInstance();
	 * every key shares this one storage.
	 */
	private static StorageUtil storageutil = new StorageUtil(
			AppContext.getInstance(), "EnvironmentVariable");

	public static String getUserName() {
		return (String) get("kUserName");
	}

	public static void setUserName(String userName) {
		set("kUserName", userName);
	}

	public static String getEmail() {
		return (String) get("kEmail");
	}

	public static void setEmail(String email) {
		set("kEmail", email);
	}

	public static String getUserID() {
		return (String) get("kUserID");
	}

	public static void setUserID(String userID) {
		set("kUserID", userID);
	}

	public static String getPassword() {
		return (String) get("kPassword");
	}

	public static void setPassword(String password) {
		set("kPassword", password);
	}

	public static String getMD5Email() {
		return (String) get("kMD5Email");
	}

	public static void setMD5Email(String mD5Email) {
		set("kMD5Email", mD5Email);
	}

	public static String getMD5UserID() {
		return (String) get("kMD5UserID");
	}

	public static void setMD5UserID(String mD5UserID) {
		set("kMD5UserID", mD5UserID);
	}

	public static String getMD5PassWord() {
		return (String) get("kMD5PassWord");
	}

	public static void setMD5PassWord(String mD5PassWord) {
		set("kMD5PassWord", mD5PassWord);
	}

	public static String getMD5() {
		return (String) get("kMD5");
	}

	public static void setMD5(String mD5) {
		set("kMD5", mD5);
	}

	public static String getPlatform() {
		return (String) get("kPlatform");
	}

	public static void setPlatform(String platform) {
		set("kPlatform", platform);
	}

	public static String getMenuSelectedID() {
		return (String) get("kMenuSelectedID");
	}

	public static void setMenuSelectedID(String menuSelectedID) {
		set("kMenuSelectedID", menuSelectedID);
	}

	public static String getDeviceToken() {
		return (String) get("kDeviceToken");
	}

	public static void setDeviceToken(String deviceToken) {
		set("kDeviceToken", deviceToken);
	}

	public static String getServerURL() {
		return (String) get("kServerURL");
	}

	public static void setServerURL(String serverURL) {
		set("kServerURL", serverURL);
	}

	/**
	 * @Title: getVersionPath
	 * @Description:版本信息图片的地址
	 * @return (String)
	 */
	public static String getVersionPath() {
		return (String) get("kVersionPath");
	}

	/**
	 * @Title: setVersionPath
	 * @Description: 版本信息的图片的地址
	 * @param (String) versionPath
	 * @return void
	 */
	public static void setVersionPath(String versionPath) {
		set("kVersionPath", versionPath);
	}

	/**
	 * @Title: getProperty
	 * @Description: 根据key取value值
	 * @return (String)
	 */
	public static String getProperty(String key, String defaultValue) {
		// An empty string can only arrive from the map, because get turns empty stored values into
		// null. For example, after setProperty("a", ""), getProperty("a", "x") returns "x".
		String property = (String) get(key);
		if (property == null || "".equals(property)) {
			property = defaultValue;
		}
		return property;

	}

	public static String getProperty(String key) {
		// Passing null as the default makes a missing or empty value come back as null.
		return getProperty(key, null);
	}

	/**
	 * @Title: setProperty
	 * @Description:设置property
	 * @param (String) key
	 * @param (String)
	 *            value
	 * @return void
	 */
	public static void setProperty(String key, String value) {
		set(key, value);
	}

	public static String getF_DWMC() {
		return (String) get("kF_DWMC");
	}

	public static void setF_DWMC(String f_DWMC) {
		set("kF_DWMC", f_DWMC);
	}

	public static String getF_DWBH() {
		return (String) get("kF_DWBH");
	}

	public static void setF_DWBH(String f_DWBH) {
		set("kF_DWBH", f_DWBH);
	}

	public static String getF_CHDATE() {
		return (String) get("kF_CHDATE");
	}

	public static void setF_CHDATE(String f_CHDATE) {
		set("kF_CHDATE", f_CHDATE);
	}

	public static String getF_ZGBH() {
		return (String) get("kF_ZGBH");
	}

	public static void setF_ZGBH(String f_ZGBH) {
		set("kF_ZGBH", f_ZGBH);
	}

	public static String getF_CRDATE() {
		return (String) get("kF_CRDATE");
	}

	public static void setF_CRDATE(String f_CRDATE) {
		set("kF_CRDATE", f_CRDATE);
	}
	/**
	 * 获取权限列表
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getPowerMap() {
		// Read straight from evMap rather than through get, since get casts every value to String.
		// It stays null until setPowerMap runs in the current process.
		return (Map<String, Object>) evMap.get("kF_PowerMap");
	}

	public static void setPowerMap(Map<String, Object> f_powerMap) {
		evMap.put("kF_PowerMap", f_powerMap);
	}

	/**
	 * save the value into the map and the storage
	 * 
	 * @param key
	 * @param value
	 */
	private static void set(String key, Object value) {
		// The map is updated before storage. The cast below requires value to be a String or null;
		// every caller in this class passes a String.
		evMap.put(key, value);
		storageutil.putString(key, (String) value);
		// Committing after each write makes every setter call persist on its own, with no
		// batching.
		storageutil.commit();
	}

	private static Object get(String key) {
		String mapValue = (String) evMap.get(key);
		if (mapValue == null) {
			// Storage is read only on a miss. A missing or empty stored value becomes null and is
			// cached, so callers never get "" back from storage.
			mapValue = storageutil.getString(key);
			if (mapValue == null || "".equals(mapValue)) {
				mapValue = null;
			}
			evMap.put(key, mapValue);
		}

		return mapValue;
	}

}
