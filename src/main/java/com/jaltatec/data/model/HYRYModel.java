/*
 * Serializable bean for one person record: string fields for ids, name, phone, email, note,
 * organization and sign-in state, plus an int headImg. Values pass through plain accessors with no
 * validation or parsing.
 */
package com.jaltatec.data.model;

import java.io.Serializable;

public class HYRYModel implements Serializable {
	/**
	 * Fixed at 1, so Java serialization keeps accepting stored instances after fields are added or
	 * removed.
	 */
	private static final long serialVersionUID = 1L;

	private String F_YHBH;
	// 电话
	private String F_TEL;
	// 备注
	private String F_NOTE;
	// 人员类型-多项为逗号分割
	private String F_RYLX;
	// 用户名称
	private String F_YHMC;
	private String F_DWBH;
	private String F_DWMC;
	private String F_HYBH;
	// 电子邮箱
	private String F_EMAIL;
	// 签到状态-"1已领取签到;2已签到;3;弃权"
	private String F_QDZT;
	// 存入人员编号-只用于传值
	private String F_CHRBH;
	// 照片-头像
	private int headImg;

	public String getF_QDZT() {
		return F_QDZT;
	}

	public void setF_QDZT(String f_QDZT) {
		F_QDZT = f_QDZT;
	}

	public String getF_CHRBH() {
		return F_CHRBH;
	}

	public void setF_CHRBH(String f_CHRBH) {
		F_CHRBH = f_CHRBH;
	}

	/**
	 * headImg is an int, not image data, and is returned exactly as set.
	 */
	public int getHeadImg() {
		return headImg;
	}

	public void setHeadImg(int headImg) {
		this.headImg = headImg;
	}

	public String getF_YHBH() {
		return F_YHBH;
	}

	public void setF_YHBH(String f_YHBH) {
		F_YHBH = f_YHBH;
	}

	public String getF_TEL() {
		return F_TEL;
	}

	public void setF_TEL(String f_TEL) {
		F_TEL = f_TEL;
	}

	public String getF_NOTE() {
		return F_NOTE;
	}

	public void setF_NOTE(String f_NOTE) {
		F_NOTE = f_NOTE;
	}

	public String getF_RYLX() {
		return F_RYLX;
	}

	/**
	 * Stores the comma-joined type list as one string; splitting it is left to the caller.
	 */
	public void setF_RYLX(String f_RYLX) {
		F_RYLX = f_RYLX;
	}

	public String getF_YHMC() {
		return F_YHMC;
	}

	public void setF_YHMC(String f_YHMC) {
		F_YHMC = f_YHMC;
	}

	public String getF_DWBH() {
		return F_DWBH;
	}

	public void setF_DWBH(String f_DWBH) {
		F_DWBH = f_DWBH;
	}

	public String getF_DWMC() {
		return F_DWMC;
	}

	public void setF_DWMC(String f_DWMC) {
		F_DWMC = f_DWMC;
	}

	public String getF_HYBH() {
		return F_HYBH;
	}

	public void setF_HYBH(String f_HYBH) {
		F_HYBH = f_HYBH;
	}

	public String getF_EMAIL() {
		return F_EMAIL;
	}

	public void setF_EMAIL(String f_EMAIL) {
		F_EMAIL = f_EMAIL;
	}

	@Override
	public String toString() {
		// Leaves out F_QDZT, F_CHRBH and headImg, so those three values never appear in this text.
		return "HYRYModel [F_YHBH=" + F_YHBH + ", F_TEL=" + F_TEL
				+ ", F_NOTE=" + F_NOTE + ", F_RYLX=" + F_RYLX + ", F_YHMC="
				+ F_YHMC + ", F_DWBH=" + F_DWBH + ", F_DWMC=" + F_DWMC
				+ ", F_HYBH=" + F_HYBH + ", F_EMAIL=" + F_EMAIL + "]";
	}

}
