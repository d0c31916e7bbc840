/*
 * Copies three string fields, reg, resetpwd and cibn_s_num, from the response data into a
 * MessageChannelBean, one setter per key.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.MessageChannelBean;

import org.json.JSONObject;

/** 本类描述： 获取短信通道 */
public class MessageChannelParser extends LetvMasterParser<MessageChannelBean> {
    @Override
    protected MessageChannelBean parse(JSONObject data) throws Exception {
        MessageChannelBean messageChannelBean = new MessageChannelBean();
        messageChannelBean.setReg(getString(data,"reg"));
        messageChannelBean.setResetpwd(getString(data,"resetpwd"));
        messageChannelBean.setCibn_s_num(getString(data,"cibn_s_num"));
        return messageChannelBean;
    }
}
