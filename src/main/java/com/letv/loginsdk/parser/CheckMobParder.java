/*
 * Copies the result field of the response data, read as a string, into a ChechMobBean; no other
 * field is read.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.ChechMobBean;

import org.json.JSONObject;

/** 本类描述： 检测手机号是否已经注册 */
public class CheckMobParder extends LetvMasterParser<ChechMobBean> {
    private final String RESULT = "result";

    public CheckMobParder() {
    }

    @Override
    public ChechMobBean parse(JSONObject data) throws Exception {
        ChechMobBean cb = new ChechMobBean();
        cb.setResult(getString(data, RESULT));
        return cb;
    }
}
