/*
 * Holds only an int id, defaulting to 0; not Serializable.
 */
package com.ixrolix.dto.wish;

public class WishTemplate {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
