/*
 * Serializable pair of strings, express and billNo, with plain accessors; neither is checked for
 * null or format.
 */
package com.ixrolix.dto.shop;

import java.io.Serializable;

public class ReturnInfoBean implements Serializable {
	private String express;
	private String billNo;

	public String getExpress() {
		return express;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
}
