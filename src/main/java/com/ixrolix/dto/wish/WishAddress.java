/*
 * Serializable address with the same four text fields as UserAddressSimpleInfo plus an areaId, but
 * it extends neither address class, so moving data between them means copying field by field.
 */
package com.ixrolix.dto.wish;

import java.io.Serializable;

public class WishAddress implements Serializable {
	private String userName;
	private String phone;
	/**
	 * A long that reads 0 when never set.
	 */
	private long areaId;
	private String area;
	private String detail;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getAreaId() {
		return areaId;
	}

	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
