/*
 * Holds the outcome of opening a red package: an int status, a long amount, description text and
 * an image reference.
 */
package com.elvilio.ixrolix.model;

public class OpenRedPackageModel {
    /**
     * This class does not interpret the status values.
     */
    private int status;
    /**
     * The amount is a long, so any unit or scaling is left to the code that reads it.
     */
    private long redBagPrice;
    private String desc;
    private String returnImage;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRedBagPrice() {
        return redBagPrice;
    }

    public void setRedBagPrice(long redBagPrice) {
        this.redBagPrice = redBagPrice;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getReturnImage() {
        return returnImage;
    }

    public void setReturnImage(String returnImage) {
        this.returnImage = returnImage;
    }
}
