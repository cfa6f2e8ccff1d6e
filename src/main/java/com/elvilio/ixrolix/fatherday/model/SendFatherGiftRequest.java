/*
 * Request model for sending goods: an address id, a bless id and the list of Goods items. Each is
 * a plain bean property, and the class implements IRequestMainData like the package's other
 * requests.
 */
package com.elvilio.ixrolix.fatherday.model;

import com.elvilio.ixrolix.requestdata.Goods;
import com.elvilio.ixrolix.service.IRequestMainData;

import java.util.List;

public class SendFatherGiftRequest implements IRequestMainData {
    private String addrId;
    private String blessId;
    private List<Goods> goods;

    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public String getBlessId() {
        return blessId;
    }

    public void setBlessId(String blessId) {
        this.blessId = blessId;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }
}
