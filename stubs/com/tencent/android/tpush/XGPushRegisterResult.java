// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served): the device token
// handed to the app's receiver after registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
