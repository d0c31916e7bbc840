/*
 * Read-only push content: an enable flag, an integer code and a device IMEI string.
 */
package com.ralreren.app.bike.bean;

/**
 * 信鸽推送消息的内容。
 */
public class XgMessage {

    private boolean enable;
    private int code;
    private String imei;

    public boolean isEnable() {
        return enable;
    }

    public int getCode() {
        return code;
    }

    public String getImei() {
        return imei;
    }
}
