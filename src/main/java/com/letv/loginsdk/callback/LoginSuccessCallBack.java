/*
 * A no-op login callback meant to be subclassed. The override receives the LOGINSUCCESS state and
 * the logged-in user as a LetvBaseBean.
 */
package com.letv.loginsdk.callback;

import com.letv.loginsdk.bean.LetvBaseBean;

/**
 * 登录成功回调，接入方覆写以获取登录结果
 */

public class LoginSuccessCallBack implements LoginSuccessCallBackInterface {
    public enum LoginSuccessState{
        LOGINSUCCESS
    }

    @Override
    public void loginSuccessCallBack(LoginSuccessState mState, LetvBaseBean bean) {
    }
}
