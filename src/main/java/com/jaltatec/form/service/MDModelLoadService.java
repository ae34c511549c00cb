/*
 * Loads a master-data structure from a JSON file in the account's MDM directory and converts it
 * with JSONUtil.JSON2RowSet. fileName must be set before executeService runs, because it ignores
 * its parameters.
 */
package com.jaltatec.form.service;

import android.util.Log;

import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.builder.base.json.JSONUtil;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.form.base.DataComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.service.IService;
import com.jaltatec.utils.FileUtils;

/**
 * 加载本地的MDM数据结构
 * 
 * 
 */
public class MDModelLoadService extends DataComponent implements IService,
		IComponent {

	private String id;
	/**
	 * A relative name that is appended after a slash to the MDM path.
	 */
	private String fileName;

	@Override
	public Object executeService(JParamObject PO, Object objectDAO,
			Object fromDAO, Object fromDAOProfile, Object toDAO) {
		EFRowSet rs = null;
		String fullPathName = EFAppAccountUtils.getAppAccountMDMPath() + "/"
				+ fileName;
		String json = FileUtils.readTextFile(fullPathName);
		// A missing or empty file is logged by name and yields a null result rather than an
		// exception.
		if (json == null || "".equals(json)) {
			Log.e("!!!!!", "!!!!!mdm-json文件没读取到：" + fileName);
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

}
