// Stand-in for iFlytek's speech SDK (MSC, a download with native code, not served): the init callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
