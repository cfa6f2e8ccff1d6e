/*
 * Order detail view that extends OrderInfo, so it carries all of the order's inherited fields. It
 * adds an event list, a short address, share data, the receiving user, a return flag and two
 * optional ids.
 */
package com.ixrolix.dto.response.order;

import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.order.EventInfo;
import com.ixrolix.dto.order.OrderInfo;
import com.ixrolix.dto.user.UserAddressSimpleInfo;
import com.ixrolix.dto.user.UserBaseInfo;

import java.util.List;

public class OrderDetailResponse extends OrderInfo {
    private List<EventInfo> events;
    private UserAddressSimpleInfo addr;
    private ShareInfo share;
    private UserBaseInfo receiptUser;
    /**
     * The initializer sets this to 0, so an order whose flag is never set reads 0, not the value
     * the note describes.
     */
    private int returnFlag = 0;	//1老商品可申请退换货
    /**
     * giftId and wishId are boxed Long, so either may be null. Code that unboxes them to long must
     * check for null first, or it throws NullPointerException.
     */
    private Long giftId;
    private Long wishId;

    public List<EventInfo> getEvents() {
        return events;
    }

    public void setEvents(List<EventInfo> events) {
        this.events = events;
    }

    public UserAddressSimpleInfo getAddr() {
        return addr;
    }

    public void setAddr(UserAddressSimpleInfo addr) {
        this.addr = addr;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }

    public UserBaseInfo getReceiptUser() {
        return receiptUser;
    }

    public void setReceiptUser(UserBaseInfo receiptUser) {
        this.receiptUser = receiptUser;
    }

    public int getReturnFlag() {
        return returnFlag;
    }

    public void setReturnFlag(int returnFlag) {
        this.returnFlag = returnFlag;
    }

    public Long getGiftId() {
        return giftId;
    }

    public void setGiftId(Long giftId) {
        this.giftId = giftId;
    }

    public Long getWishId() {
        return wishId;
    }

    public void setWishId(Long wishId) {
        this.wishId = wishId;
    }
}
