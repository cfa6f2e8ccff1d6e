/*
 * Groups a wish id, a wish good id, an isMe int, a SkuModel and a user record as plain fields with
 * getters and setters and no logic.
 */
package com.elvilio.ixrolix.model;

import com.ixrolix.dto.user.UserBaseInfo;

public class WishSkuModel {
    private long wishId;
    private int isMe;
    private SkuModel skuModel;
    /**
     * The explicit null matches the default an object field already gets, so it changes nothing at
     * runtime.
     */
    private UserBaseInfo userInfo = null;
    private long wishGoodId;

    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public SkuModel getSkuModel() {
        return skuModel;
    }

    public void setSkuModel(SkuModel skuModel) {
        this.skuModel = skuModel;
    }

    public UserBaseInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBaseInfo userInfo) {
        this.userInfo = userInfo;
    }

    public long getWishGoodId() {
        return wishGoodId;
    }

    public void setWishGoodId(long wishGoodId) {
        this.wishGoodId = wishGoodId;
    }
}
