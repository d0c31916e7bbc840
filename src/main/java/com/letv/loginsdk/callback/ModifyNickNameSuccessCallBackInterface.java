/*
 * Callback given the rename outcome state, the new nickname and the uid.
 */
package com.letv.loginsdk.callback;

public interface ModifyNickNameSuccessCallBackInterface {

    void modifyNickNameSuccessCallBack(ModifyNickNameSuccessCallBack.ModifyNickNameSuccessState modifySuccessState, String nickname, String uid);
}
