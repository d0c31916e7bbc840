/*
 * A process-wide singleton that passes a changed nickname and its uid to one registered callback.
 * Register it with setmCallBack; callBack then delivers MODIFYNICKNAMESUCCESS with both values.
 * With no callback set, callBack does nothing. Nothing here clears the callback, so it stays until
 * it is replaced.
 */
package com.letv.loginsdk.callback;

/**
 * 修改昵称成功后，将新昵称和uid分发给已设置的回调
 */

public class ModifyNickNameSuccess {
    /**
     * Double-checked locking in getInstance on this volatile field gives one shared instance
     * across threads.
     */
    private volatile static ModifyNickNameSuccess mModifyNickNameSuccess = null;
    private ModifyNickNameSuccessCallBack mCallBack;

    private ModifyNickNameSuccess() {
    }

    public static ModifyNickNameSuccess getInstance() {
        if (mModifyNickNameSuccess == null) {
            synchronized (ModifyNickNameSuccess.class) {
                if (mModifyNickNameSuccess == null) {
                    mModifyNickNameSuccess = new ModifyNickNameSuccess();
                }
            }
        }
        return mModifyNickNameSuccess;
    }


    public ModifyNickNameSuccessCallBack getmCallBack() {
        return mCallBack;
    }

    public void setmCallBack(ModifyNickNameSuccessCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void callBack(String nickname, String uid) {
        // The callback is read once into a local. The null check and the call then use the same
        // object even if setmCallBack runs in between.
        ModifyNickNameSuccessCallBack mModifyNickNameSuccessCallBack = ModifyNickNameSuccess.getInstance().getmCallBack();
        if (mModifyNickNameSuccessCallBack != null) {
            mModifyNickNameSuccessCallBack.modifyNickNameSuccessCallBack(ModifyNickNameSuccessCallBack.ModifyNickNameSuccessState.MODIFYNICKNAMESUCCESS,
                    nickname,uid);
        }
    }

}
