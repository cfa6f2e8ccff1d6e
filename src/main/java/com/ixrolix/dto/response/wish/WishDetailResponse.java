/*
 * Full wish detail: WishDetailInfo fields (formations plus whatever PublishWishResponse holds)
 * extended with an ownership flag, a user, an address, a tip and a return flag. UserWishResponse
 * lists these as its page items.
 */
package com.ixrolix.dto.response.wish;

import com.ixrolix.dto.user.UserBaseInfo;
import com.ixrolix.dto.wish.WishAddress;
import com.ixrolix.dto.wish.WishDetailInfo;
import com.ixrolix.dto.wish.WishTip;

/**
 * 心愿详情接口
 * 类全路径 com.ixrolix.dto.response.wish.WishDetailResponse<br>
 */
public class WishDetailResponse extends WishDetailInfo {

	/**
	 * 是否属于当前登录人
	 */
	private int isMe;
	
	/**
	 * 用户
	 */
	private UserBaseInfo user;
	
	/**
	 * 地址
	 */
	private WishAddress address;
	
	/**
	 * 温馨提示
	 */
	private WishTip tip;
	
	/**
	 * Defaults to 0, the code ReturnFlag.getByCode maps to its first constant.
	 */
	private int returnFlag = 0;

	public int getIsMe() {
		return isMe;
	}

	public void setIsMe(int isMe) {
		this.isMe = isMe;
	}

	public UserBaseInfo getUser() {
		return user;
	}

	public void setUser(UserBaseInfo user) {
		this.user = user;
	}

	public WishAddress getAddress() {
		return address;
	}

	public void setAddress(WishAddress address) {
		this.address = address;
	}

	public WishTip getTip() {
		return tip;
	}

	public void setTip(WishTip tip) {
		this.tip = tip;
	}

	public int getReturnFlag() {
		return returnFlag;
	}

	public void setReturnFlag(int returnFlag) {
		this.returnFlag = returnFlag;
	}
}
