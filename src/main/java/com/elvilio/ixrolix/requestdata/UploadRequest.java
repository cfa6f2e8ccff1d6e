/*
 * Carries a type string; the multipart upload in OkHttpClientManager sends its JSON as the
 * "request" form part.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

public class UploadRequest implements IRequestMainData {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
