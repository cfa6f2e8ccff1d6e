/*
 * Pairs a user's base information with exhibition information and a flag about the viewer, as a
 * serializable holder with no logic of its own.
 */
package com.ixrolix.dto.discover;

import com.ixrolix.dto.user.UserBaseInfo;

import java.io.Serializable;

/**
 *
 * Description: 展会用户信息
 */
public class ExpoUserBean implements Serializable{

    private UserBaseInfo user;

    private ExpoInfo expo;

    /**
     * An int flag rather than a boolean; it is 0 until set, and nothing here limits it to
     * particular values.
     */
    private int isMe;

    public UserBaseInfo getUser() {
        return user;
    }

    public void setUser(UserBaseInfo user) {
        this.user = user;
    }

    public ExpoInfo getExpo() {
        return expo;
    }

    public void setExpo(ExpoInfo expo) {
        this.expo = expo;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }
}
