package com.ralreren.app.bike.bean;

/**
 * 上传到服务器的请求体的基类。
 */
public class AccessToken {
}
