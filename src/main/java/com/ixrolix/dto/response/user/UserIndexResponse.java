/*
 * Home-page view of a user: UserBaseInfo fields plus sex, follow and fan counts, points, service
 * hotlines and a QR code address. It repeats the counters of UserExtendInfo but extends
 * UserBaseInfo directly, so the two types are not interchangeable.
 */
package com.ixrolix.dto.response.user;

import com.ixrolix.dto.user.UserBaseInfo;

import java.util.List;

/**
 * 用户首页及用户基本信息
 * 类全路径 com.ixrolix.dto.response.user.UserIndexResponse<br>
 */
public class UserIndexResponse extends UserBaseInfo {

	private int sex;
	
	/**
	 * 关注数 
	 */
	private long attentionNum;
	
	/**
	 * 粉丝数 
	 */
	private long fanNum;
	
	/**
	 * 积分 
	 */
	private long points = 0;
	
	/**
	 * 服务热线（数组）
	 */
	private List<String> serviceHotline;
	
	/**
	 * 二维码地址
	 */
	private String qrCodeUrl;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public long getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(long attentionNum) {
		this.attentionNum = attentionNum;
	}

	public long getFanNum() {
		return fanNum;
	}

	public void setFanNum(long fanNum) {
		this.fanNum = fanNum;
	}

	/**
	 * Points is a primitive long explicitly set to 0, so it is never null and reads 0 until
	 * setPoints runs.
	 */
	public long getPoints() {
		return points;
	}

	public void setPoints(long points) {
		this.points = points;
	}
	
	public List<String> getServiceHotline() {
		return serviceHotline;
	}

	public void setServiceHotline(List<String> serviceHotline) {
		this.serviceHotline = serviceHotline;
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}	
}
