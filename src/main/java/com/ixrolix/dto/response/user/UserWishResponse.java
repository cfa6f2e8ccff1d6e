/*
 * Page of a user's wishes: PagableBean fields plus WishDetailResponse items, the richer wish type
 * that adds a user, address, tip and return flag.
 */
package com.ixrolix.dto.response.user;

import com.ixrolix.dto.common.PagableBean;
import com.ixrolix.dto.response.wish.WishDetailResponse;

import java.util.List;

/**
 * 用户心愿响应
 * 类全路径 com.ixrolix.dto.response.user.UserWishResponse<br>
 */
public class UserWishResponse extends PagableBean {

	private List<WishDetailResponse> items;

	public List<WishDetailResponse> getItems() {
		return items;
	}

	public void setItems(List<WishDetailResponse> items) {
		this.items = items;
	}
}
