/*
 * Request model holding one id string. It implements IRequestMainData like the other request
 * models in this package.
 */
package com.elvilio.ixrolix.fatherday.model;

import com.elvilio.ixrolix.service.IRequestMainData;

public class BlessIdRequest implements IRequestMainData {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
