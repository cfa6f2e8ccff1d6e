/*
 * Paged wish list: PagableBean fields plus WishDetailInfo items; UserDetailResponse embeds one as
 * its wishes field.
 */
package com.ixrolix.dto.wish;

import com.ixrolix.dto.common.PagableBean;

import java.util.List;

/**
 * 心愿列表
 * 类全路径 com.ixrolix.dto.wish.WishDatas<br>
 */
public class WishDatas extends PagableBean {

	private List<WishDetailInfo> items;

	public List<WishDetailInfo> getItems() {
		return items;
	}

	public void setItems(List<WishDetailInfo> items) {
		this.items = items;
	}
}
