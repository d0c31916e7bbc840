/*
 * Any broadcast reaching this receiver re-binds the stored push token with the server, but only
 * when there is a network connection and a token exists. A successful reply overwrites the cached
 * user id, first bicycle id, body profile, avatar and nickname. The receiver then announces the
 * change with an in-process USER_UPDATE broadcast. An error reply either starts the app's re-login
 * flow or shows the server's message as a toast.
 */
package com.ralreren.app.bike.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.bean.BindPhoneResponse;
import com.ralreren.app.bike.bean.Meta;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.List;

public class NetWorkReceiver extends BroadcastReceiver {
    private static final String TAG = "NetWorkReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Both checks gate the request: with no connection or no stored token, nothing is sent and
        // the cached user data stays as it is.
        if(NetWorkUtil.isConnected(context)&&!TextUtils.isEmpty(AppData.getXgToken())){
            HttpHelper.bindPhone("0",AppData.getXgToken(), new HttpCallback<BindPhoneResponse>() {
                @Override
                protected void onSuccess(BindPhoneResponse data) {
                    if(data!=null){
                        AppData.setUserID(data.getId());
                        List<String> bicycleId = data.getBicycleId();
                        // Only the first bicycle id is kept; a null or empty list sets an empty
                        // string, so the previous id does not survive the update.
                        if(bicycleId!=null&&!bicycleId.isEmpty()){
                            AppData.setBicycleId(data.getBicycleId().get(0));
                        }else{
                             AppData.setBicycleId("");

                        }
                        User.set(data.getMeasureUnit(),data.getHeight(),data.getWeight(),data.getGender(),data.getBirthDay());
                        String url = data.getProfilePicture();
                        // A null avatar URL or nickname is stored as an empty string, so a missing
                        // value replaces the old one instead of leaving it in place.
                        if(url!=null){
                            AppData.setUserHead(url);
                        }else{
                            AppData.setUserHead("");
                        }
                        String nickName=data.getNickName();
                        if(nickName!=null){
                            AppData.setUserNick(nickName);
                        }else{
                            AppData.setUserNick("");
                        }
                        // The broadcast is sent only after every field has been written, so
                        // listeners read the new values.
                        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
                        Intent itt = new Intent();
                        itt.setAction("com.ralreren.app.bike.utils.USER_UPDATE");
                        lbm.sendBroadcast(itt);
                    }
                }
                @Override
                protected void onErrorResponse(Meta meta) {
                    // 2001 with an auth error type means the session expired
                    if (meta.getCode() == 2001 && !TextUtils.isEmpty(meta.getError_type()) && meta.getError_type().equals("UrlAuthException")) {
                        RalrerenBike.getInstance().sendRelogin();
                    }else {
                        // Every other error, including a 2001 code without that error type, is
                        // shown as text; a null message appears as "null" because of the string
                        // concatenation.
                        ToastUtil.showToast(UIUtils.getContext(), "" + meta.getError_message());
                    }
                }
            });
        }
    }
}
