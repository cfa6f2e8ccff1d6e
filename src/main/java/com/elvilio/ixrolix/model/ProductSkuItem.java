/*
 * Describes one SKU option with a long id, a display name, an extra URL and an int selected flag.
 */
package com.elvilio.ixrolix.model;

public class ProductSkuItem {
    private long id;
    private String name;
    private String extendUrl;
    /**
     * Selection is an int rather than a boolean. This class places no limit on its values.
     */
    private int selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtendUrl() {
        return extendUrl;
    }

    public void setExtendUrl(String extendUrl) {
        this.extendUrl = extendUrl;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
