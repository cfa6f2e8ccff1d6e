// Stand-in for the WeChat SDK (not served by any registry): an answer handed to IWXAPIEventHandler.onResp
// (type 1 sign-in, 5 pay); errCode 0 is success, -2 user cancelled.
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public class BaseResp implements Serializable {
    public int errCode;
    public String errStr;
    public String transaction;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
