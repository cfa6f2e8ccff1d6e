/*
 * Names an item by a String id and an int type, plus an op string that picks the action.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

public class PraiseRequest implements IRequestMainData {
    private String itemId;
    private int itemType;
    /**
     * op is free text. This class does not define which values it accepts.
     */
    private String op;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }
}
