/*
 * Serializable base of UserAddressInfo holding four strings, a user name, phone, area and detail
 * text, with plain accessors and no checks.
 */
package com.ixrolix.dto.user;

import java.io.Serializable;

public class UserAddressSimpleInfo implements Serializable {
	private String userName;
	private String phone;
	/**
	 * Free text; the numeric areaId lives only in the subclass and in WishAddress.
	 */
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
