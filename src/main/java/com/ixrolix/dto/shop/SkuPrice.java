/*
 * Price details for one key: a long price, a Double disPrice and a disDesc text.
 */
package com.ixrolix.dto.shop;

public class SkuPrice {
	private String key;
	private long price;
	/**
	 * Boxed, so it can be null, while price falls back to 0 when never set.
	 */
	private Double disPrice;
	private String disDesc;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public Double getDisPrice() {
		return disPrice;
	}

	public void setDisPrice(Double disPrice) {
		this.disPrice = disPrice;
	}

	public String getDisDesc() {
		return disDesc;
	}

	public void setDisDesc(String disDesc) {
		this.disDesc = disDesc;
	}
}
