/*
 * ProductInfo plus an int num; nothing here bounds num.
 */
package com.ixrolix.dto.shop;

public class ProductOfGift extends ProductInfo {
	private int num;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
