/*
 * A no-op nickname callback meant to be subclassed. The override receives the
 * MODIFYNICKNAMESUCCESS state, the new nickname and the user's uid.
 */
package com.letv.loginsdk.callback;

/**
 * 修改昵称成功回调，返回新昵称和uid
 */

public class ModifyNickNameSuccessCallBack implements ModifyNickNameSuccessCallBackInterface {
    public enum ModifyNickNameSuccessState{
        MODIFYNICKNAMESUCCESS
    }

    /**
     *
     * @param modifySuccessState
     * @param nickname  修改之后的昵称
     * @param uid 用户uid
     */
    @Override
    public void modifyNickNameSuccessCallBack(ModifyNickNameSuccessState modifySuccessState, String nickname, String uid) {

    }
}
