/*
 * Serializable bean for one monitoring menu entry. It holds the caption, the icon as a Bitmap and
 * as a URL, and the server IP, camera ID, device ID, user name and password used for the
 * connection.
 */
package com.jaltatec.data.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 监控 菜单数据对象
 * 
 */
public class ItemData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * URL form of the icon, kept apart from menuIcon; setting one does not fill in the other.
	 */
	private String bitmapURL;
	private String caption; // 菜单标题
	private Bitmap menuIcon; // 图标
	private String serverIP;// 服务器的IP，用于登陆使用。
	private String cameraID; // 摄像头的ID， 用于摄像头控制使用
	private String deviceID;// 设备的ID，设备一般为多个监控摄像头
	private String userName;// 登陆用户名
	private String password; // 登陆密码

	public String getBitmapURL() {
		return bitmapURL;
	}

	public void setBitmapURL(String bitmapURL) {
		this.bitmapURL = bitmapURL;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Returns the same Bitmap instance that was set.
	 */
	public Bitmap getMenuIcon() {
		return menuIcon;
	}

	public void setMenuIcon(Bitmap menuIcon) {
		this.menuIcon = menuIcon;
	}

	public String getServerIP() {
		return serverIP;
	}

	/**
	 * The server IP is stored as given, with no format check.
	 */
	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public String getCameraID() {
		return cameraID;
	}

	public void setCameraID(String cameraID) {
		this.cameraID = cameraID;
	}
	

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		// Covers every field except bitmapURL.
		return "ItemData [caption=" + caption + ", menuIcon=" + menuIcon
				+ ", serverIP=" + serverIP + ", cameraID=" + cameraID
				+ ", deviceID=" + deviceID + ", userName=" + userName
				+ ", password=" + password + "]";

	}

}
