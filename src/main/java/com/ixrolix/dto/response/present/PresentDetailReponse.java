/*
 * Detail view of one gift that extends BaseGiftData. It adds present and receipt times, a praise
 * count and praised flag, share info, a status, goods, the giving and receiving users, an address
 * and a return flag. Every accessor reads or writes its field directly, so the codes in status,
 * hasPraised, isMe and returnFlag are kept only by the code that fills the object. Because
 * praises, hasPraised, status and isMe are primitives, they read 0 when left unset.
 */
package com.ixrolix.dto.response.present;

import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.discover.BaseGiftData;
import com.ixrolix.dto.shop.ProductOfGift;
import com.ixrolix.dto.user.UserBaseInfo;
import com.ixrolix.dto.wish.WishAddress;

import java.util.List;

public class PresentDetailReponse extends BaseGiftData {

    /**
     * Both times are boxed Long and can be left null, unlike the primitive counters and flags,
     * which default to 0.
     */
    private Long presentTime;
    private Long receiptTime;
    //点赞总数
    private long praises;
    //是否点过赞，1为已赞，0为未赞
    private int hasPraised;
    private ShareInfo share;
    //礼物状态，待领取：1 确认收货：2
    private int status;
    /**
     * The goods list is held by reference, and nothing here tells a null list apart from an empty
     * one.
     */
    private List<ProductOfGift> goods;
    /**
     * This flag is an int, not a boolean, and it defaults to 0, so an unset value never reads as
     * 1.
     */
    private int isMe;//是否是本人 ，1是
    /**
     * user and receiptUser have the same type, so a mixed-up setter call still compiles; only the
     * field name separates giver from receiver.
     */
    private UserBaseInfo user;
    private UserBaseInfo receiptUser;
    private WishAddress addr;

    /**
     * The initializer sets this to 0, so a detail whose flag is never set reports the first case
     * in the note, not either negative code.
     */
    private int returnFlag = 0;//0：能退换货 -1 不能退跳老商品 -2 不能退跳新商品

    public Long getPresentTime() {
        return presentTime;
    }

    public void setPresentTime(Long presentTime) {
        this.presentTime = presentTime;
    }

    public Long getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(Long receiptTime) {
        this.receiptTime = receiptTime;
    }

    public int getHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(int hasPraised) {
        this.hasPraised = hasPraised;
    }

    public long getPraises() {
        return praises;
    }

    public void setPraises(long praises) {
        this.praises = praises;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ProductOfGift> getGoods() {
        return goods;
    }

    public void setGoods(List<ProductOfGift> goods) {
        this.goods = goods;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public UserBaseInfo getUser() {
        return user;
    }

    public void setUser(UserBaseInfo user) {
        this.user = user;
    }

    public UserBaseInfo getReceiptUser() {
        return receiptUser;
    }

    public void setReceiptUser(UserBaseInfo receiptUser) {
        this.receiptUser = receiptUser;
    }

    public WishAddress getAddr() {
        return addr;
    }

    public void setAddr(WishAddress addr) {
        this.addr = addr;
    }

    public int getReturnFlag() {
        return returnFlag;
    }

    public void setReturnFlag(int returnFlag) {
        this.returnFlag = returnFlag;
    }
}
