/*
 * ProductInfo plus favorite state and a subcategory tip image; items of ProductTypeGoodsResponse
 * and UserFavoriteResponse.
 */
package com.ixrolix.dto.shop;

/**
 * 商品收藏信息
 * 类全路径 com.ixrolix.dto.shop.ProductOfFav<br>
 */
public class ProductOfFav extends ProductInfo {

	/**
	 * 是否被收藏（0：未收藏；1：已收藏） 
	 */
	private int isFavorite;
		
	/**
	 * 商品小分类的小标
	 */
	private String typeTipImageUrl;

	/**
	 * An int flag, so a freshly built instance reads 0 until setIsFavorite runs.
	 */
	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getTypeTipImageUrl() {
		return typeTipImageUrl;
	}

	public void setTypeTipImageUrl(String typeTipImageUrl) {
		this.typeTipImageUrl = typeTipImageUrl;
	}	
}
