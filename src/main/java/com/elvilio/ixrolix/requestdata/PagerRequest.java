/*
 * Pairs a String id with paging text in pagable. Both are plain Strings and nothing here parses
 * them.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

public class PagerRequest implements IRequestMainData {
    private String id;
    private String pagable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPagable() {
        return pagable;
    }

    public void setPagable(String pagable) {
        this.pagable = pagable;
    }
}
