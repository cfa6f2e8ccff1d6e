/*
 * Response for a page of goods in one product subcategory: the inherited PagableBean fields plus a
 * list of ProductOfFav entries, each flagging favorite status.
 */
package com.ixrolix.dto.response.shop;

import com.ixrolix.dto.common.PagableBean;
import com.ixrolix.dto.shop.ProductOfFav;

import java.util.List;

/**
 * 获取所属小分类商品响应
 * 类全路径 com.ixrolix.dto.response.shop.ProductTypeGoodsResponse<br>
 */
public class ProductTypeGoodsResponse extends PagableBean {
	
	/**
	 * 商品列表 
	 */
	private List<ProductOfFav> items;

	public List<ProductOfFav> getItems() {
		return items;
	}

	public void setItems(List<ProductOfFav> items) {
		this.items = items;
	}
}
