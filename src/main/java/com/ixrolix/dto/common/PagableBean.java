/*
 * Paging state inherited by list responses such as ThemeGoodsBean and BlessingListResponse: an int
 * hasMore and an opaque pagable string, with no logic.
 */
package com.ixrolix.dto.common;

import java.io.Serializable;

public class PagableBean implements Serializable {
    private int hasMore;
    private String pagable;

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public String getPagable() {
        return pagable;
    }

    public void setPagable(String pagable) {
        this.pagable = pagable;
    }
}
