/*
 * Copies the url field into a GetverificationBean with org.json getString, which throws instead of
 * giving a default when url is absent.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.GetverificationBean;

import org.json.JSONObject;

public class GetverificationParser extends LetvMasterParser<GetverificationBean> {
    public GetverificationParser() {
    }

    @Override
    protected GetverificationBean parse(JSONObject data) throws Exception {
        GetverificationBean mGetverificationBean = new GetverificationBean();
        mGetverificationBean.setUrl(data.getString("url"));
        return mGetverificationBean;
    }
}
