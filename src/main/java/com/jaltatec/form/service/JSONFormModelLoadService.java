/*
 * Loads a form model from a JSON file in the account's JSON directory. The fileName property is
 * set first; executeService then reads that file and converts its text to a rowset with
 * JSONUtil.JSON2RowSet, ignoring its own call parameters. Maps for event scripts and script
 * context are held and replaced by reference.
 */
package com.jaltatec.form.service;

import android.util.Log;

import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.builder.base.json.JSONUtil;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.form.base.DataComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.builder.IScriptObject;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.service.IService;
import com.jaltatec.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON格式化标准化Model的加载服务，用于从本地文件中加载标准jsonFormModel模型
 * 
 * 
 */
public class JSONFormModelLoadService extends DataComponent implements
		IService, IComponent, IScriptObject {

	private Map scriptObject = new HashMap();

	private Map scriptContext = new HashMap();

	private String id;

	/**
	 * A relative name that is joined to the account JSON path with a slash.
	 */
	private String fileName;

	public JSONFormModelLoadService() {
		super();
	}

	/**
	 * Returns null, after logging the file name, when the file is missing or empty; otherwise
	 * returns the converted rowset. With account path P and fileName a.json, the file read is
	 * P/a.json.
	 */
	@Override
	public Object executeService(JParamObject PO, Object objectDAO,
			Object fromDAO, Object fromDAOProfile, Object toDAO) {
		Object rs = null;
		String fullPathName = EFAppAccountUtils.getAppAccountJsonPath() + "/"
				+ fileName;
		String json = FileUtils.readTextFile(fullPathName);
		if (json == null || "".equals(json)) {
			Log.e("!!!!!", "!!!!!json文件没读取到：" + fileName);
		} else {
			rs = JSONUtil.JSON2RowSet(json);
		}
		return rs;

	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 获取标识
	 * 
	 * @return 标识
	 */
	@Override
	public String getID() {
		return id;
	}

	/**
	 * 设置标识
	 * 
	 * @param id
	 *            标识
	 */
	@Override
	public void setID(String id) {
		this.id = id;
	}

	/**
	 * 载入进后触发的方法
	 */
	@Override
	public void creationComplete() {

	}

	/**
	 * 获取使用到的脚本对象
	 * 
	 * @return 使用到的脚本对象
	 */
	@Override
	public Map getScriptObject() {
		return scriptObject;
	}

	/**
	 * 设置使用到的脚本对象
	 * 
	 * @param scriptObject
	 *            使用到的脚本对象
	 */
	@Override
	public void setScriptObject(Map scriptObject) {
		this.scriptObject = scriptObject;
	}

	/**
	 * 获取指定事件脚本
	 * 
	 * @param key
	 *            事件名称
	 * @return 指定事件脚本
	 */
	@Override
	public String getEventScript(String key) {
		// A value stored under the key that is not a String throws ClassCastException here.
		return (String) scriptObject.get(key);
	}

	/**
	 * 设置指定事件脚本
	 * 
	 * @param key
	 *            事件名称
	 * @param script
	 *            指定事件脚本
	 */
	@Override
	public void setEventScript(String key, String script) {
		scriptObject.put(key, script);
	}

	/**
	 * 获取脚本上下文变量
	 * 
	 * @return 脚本上下文变量
	 *         变量值只在刷新model时设置，如有需要变量值需重新设置
	 */
	@Override
	public Map getScriptContext() {
		return scriptContext;
	}

	/**
	 * 设置脚本上下文变量
	 * 
	 * @param context
	 *            脚本上下文变量
	 *            变量值只在刷新model时设置，如有需要变量值需重新设置
	 */
	@Override
	public void setScriptContext(Map context) {
		// Replacing the map drops the previous context values; the new map is held as given.
		this.scriptContext = context;
	}
}
