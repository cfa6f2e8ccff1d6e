/*
 * Returns the ID of a newly created blessing together with its share information; it is a plain
 * holder and, unlike some sibling DTOs, does not implement Serializable.
 */
package com.ixrolix.dto.response.blessing;

import com.ixrolix.dto.common.share.ShareInfo;

/**
 *
 * Description: 创建祝福语响应
 */
public class BlessAddResponse {

    // 祝福语ID
    private Long id;

    // 祝福语分享信息
    private ShareInfo share;

    /**
     * Boxed Long, so this returns null when no ID was set.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }
}
