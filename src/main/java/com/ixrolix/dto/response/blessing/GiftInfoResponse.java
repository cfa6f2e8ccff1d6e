/*
 * One gift product: a skuId and spuId, a name, an image url and a price, with plain accessors.
 */
package com.ixrolix.dto.response.blessing;

public class GiftInfoResponse {
    /**
     * skuId and spuId are two separate long ids, and nothing here ties one to the other.
     */
    private long skuId;
    private long spuId;
    private String name;
    private String imageUrl;
    /**
     * Primitive long, so an unset price reads as 0.
     */
    private long price;

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public long getSpuId() {
        return spuId;
    }

    public void setSpuId(long spuId) {
        this.spuId = spuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
