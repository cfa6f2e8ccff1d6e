/*
 * Serializable name and item text pair, held in a list by WishGoodDetailResponse.
 */
package com.ixrolix.dto.shop;

import java.io.Serializable;

public class ProductSkuTip implements Serializable {
	private String name;
	private String item;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}
}
