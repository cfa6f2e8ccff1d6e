/*
 * Serializable trio of strings, a title, a description and an image URL, each set and read through
 * plain accessors without any checks.
 */
package com.ixrolix.dto.wish;

import java.io.Serializable;

public class WishTip implements Serializable {
	private String title;
	private String description;
	private String imageUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
