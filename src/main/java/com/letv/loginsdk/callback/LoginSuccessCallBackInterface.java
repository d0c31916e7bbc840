/*
 * Callback given the login outcome state and the resulting bean.
 */
package com.letv.loginsdk.callback;

import com.letv.loginsdk.bean.LetvBaseBean;

public interface LoginSuccessCallBackInterface {

    void loginSuccessCallBack(LoginSuccessCallBack.LoginSuccessState mState, LetvBaseBean bean);
}
