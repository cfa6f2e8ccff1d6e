/*
 * UserAttentionBean plus isAttention, where 1 marks that the other user is followed back, making
 * the follow mutual.
 */
package com.ixrolix.dto.user;

/**
 * 用户关注个人信息
 * 类全路径 com.ixrolix.dto.user.UserAttentionRelBean<br>
 */
public class UserAttentionRelBean extends UserAttentionBean {
	
	/**
	 * 是否已关注对方(0:否 1:是--相互关注) 
	 */
	private int isAttention;

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}
}
