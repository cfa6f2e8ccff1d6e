/*
 * Serializable minimal user record: a long id, a nickname and a head image URL, the same two text
 * fields UserProfileResponse carries, though the two classes are unrelated by type.
 */
package com.ixrolix.dto.user;

import java.io.Serializable;

public class UserBaseInfo implements Serializable {
	private long id;
	private String nickName;
	private String headImgUrl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}
}
