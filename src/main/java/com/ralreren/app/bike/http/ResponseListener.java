/*
 * Captures the concrete data type T when the listener is constructed, so the caller can parse the
 * body as Response<T>. It then routes the parsed result into onSuccess or onError, and a failed
 * request into onFinish alone.
 */
package com.ralreren.app.bike.http;

import com.google.gson.reflect.TypeToken;
import com.ralreren.app.bike.bean.Meta;
import com.ralreren.app.bike.bean.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;

/**
 * ApiHelper 的回调（旧版，Volley），在主线程调用：meta.code 为 200 时 onSuccess(data)，
 * 否则 onError(meta)；请求失败时 onErrorResponse(error)；最后都调用 onFinish()。
 */
public abstract class ResponseListener<T> implements Listener<Response<T>> {

    private final Type mType;

    public ResponseListener() {
        // This works only for a direct subclass that names T, for example new
        // ResponseListener<List<Meta>>() {}. A raw subclass makes getGenericSuperclass() return a
        // plain Class, and the cast throws ClassCastException.
        Type dataType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // With T = List<Meta>, mType becomes Response<List<Meta>>. getType() hands this out so the
        // body can be parsed with its full generic type.
        mType = TypeToken.getParameterized(Response.class, dataType).getType();
    }

    /**
     * 返回体的类型 Response&lt;T&gt;。
     */
    public Type getType() {
        return mType;
    }

    protected abstract void onSuccess(T data);

    protected void onError(Meta meta) {
    }

    protected void onFinish() {
    }

    @Override
    public void onResponse(Response<T> response) {
        if (response != null && response.getMeta() != null && response.getMeta().getCode() == Meta.CODE_OK) {
            onSuccess(response.getData());
        } else {
            // A null response reaches onError as null, so overrides must accept a null meta.
            onError(response != null ? response.getMeta() : null);
        }
        onFinish();
    }

    @Override
    public void onErrorResponse(InvocationError error) {
        // A failed request skips onError completely; subclasses that need to react to it must
        // override this method itself.
        onFinish();
    }
}
