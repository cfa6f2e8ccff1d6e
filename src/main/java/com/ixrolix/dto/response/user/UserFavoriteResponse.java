/*
 * Page of a user's favorited products: PagableBean fields plus ProductOfFav items, the same
 * element type ProductTypeGoodsResponse uses.
 */
package com.ixrolix.dto.response.user;

import com.ixrolix.dto.common.PagableBean;
import com.ixrolix.dto.shop.ProductOfFav;

import java.util.List;

/**
 * 用户收藏响应
 * 类全路径 com.ixrolix.dto.response.user.UserFavoriteResponse<br>
 */
public class UserFavoriteResponse extends PagableBean  {

	private List<ProductOfFav> items;

	public List<ProductOfFav> getItems() {
		return items;
	}

	public void setItems(List<ProductOfFav> items) {
		this.items = items;
	}
}
