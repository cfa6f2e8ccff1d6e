/*
 * UserAddressSimpleInfo plus a long id, an int isDefault and a long areaId; Serializable through
 * its parent.
 */
package com.ixrolix.dto.user;

public class UserAddressInfo extends UserAddressSimpleInfo {
	private long id;
	/**
	 * An int, so nothing here limits it to two values.
	 */
	private int isDefault;
	private long areaId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public long getAreaId() {
		return areaId;
	}

	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}
}
