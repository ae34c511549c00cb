/*
 * Process-wide singleton, created eagerly in a static initializer, that carries the login session,
 * the camera list, the item list, and the selected item and index between screens. LiveActN reads
 * all of these in initData and writes the new selection when the user picks another item.
 */
package com.jaltatec.dm.vedio;

import com.jaltatec.data.model.ItemData;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ServInfo;

import java.util.List;

public final class  TempData{
	private ServInfo loginData;//登陆返回的实体
	private CameraInfo cameraInfo;//选中摄像头数据
	private ItemData data;//选中的 ItemData
	List<CameraInfo> cameraList;//摄像头列表
	/**
	 * Kept in step with data by LiveActN's click listener, which sets both together.
	 */
	private int pos;//选中的ListView的索引
	private List<ItemData> listData;
	
	private static TempData ins;
	static{
		ins = new TempData();
	}


	public ItemData getData() {
		return data;
	}
	public void setData(ItemData data) {
		this.data = data;
	}
	public List<CameraInfo> getCameraList() {
		return cameraList;
	}
	public void setCameraList(List<CameraInfo> cameraList) {
		this.cameraList = cameraList;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public List<ItemData> getListData() {
		return listData;
	}
	public void setListData(List<ItemData> listData) {
		this.listData = listData;
	}
	public static TempData getIns() {
		return ins;
	}
	public void setLoginData(ServInfo loginData) {
		this.loginData = loginData;
	}
	public ServInfo getLoginData() {
		return loginData;
	}
	public void setCameraInfo(CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
	}
	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}
}
