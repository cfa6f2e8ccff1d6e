/*
 * ProductInfo plus a wishGoodId, an int status and a long finishTime, all primitives defaulting to
 * 0.
 */
package com.ixrolix.dto.shop;

public class ProductOfWish extends ProductInfo {
	private long wishGoodId;
	private int status;
	/**
	 * A long with no unit fixed here; 0 on a fresh instance.
	 */
	private long finishTime;

	public long getWishGoodId() {
		return wishGoodId;
	}

	public void setWishGoodId(long wishGoodId) {
		this.wishGoodId = wishGoodId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}
}
