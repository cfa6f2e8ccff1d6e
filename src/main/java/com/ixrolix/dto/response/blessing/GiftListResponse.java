/*
 * Wraps a list of gift entries as a single response object.
 */
package com.ixrolix.dto.response.blessing;

import java.util.List;

public class GiftListResponse {

    /**
     * Null until set; the setter keeps the caller's reference.
     */
    private List<GiftInfoResponse> giftList;

    public List<GiftInfoResponse> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GiftInfoResponse> giftList) {
        this.giftList = giftList;
    }
}
