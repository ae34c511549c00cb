/*
 * Serializable bean for a meeting room and the meeting request on it. Times, description, applying
 * unit, room names and state are strings, alongside an int room image, two more room-name strings
 * and a boolean booking flag.
 */
package com.jaltatec.data.model;

import java.io.Serializable;

/**
 * 会议室model 详情-会议申请信息与其一致
 * 
 */
public class HYSModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// 会议简介
	private String F_HYJJ;
	// 开始时间
	private String F_SDATE;
	// 结束时间
	private String F_EDATE;
	// 会议编号-不显示
	private String F_HYBH;
	// 录入单位名称-申请单位
	private String F_LRDWMC;
	// 会议室名称
	private String F_HYSMC;
	// 会议状态-1暂存2已提交申请3已审核
	private String F_HYZT;
	// 会议室图片
	private int hysImg;
	// 会议室的名称
	private String hysmc;
	// 会议室全部名称
	private String hysqbm;
	// 会议室状态<已被预定----未被预定>
	private boolean status = false;

	public String getF_HYZT() {
		return F_HYZT;
	}

	public void setF_HYZT(String f_HYZT) {
		F_HYZT = f_HYZT;
	}

	/**
	 * F_HYSMC and hysmc are separate fields; setting one leaves the other unchanged.
	 */
	public String getF_HYSMC() {
		return F_HYSMC;
	}

	public void setF_HYSMC(String f_HYSMC) {
		F_HYSMC = f_HYSMC;
	}

	public String getF_HYJJ() {
		return F_HYJJ;
	}

	public void setF_HYJJ(String f_HYJJ) {
		F_HYJJ = f_HYJJ;
	}

	/**
	 * Start and end times are kept as raw strings; nothing here parses them or checks that the end
	 * follows the start.
	 */
	public String getF_SDATE() {
		return F_SDATE;
	}

	public void setF_SDATE(String f_SDATE) {
		F_SDATE = f_SDATE;
	}

	public String getF_EDATE() {
		return F_EDATE;
	}

	public void setF_EDATE(String f_EDATE) {
		F_EDATE = f_EDATE;
	}

	public String getF_HYBH() {
		return F_HYBH;
	}

	public void setF_HYBH(String f_HYBH) {
		F_HYBH = f_HYBH;
	}

	public String getF_LRDWMC() {
		return F_LRDWMC;
	}

	public void setF_LRDWMC(String f_LRDWMC) {
		F_LRDWMC = f_LRDWMC;
	}

	public String getHysmc() {
		return hysmc;
	}

	public void setHysmc(String hysmc) {
		this.hysmc = hysmc;
	}

	public String getHysqbm() {
		return hysqbm;
	}

	public void setHysqbm(String hysqbm) {
		this.hysqbm = hysqbm;
	}

	/**
	 * Returns false until setStatus(true) is called, because the field starts as false.
	 */
	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getHysImg() {
		return hysImg;
	}

	public void setHysImg(int hysImg) {
		this.hysImg = hysImg;
	}

	@Override
	public String toString() {
		// Lists every field, including the image id and the booking flag.
		return "HYSModel [F_HYJJ=" + F_HYJJ + ", F_SDATE=" + F_SDATE
				+ ", F_EDATE=" + F_EDATE + ", F_HYBH=" + F_HYBH
				+ ", F_LRDWMC=" + F_LRDWMC + ", F_HYSMC=" + F_HYSMC
				+ ", F_HYZT=" + F_HYZT + ", hysImg=" + hysImg + ", hysmc="
				+ hysmc + ", hysqbm=" + hysqbm + ", status=" + status + "]";
	}

}
