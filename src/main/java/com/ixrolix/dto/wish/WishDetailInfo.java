/*
 * Wish data extending PublishWishResponse with a list of WishFormation layouts, each a list of
 * template columns; WishDetailResponse builds on it.
 */
package com.ixrolix.dto.wish;

import com.ixrolix.dto.response.wish.PublishWishResponse;

import java.util.List;

/**
 * 心愿详细信息
 * 类全路径 com.ixrolix.dto.wish.WishDetailInfo<br>
 */
public class WishDetailInfo extends PublishWishResponse {
	
	/**
	 * 搭配方式 
	 */
	private List<WishFormation> formation;

	public List<WishFormation> getFormation() {
		return formation;
	}

	public void setFormation(List<WishFormation> formation) {
		this.formation = formation;
	}
}
