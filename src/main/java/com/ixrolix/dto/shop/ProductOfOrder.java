/*
 * Product line for order creation: ProductInfo plus a quantity and the chosen spec list. num is a
 * primitive int, so unset it reads 0.
 */
package com.ixrolix.dto.shop;

import java.util.List;

/**
 * 创建订单 商品信息
 * 类全路径 com.ixrolix.dto.shop.ProductOfOrder<br>
 */
public class ProductOfOrder extends ProductInfo {

	/**
	 * 数量 
	 */
	private int num;
	
	/**
	 * 商品规格 
	 */
	private List<ProductSkuTip> skuTip;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public List<ProductSkuTip> getSkuTip() {
		return skuTip;
	}

	public void setSkuTip(List<ProductSkuTip> skuTip) {
		this.skuTip = skuTip;
	}
}
