/*
 * A general request body with twenty-two optional String fields. They cover ids for many kinds of
 * record, paging, a comment and its type, a read type, profile data and shipping details. Each
 * field reads null until set, and no field depends on another. Every field is a String, including
 * ids that other request types hold as longs.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

public class RequestId implements IRequestMainData {
    /**
     * id is the general target. The specific id fields next to it are independent, and nothing
     * here links them or checks that only one is set.
     */
    private String id;
    /**
     * The accessors are getpId and setpId, with a lowercase p. Renaming them changes the property
     * name that bean-based tools see.
     */
    private String pId;
    private String userId;
    private String goodId;
    private String skuId;
    private String orderId;
    private String giftId;
    private String cardId;
    private String expoId;
    private String areaId;
    /**
     * type is a String here, while OrderRequest holds its type as an int.
     */
    private String type;
    private String flag;
    private String source;
    /**
     * pagable has the same name as the paging field in OrderRequest and PagerRequest. It is passed
     * through as plain text.
     */
    private String pagable;
    private String comment;
    /**
     * commentType and readType are free-form Strings. This class does not check them against a
     * fixed set.
     */
    private String commentType;
    private String readType;
    /**
     * nickName and headImgUrl have the same names as fields in UserInfoResponse, unlike the
     * all-lowercase nickname and headimgurl in WeiXinInfoResponse.
     */
    private String nickName;
    /**
     * sex is a String, the same type as in WeiXinInfoResponse.
     */
    private String sex;
    private String headImgUrl;
    /**
     * express and billNo are separate Strings with no format check. Setting one does not require
     * the other.
     */
    private String express;
    private String billNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getExpoId() {
        return expoId;
    }

    public void setExpoId(String expoId) {
        this.expoId = expoId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPagable() {
        return pagable;
    }

    public void setPagable(String pagable) {
        this.pagable = pagable;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getReadType() {
        return readType;
    }

    public void setReadType(String readType) {
        this.readType = readType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
}
