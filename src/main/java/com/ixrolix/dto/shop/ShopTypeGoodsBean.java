/*
 * Adds a list of ProductOfFav items to what PagableBean holds; the list is null until set.
 */
package com.ixrolix.dto.shop;

import com.ixrolix.dto.common.PagableBean;

import java.util.List;

public class ShopTypeGoodsBean extends PagableBean {
	private List<ProductOfFav> items;

	public List<ProductOfFav> getItems() {
		return items;
	}

	public void setItems(List<ProductOfFav> items) {
		this.items = items;
	}
}
