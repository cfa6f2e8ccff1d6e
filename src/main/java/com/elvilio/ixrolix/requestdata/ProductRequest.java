/*
 * Request data for a product list: a boxed Long typeId, which can be null, plus pagable and qWord
 * strings. The one-argument constructor sets only typeId; the other two stay null until their
 * setters run.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

/**
 * 产品列表的Request对象
 */

public class ProductRequest implements IRequestMainData {
    private Long typeId;
    private String pagable;
    private String qWord;
    public ProductRequest()
    {

    }

    public ProductRequest(Long typeId) {
        this.typeId = typeId;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getPagable() {
        return pagable;
    }

    public void setPagable(String pagable) {
        this.pagable = pagable;
    }

    public String getqWord() {
        return qWord;
    }

    public void setqWord(String qWord) {
        this.qWord = qWord;
    }
}
