/*
 * Wraps a single MemberCardInfo; memberInfo is null until setMemberInfo supplies one.
 */
package com.ixrolix.dto.response.user;

/**
 * 会员卡响应信息
 */
public class MemberCardResponse {
	
	/**
	 * 会员卡信息
	 */
	private MemberCardInfo memberInfo;

	public MemberCardInfo getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(MemberCardInfo memberInfo) {
		this.memberInfo = memberInfo;
	}	
}
