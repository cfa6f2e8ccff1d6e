/*
 * Extends the gift info response with a single boolean select flag, which stays false until
 * setSelect is called.
 */
package com.elvilio.ixrolix.fatherday.model;

import com.ixrolix.dto.response.blessing.GiftInfoResponse;

public class FatherGiftInfoModel extends GiftInfoResponse {
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
