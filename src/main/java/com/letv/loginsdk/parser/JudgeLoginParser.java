/*
 * Stores the response's result field, read as a string, as the uid of a JudgeLoginBean; no other
 * field is read.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.JudgeLoginBean;

import org.json.JSONObject;

public class JudgeLoginParser extends LetvMasterParser<JudgeLoginBean> {
    public JudgeLoginParser() {
    }

    @Override
    protected JudgeLoginBean parse(JSONObject data) throws Exception {
        JudgeLoginBean mJudgeLoginBean = new JudgeLoginBean();
        mJudgeLoginBean.setUid(getString(data, "result"));
        return mJudgeLoginBean;
    }
}
