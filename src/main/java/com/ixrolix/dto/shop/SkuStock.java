/*
 * Holds a single int num, defaulting to 0, with no bounds.
 */
package com.ixrolix.dto.shop;

public class SkuStock {
	private int num;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
