/*
 * User detail payload pairing a UserExtendInfo profile with a paged WishDatas of wishes; it
 * implements Serializable, so both field objects must also be serializable for Java serialization
 * to succeed.
 */
package com.ixrolix.dto.response.user;

import com.ixrolix.dto.user.UserExtendInfo;
import com.ixrolix.dto.wish.WishDatas;

import java.io.Serializable;

/**
 * 用户个人详情
 * 类全路径 com.ixrolix.dto.response.user.UserDetailResponse<br>
 */
public class UserDetailResponse implements Serializable {

	/**
	 * 用户信息 
	 */
	private UserExtendInfo user;
	
	/**
	 * 心愿信息 
	 */
	private WishDatas wishes;


	public UserExtendInfo getUser() {
		return user;
	}

	public void setUser(UserExtendInfo user) {
		this.user = user;
	}

	public WishDatas getWishes() {
		return wishes;
	}

	public void setWishes(WishDatas wishes) {
		this.wishes = wishes;
	}
}
