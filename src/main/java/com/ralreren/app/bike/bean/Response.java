/*
 * Generic envelope that pairs a Meta header with a payload of type T; both are read-only.
 */
package com.ralreren.app.bike.bean;

/**
 * 服务器返回的外层结构：{"meta": {...}, "data": ...}
 */
public class Response<T> {

    private Meta meta;
    private T data;

    public Meta getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }
}
