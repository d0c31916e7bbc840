/*
 * Status part of a server reply; compare getCode() with CODE_OK to tell success, and read
 * error_type and error_message otherwise.
 */
package com.ralreren.app.bike.bean;

/**
 * 服务器返回的状态：code 200 为成功，其它为错误（2001 + UrlAuthException 为登录失效）。
 */
public class Meta {

    public static final int CODE_OK = 200;

    private int code;
    private String error_type;
    private String error_message;

    public int getCode() {
        return code;
    }

    public String getError_type() {
        return error_type;
    }

    public String getError_message() {
        return error_message;
    }
}
