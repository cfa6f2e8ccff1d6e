/*
 * Holds four image strings as plain fields, each with a getter and setter and null until set; the
 * class does no loading or checking of them.
 */
package com.elvilio.ixrolix.model;

public class RedPackageModel {
    private String redBagImage;
    private String headImage;
    private String bottomImage;
    /**
     * Unlike the other three fields this name starts with capitals, and its accessors getQRImage
     * and setQRImage follow that spelling.
     */
    private String QRImage;

    public String getRedBagImage() {
        return redBagImage;
    }

    public void setRedBagImage(String redBagImage) {
        this.redBagImage = redBagImage;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getBottomImage() {
        return bottomImage;
    }

    public void setBottomImage(String bottomImage) {
        this.bottomImage = bottomImage;
    }

    public String getQRImage() {
        return QRImage;
    }

    public void setQRImage(String QRImage) {
        this.QRImage = QRImage;
    }
}
