/*
 * ProductSkuItem with a selected flag and a customization link that, when non-empty, routes to
 * customization entry.
 */
package com.ixrolix.dto.shop;

/**
 * 选中的商品sku信息
 * 类全路径 com.ixrolix.dto.shop.ProductSkuItemOfSelect<br>
 */
public class ProductSkuItemOfSelect extends ProductSkuItem {

	/**
	 * 是否是当前选中的规格（0为未选中，1为选中，默认为0） 
	 */
	private int selected;
	
	/**
	 * 定制信息url 不为空需跳转定制信息填写
	 */
	private String extendUrl = "";


	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	/**
	 * Defaults to an empty string rather than null.
	 */
	public String getExtendUrl() {
		return extendUrl;
	}

	public void setExtendUrl(String extendUrl) {
		this.extendUrl = extendUrl;
	}
}
