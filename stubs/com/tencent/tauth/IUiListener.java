// Stand-in for the Tencent QQ SDK (not served here): plain, only the members the login SDK calls.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
