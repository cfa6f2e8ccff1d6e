/*
 * Groups the blessing data, red packet data, blessing goods and share information returned for the
 * H5 page into one response, each part set and read separately.
 */
package com.ixrolix.dto.response.blessing;

import com.ixrolix.dto.common.share.ShareInfo;

/**
 *
 * Description: 逍遥阁H5页面分享信息响应
 */
public class ShareH5Response {

    /**
     * Any of these four parts may be null if the caller never sets it; the class does not require
     * them together.
     */
    private BlessH5Bean blessData;

    private RedPackH5Bean redPackData;

    private BlessGoodsH5Bean blessGoods;

    private ShareInfo share;

    public BlessH5Bean getBlessData() {
        return blessData;
    }

    public void setBlessData(BlessH5Bean blessData) {
        this.blessData = blessData;
    }

    public BlessGoodsH5Bean getBlessGoods() {
        return blessGoods;
    }

    public void setBlessGoods(BlessGoodsH5Bean blessGoods) {
        this.blessGoods = blessGoods;
    }

    public RedPackH5Bean getRedPackData() {
        return redPackData;
    }

    public void setRedPackData(RedPackH5Bean redPackData) {
        this.redPackData = redPackData;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }
}
