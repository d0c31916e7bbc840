/*
 * Reads the apiurl value from a result object into an AcodeBean. canParse accepts any input and
 * only logs it. Before parse runs, getData wraps the raw response string in a new JSON object
 * under the apiurl key.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.AcodeBean;
import com.letv.loginsdk.utils.LogInfo;

import org.json.JSONObject;

/** 本类描述： 解析接口获取Amodele */
public class AbeanParser extends LetvMobileParser<AcodeBean> {
    private final String API_URL = "apiurl";

    public AbeanParser() {
    }

    @Override
    public AcodeBean parse(JSONObject data) throws Exception {
        AcodeBean acodeBean = new AcodeBean();
        JSONObject mObj = getJSONObject(data, "result");
        if (mObj != null) {
            // mApiUrl is left unset when no result object is found.
            acodeBean.mApiUrl = getString(mObj, API_URL);
        }
        return acodeBean;
    }

    @Override
    protected boolean canParse(String mLetvString) {
        //解析前的判断，此处return true，对获得数据不做约束
        LogInfo.log("AbeanParser data == " + mLetvString);
        return true;
    }

    @Override
    protected JSONObject getData(String mLetvString) throws Exception {
        LogInfo.log("AbeanParser data == " + mLetvString);
        JSONObject result = new JSONObject();
        result.put(API_URL, mLetvString);
        return result;
    }
}
