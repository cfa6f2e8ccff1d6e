/*
 * Holds one user entry linked to a gift: a long id, a name, a nickname, a head image and a long
 * finishTime.
 */
package com.elvilio.ixrolix.model;

public class SendGiftUserInfo {
    private long id;
    private String name;
    private String nickName;
    private String headImage;
    /**
     * finishTime is a raw long. This class does not fix its unit or its starting point.
     */
    private long finishTime;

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }
}
