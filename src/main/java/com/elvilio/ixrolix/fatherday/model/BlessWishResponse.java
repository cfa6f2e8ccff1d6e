/*
 * Response model pairing a numeric id with a ShareInfo object, both exposed through plain getters
 * and setters.
 */
package com.elvilio.ixrolix.fatherday.model;

import com.ixrolix.dto.common.share.ShareInfo;

public class BlessWishResponse {
    private long id;
    private ShareInfo share;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }
}
