/*
 * Groups SkuAttribute name and value pairs under a key string; SkuImage and SkuPrice also carry a
 * String key field.
 */
package com.ixrolix.dto.shop;

import java.util.List;

public class SkuAttributes {
	private String key;
	private List<SkuAttribute> items;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<SkuAttribute> getItems() {
		return items;
	}

	public void setItems(List<SkuAttribute> items) {
		this.items = items;
	}
}
