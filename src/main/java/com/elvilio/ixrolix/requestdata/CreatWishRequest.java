/*
 * Describes a new wish with a template, a title, a video reference and a list of goods, each given
 * by a product id and SKU ids.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

import java.util.List;

public class CreatWishRequest implements IRequestMainData {
    private String template;
    private String title;
    private String video;
    /**
     * Inside this class, Goods means the nested type declared below, not requestdata.Goods. Its
     * entries carry only id and sku, with no num.
     */
    private List<Goods> goods;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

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

    public List<Goods> getGoods() {
        return goods;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing CreatWishRequest and
     * is created as outer.new Goods().
     */
    public class Goods {
        private long id;
        private long[] sku;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long[] getSku() {
            return sku;
        }

        public void setSku(long[] sku) {
            this.sku = sku;
        }
    }
}
