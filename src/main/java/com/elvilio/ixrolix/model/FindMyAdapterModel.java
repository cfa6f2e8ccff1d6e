/*
 * Carries the data for one adapter row as seventeen plain fields, each with one getter and one
 * setter and no logic, validation or defaults. The fields are independent of one another, so a
 * caller fills only the ones its row uses and the rest stay zero or null. Setters store list and
 * object references as passed, so later changes to the caller's lists show through this object.
 */
package com.elvilio.ixrolix.model;

import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.shop.ProductOfGift;
import com.ixrolix.dto.user.UserBaseInfo;
import com.ixrolix.dto.wish.WishGoodInfo;

import java.util.List;

/**
 * 发现（点赞，收到的愿望，我送的礼物）的adapter实体
 */

public class FindMyAdapterModel {
    private long id;
    private String title;
    private String videoUrl;
    private String videoImageUrl;
    /**
     * A plain int with no set of allowed values enforced here, so any range check belongs to the
     * code that reads it.
     */
    private int template;
    private long publishTime;
    /**
     * Kept as an int rather than a boolean, so readers compare numbers; nothing here limits it to
     * two values.
     */
    private int hasPraised;
    //点赞数
    private int praises;
    private int status;
    /**
     * Also an int flag, set on its own and not derived from the user field or any other field.
     */
    private int isMe;
    private UserBaseInfo user;
    private ShareInfo share;
    /**
     * Like publishTime and receiptTime, a long with no unit or epoch enforced here; it reads 0
     * until its setter runs.
     */
    private long presentTime;
    private long receiptTime;
    /**
     * Kept apart from user; the two UserBaseInfo references are set and read independently.
     */
    private UserBaseInfo receiptUser;
    private List<ProductOfGift> gitfGoods;
    private List<WishGoodInfo> wishGoods;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(int hasPraised) {
        this.hasPraised = hasPraised;
    }

    public int getPraises() {
        return praises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }

    public List<WishGoodInfo> getWishGoods() {
        return wishGoods;
    }

    public void setWishGoods(List<WishGoodInfo> wishGoods) {
        this.wishGoods = wishGoods;
    }

    public long getPresentTime() {
        return presentTime;
    }

    public void setPresentTime(long presentTime) {
        this.presentTime = presentTime;
    }

    public long getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(long receiptTime) {
        this.receiptTime = receiptTime;
    }

    public UserBaseInfo getReceiptUser() {
        return receiptUser;
    }

    public void setReceiptUser(UserBaseInfo receiptUser) {
        this.receiptUser = receiptUser;
    }

    public List<ProductOfGift> getGitfGoods() {
        return gitfGoods;
    }

    public void setGitfGoods(List<ProductOfGift> gitfGoods) {
        this.gitfGoods = gitfGoods;
    }
}
