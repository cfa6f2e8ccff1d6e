/*
 * Holds a member card's points, points image, card mark and type; MemberCardResponse wraps one as
 * memberInfo.
 */
package com.ixrolix.dto.response.user;

/**
 * 会员卡信息，可用于数据传递
 * 类全路径 com.ixrolix.dto.response.user.MemberCardInfo<br>
 */
public class MemberCardInfo {

	/**
	 * 积分
	 */
	private Long integral;
	
	/**
	 * 积分图片
	 */
	private String inteImage;
	
	/**
	 * 会员卡标志
	 */
	private String cardUrl;
	
	/**
	 * 会员卡类型
	 */
	private int type;

	/**
	 * Boxed Long, so it stays null until setIntegral is called, unlike the int type field which
	 * defaults to 0.
	 */
	public Long getIntegral() {
		return integral;
	}

	public void setIntegral(Long integral) {
		this.integral = integral;
	}

	public String getInteImage() {
		return inteImage;
	}

	public void setInteImage(String inteImage) {
		this.inteImage = inteImage;
	}

	public String getCardUrl() {
		return cardUrl;
	}

	public void setCardUrl(String cardUrl) {
		this.cardUrl = cardUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
