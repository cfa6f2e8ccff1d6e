// Stand-in for the Aliyun push SDK (not served by any registry): created with new CloudPushService();
// binds the account locally and reports a device id made once per process.
package com.alibaba.sdk.android.push;

import java.util.UUID;

public class CloudPushService {
    private static final String DEVICE_ID = UUID.randomUUID().toString().replace("-", "");
    private String account;

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        callback.onSuccess(account);
    }

    public String getDeviceId() {
        return DEVICE_ID;
    }
}
