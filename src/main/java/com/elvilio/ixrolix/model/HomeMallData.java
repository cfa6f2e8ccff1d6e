/*
 * Holds a home mall payload made of three sections of the same shape plus a flat product list.
 * Each section has a header image URL and a list of items, and each item has an id and an image.
 * Each product has an id, an image, a type tip image, a price and a favorite flag. The nested
 * types are static, so they can be built without an enclosing HomeMallData.
 */
package com.elvilio.ixrolix.model;

import java.util.List;

public class HomeMallData {
    /**
     * The three sections share one type and differ only by the number in their names.
     */
    private SectionBean section1;
    private SectionBean section2;
    private SectionBean section3;
    /**
     * Getters and setters pass the lists by reference. A list that was never set reads as null,
     * not empty.
     */
    private List<OtherProductListBean> otherProductList;

    public SectionBean getSection1() {
        return section1;
    }

    public void setSection1(SectionBean section1) {
        this.section1 = section1;
    }

    public SectionBean getSection2() {
        return section2;
    }

    public void setSection2(SectionBean section2) {
        this.section2 = section2;
    }

    public SectionBean getSection3() {
        return section3;
    }

    public void setSection3(SectionBean section3) {
        this.section3 = section3;
    }

    public List<OtherProductListBean> getOtherProductList() {
        return otherProductList;
    }

    public void setOtherProductList(List<OtherProductListBean> otherProductList) {
        this.otherProductList = otherProductList;
    }

    public static class SectionBean {
        private String headerImageUrl;
        private List<ItemListBean> itemList;

        public String getHeaderImageUrl() {
            return headerImageUrl;
        }

        public void setHeaderImageUrl(String headerImageUrl) {
            this.headerImageUrl = headerImageUrl;
        }

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemListBean> itemList) {
            this.itemList = itemList;
        }
    }

    public static class ItemListBean {
        /**
         * Item ids are Strings here, while OtherProductListBean ids are longs.
         */
        private String id;
        private String itemImage;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getItemImage() {
            return itemImage;
        }

        public void setItemImage(String itemImage) {
            this.itemImage = itemImage;
        }
    }

    public static class OtherProductListBean {
        private long id;
        private String imageUrl;
        private String typeTipImageUrl;
        /**
         * The price is stored as a long. This class does not apply any unit or scaling.
         */
        private long price;
        /**
         * The favorite flag is an int, not a boolean, and its values are not checked here.
         */
        private int isFavorite;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTypeTipImageUrl() {
            return typeTipImageUrl;
        }

        public void setTypeTipImageUrl(String typeTipImageUrl) {
            this.typeTipImageUrl = typeTipImageUrl;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public int getIsFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(int isFavorite) {
            this.isFavorite = isFavorite;
        }
    }
}
