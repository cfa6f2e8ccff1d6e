/*
 * Base product record extended by ProductOfGift, ProductOfWish and WishGoodDetailResponse, each of
 * which inherits these five fields and their accessors.
 */
package com.ixrolix.dto.shop;

import java.io.Serializable;

public class ProductInfo implements Serializable {
	private long id;
	private String name;
	private String imageUrl;
	private long price;
	/**
	 * Boxed Double, unlike the long price, so it may be null; callers unboxing it need a null
	 * check first.
	 */
	private Double disPrice;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public Double getDisPrice() {
		return disPrice;
	}

	public void setDisPrice(Double disPrice) {
		this.disPrice = disPrice;
	}
}
