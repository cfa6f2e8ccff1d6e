/*
 * Holds the fields of a gift-sending request as getter/setter pairs. When it is passed to
 * OkHttpClientManager.postAsyn, Jackson serializes it through its getters into JSON properties
 * named title, video, myName, myPhone, goods and memo.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

import java.util.List;

public class SendGiftRequest implements IRequestMainData {
    private String title;
    private String video;
    private String myName;
    private String myPhone;
    /**
     * List of Goods entries, written as a JSON array. A null list is written as JSON null, not as
     * an empty array, because the mapper leaves default inclusion unchanged.
     */
    private List<Goods> goods;
    private String memo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getMyName() {
        return myName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public String getMyPhone() {
        return myPhone;
    }

    public void setMyPhone(String myPhone) {
        this.myPhone = myPhone;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
