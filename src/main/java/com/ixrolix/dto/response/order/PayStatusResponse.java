/*
 * Pairs an int payStatus code with an optional ShareInfo; when unset, payStatus reads as 0 and
 * share as null.
 */
package com.ixrolix.dto.response.order;

import com.ixrolix.dto.common.share.ShareInfo;

public class PayStatusResponse {
    private int payStatus;
    private ShareInfo share;

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }
}
