/*
 * Serializable holder of one ShareInfo, which stays null until set; serializing it also writes
 * that ShareInfo.
 */
package com.ixrolix.dto.present;

import com.ixrolix.dto.common.share.ShareInfo;

import java.io.Serializable;

public class GiftInfo implements Serializable {
    private ShareInfo share;

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }
}
