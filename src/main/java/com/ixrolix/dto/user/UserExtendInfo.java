/*
 * User profile: UserBaseInfo plus sex, follow and fan counts, and the isAttention and isMe flags
 * relating the profile to the viewer. UserDetailResponse holds it as its user field.
 */
package com.ixrolix.dto.user;

/**
 * 用户信息扩展类
 * 类全路径 com.ixrolix.dto.user.UserExtendInfo<br>
 */
public class UserExtendInfo extends UserBaseInfo {
	
	private int sex;
	
	/**
	 * 关注数 
	 */
	private long attentionNum;
	
	/**
	 * 粉丝数 
	 */
	private long fanNum;
	
	/**
	 * 是否已关注(0:否 1:是) 
	 */
	private int isAttention;
	
	/**
	 * 是否为本人（0：不是，1：是） 
	 */
	private int isMe;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * Counts are primitive longs, so they default to 0 and are never null.
	 */
	public long getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(long attentionNum) {
		this.attentionNum = attentionNum;
	}

	public long getFanNum() {
		return fanNum;
	}

	public void setFanNum(long fanNum) {
		this.fanNum = fanNum;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	public int getIsMe() {
		return isMe;
	}

	public void setIsMe(int isMe) {
		this.isMe = isMe;
	}	
}
