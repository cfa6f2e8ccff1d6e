/*
 * Groups the blessing data, red packet data, blessing goods and share information for the app-side
 * share response; unlike ShareH5Response it uses the non-H5 beans.
 */
package com.ixrolix.dto.response.blessing;

import com.ixrolix.dto.common.share.ShareInfo;

/**
 *
 * Description: 逍遥阁分享信息响应
 */
public class ShareResponse {

    /**
     * Each part is optional here; a part that is never set is returned as null.
     */
    private BlessBean blessData;

    private RedPackBean redPackData;

    private BlessGoodsBean blessGoods;

    private ShareInfo share;

    public BlessBean getBlessData() {
        return blessData;
    }

    public void setBlessData(BlessBean blessData) {
        this.blessData = blessData;
    }

    public BlessGoodsBean getBlessGoods() {
        return blessGoods;
    }

    public void setBlessGoods(BlessGoodsBean blessGoods) {
        this.blessGoods = blessGoods;
    }

    public RedPackBean getRedPackData() {
        return redPackData;
    }

    public void setRedPackData(RedPackBean redPackData) {
        this.redPackData = redPackData;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }
}
