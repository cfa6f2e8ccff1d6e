/*
 * A key string with a list of image URL strings; the list is stored as given, not copied.
 */
package com.ixrolix.dto.shop;

import java.util.List;

public class SkuImage {
	private String key;
	private List<String> images;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}
