/*
 * Parses the response string into the errorCode, status and message of a ClientSendCodeBean; here
 * status is read as a string.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.ClientSendCodeBean;

import org.json.JSONObject;

public class ClientSendCodeParser extends LetvNormalParser<ClientSendCodeBean> {

    @Override
    protected ClientSendCodeBean parse(String json) throws Exception {
        ClientSendCodeBean mClientSendCodeBean = new ClientSendCodeBean();
        JSONObject obj = new JSONObject(json);
        // These are org.json getters, which throw when a key is absent and so fail the whole
        // parse.
        mClientSendCodeBean.setErrorCode(obj.getInt("errorCode"));
        mClientSendCodeBean.setStatus(obj.getString("status"));
        mClientSendCodeBean.setMessage(obj.getString("message"));
        return mClientSendCodeBean;
    }

}
