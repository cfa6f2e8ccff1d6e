/*
 * Pairs a wished-for ProductOfWish with the UserBaseInfo of its publisher; as a Serializable
 * class, both referenced objects must be serializable too when written.
 */
package com.ixrolix.dto.wish;

import com.ixrolix.dto.shop.ProductOfWish;
import com.ixrolix.dto.user.UserBaseInfo;

import java.io.Serializable;

/**
 * 心愿中商品详细信息
 */
public class WishGoodInfo implements Serializable {
	
	/**
	 * 商品 
	 */
	private ProductOfWish good;
	
	/**
	 * 发布人
	 */
	private UserBaseInfo user;

	public ProductOfWish getGood() {
		return good;
	}

	public void setGood(ProductOfWish good) {
		this.good = good;
	}

	public UserBaseInfo getUser() {
		return user;
	}

	public void setUser(UserBaseInfo user) {
		this.user = user;
	}
}
