/*
 * Request data with a single int source; the empty constructor leaves it at 0, so any other value
 * needs setSource or the int constructor.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

/**
 * 产品类型的Request对象
 */

public class ProductTypesRequest implements IRequestMainData {
    private int source;

    public ProductTypesRequest(int source) {
        this.source = source;
    }

    public ProductTypesRequest() {

    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }


}
