/*
 * Return-eligibility flags with codes 0 to 2.
 */
package com.ixrolix.dto.shop;

/**
 * 退货标识
 * 类全路径 com.ixrolix.dto.shop.ReturnFlag<br>
 */
public enum ReturnFlag {
	
	不可退货(0),
	可直接退货(1),
	可退货(2);
	
	private Integer code;
	
	ReturnFlag(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return this.code.intValue();
	}
	
	/**
	 * Scans values(): getByCode(2) gives the third constant; unmatched codes like 5 give null.
	 */
	public static ReturnFlag getByCode(int code) {
		for (ReturnFlag flag : ReturnFlag.values()) {
			if (flag.code == code) {
				return flag;
			}
		}
		return null;
	}
}
