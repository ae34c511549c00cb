/*
 * Serializable bean for one stored file record. It holds name, path, size, type, order, owner,
 * GUID, usage state, creation and change dates, a table name and five extension strings, all as
 * text. It also keeps a Bitmap headImg in memory. Values go in and come out unchanged.
 */
package com.jaltatec.data.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class HYZLModel implements Serializable {
	/**
	 * A fixed UID keeps previously serialized instances readable after field changes.
	 */
	private static final long serialVersionUID = 1L;

	// 扩展字段5-数据分类(填写手机端需要区分的类别)
	private String EXT_STR05;
	// 附件编号
	private String F_FJBZBH;
	// 扩展字段3-关联表编号
	private String EXT_STR03;
	// 创建日期
	private String F_CRDATE;
	// 路径信息
	private String F_PATH;
	// 存入文件名称
	private String F_NAME;
	// 操作类型-A-添加B-修饰C-删除
	private String F_CCLX;
	// 大小
	private String F_SIZE;
	// 修改日期
	private String F_CHDATE;
	// 扩展字段2-关联表名称
	private String EXT_STR02;
	// 顺序
	private String F_ORDE;
	// 数据归属类型
	private String tableName;
	// 追加字段
	private String _Self_RowSet;
	// 扩展字段4-数据分类
	private String EXT_STR04;
	// 存入用户
	private String F_USER;
	// 文件类型
	private String F_WJLX;
	// GUID
	private String F_GUID;
	// 关联表-编号
	private String EXT_STR01;
	// 使用状态
	private String F_SYZT;
	// 头像-文件
	private Bitmap headImg;

	/**
	 * Returns the Bitmap object itself, so changes made through it are also seen by this model.
	 */
	public Bitmap getHeadImg() {
		return headImg;
	}

	public void setHeadImg(Bitmap headImg) {
		this.headImg = headImg;
	}

	/**
	 * Dates are stored in whatever text format the caller supplies; no parsing happens here.
	 */
	public String getF_CRDATE() {
		return F_CRDATE;
	}

	public void setF_CRDATE(String f_CRDATE) {
		F_CRDATE = f_CRDATE;
	}

	public String getF_PATH() {
		return F_PATH;
	}

	public void setF_PATH(String f_PATH) {
		F_PATH = f_PATH;
	}

	/**
	 * Size is a string, so any numeric use, such as summing sizes, must parse it first.
	 */
	public String getF_SIZE() {
		return F_SIZE;
	}

	public void setF_SIZE(String f_SIZE) {
		F_SIZE = f_SIZE;
	}

	public String getF_CHDATE() {
		return F_CHDATE;
	}

	public void setF_CHDATE(String f_CHDATE) {
		F_CHDATE = f_CHDATE;
	}

	public String getF_NAME() {
		return F_NAME;
	}

	public void setF_NAME(String f_NAME) {
		F_NAME = f_NAME;
	}

	public String getF_USER() {
		return F_USER;
	}

	public void setF_USER(String f_USER) {
		F_USER = f_USER;
	}

	public String getF_GUID() {
		return F_GUID;
	}

	public void setF_GUID(String f_GUID) {
		F_GUID = f_GUID;
	}

	public String getF_SYZT() {
		return F_SYZT;
	}

	public void setF_SYZT(String f_SYZT) {
		F_SYZT = f_SYZT;
	}

	/**
	 * Order is also text, so a String comparison puts "10" before "9" unless the value is parsed
	 * first.
	 */
	public String getF_ORDE() {
		return F_ORDE;
	}

	public void setF_ORDE(String f_ORDE) {
		F_ORDE = f_ORDE;
	}

	public String getF_WJLX() {
		return F_WJLX;
	}

	public void setF_WJLX(String f_WJLX) {
		F_WJLX = f_WJLX;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public String toString() {
		// Prints every string field, including the extension fields and tableName, but not
		// headImg.
		return "HYZLModel [EXT_STR05=" + EXT_STR05 + ", F_FJBZBH=" + F_FJBZBH
				+ ", EXT_STR03=" + EXT_STR03 + ", F_CRDATE=" + F_CRDATE
				+ ", F_PATH=" + F_PATH + ", F_SIZE=" + F_SIZE + ", F_CHDATE="
				+ F_CHDATE + ", F_CCLX=" + F_CCLX + ", F_NAME=" + F_NAME
				+ ", EXT_STR02=" + EXT_STR02 + ", F_ORDE=" + F_ORDE
				+ ", _Self_RowSet=" + _Self_RowSet + ", EXT_STR04=" + EXT_STR04
				+ ", F_USER=" + F_USER + ", F_WJLX=" + F_WJLX + ", F_GUID="
				+ F_GUID + ", EXT_STR01=" + EXT_STR01 + ", F_SYZT=" + F_SYZT
				+ ", tableName=" + tableName + "]";
	}

}
