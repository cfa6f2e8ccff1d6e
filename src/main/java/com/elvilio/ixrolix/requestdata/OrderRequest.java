/*
 * Asks for orders by an int type, with paging passed as a pagable String. Unlike RequestId, the
 * type here is an int.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

public class OrderRequest implements IRequestMainData {
    private int type;
    private String pagable;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPagable() {
        return pagable;
    }

    public void setPagable(String pagable) {
        this.pagable = pagable;
    }
}
