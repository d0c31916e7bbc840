/*
 * Receives Retrofit responses as raw bodies and unwraps the meta/data envelope into the subclass's
 * data type, which is captured at construction from the subclass's type argument. Both onResponse
 * and onFailure end in onFinish unless the call was canceled. parse is also used by
 * HttpHelper.uploadRideLog for synchronous calls.
 */
package com.ralreren.app.bike.http;

import com.google.gson.reflect.TypeToken;
import com.ralreren.app.bike.bean.Meta;
import com.ralreren.app.bike.bean.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * HttpHelper 的回调，在主线程调用。data 按子类写的类型 T 解析：
 * meta.code 为 200 时 onSuccess(data)；服务器返回错误时 onErrorResponse(meta)
 * （2001 + UrlAuthException 为登录失效）；网络断开或返回无法解析时 onError()；最后都调用 onFinish()。
 * 已 cancel 的请求不再回调。
 */
public abstract class HttpCallback<T> implements Callback<ResponseBody> {

    private final Type mType;

    public HttpCallback() {
        // The runtime class must extend HttpCallback directly with a concrete type argument,
        // usually as an anonymous class: new HttpCallback<List<Device>>() {} gives mType
        // List<Device>, while a raw subclass fails the ParameterizedType cast.
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    protected abstract void onSuccess(T data);

    protected void onError() {
    }

    protected void onErrorResponse(Meta meta) {
    }

    protected void onFinish() {
    }

    @Override
    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
        if (call.isCanceled()) {
            return;
        }
        Response<T> result = null;
        try {
            // Error bodies are parsed too, so a non-2xx response that still carries meta reaches
            // onErrorResponse rather than onError.
            result = parse(response.isSuccessful() ? response.body() : response.errorBody(), mType);
        } catch (Exception e) {
            // 返回体不是 {"meta", "data"} 的格式
        }
        // A missing body, a parse exception and an envelope without meta all end up here.
        if (result == null || result.getMeta() == null) {
            onError();
        } else if (result.getMeta().getCode() == Meta.CODE_OK) {
            // data can be null when meta is OK but the envelope has no data field.
            onSuccess(result.getData());
        } else {
            onErrorResponse(result.getMeta());
        }
        onFinish();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        onError();
        onFinish();
    }

    static <T> Response<T> parse(ResponseBody body, Type dataType) throws java.io.IOException {
        if (body == null) {
            return null;
        }
        // Builds the type Response<dataType>, for example Response<String> for String.class, so
        // Gson fills data with the requested type.
        Type type = TypeToken.getParameterized(Response.class, dataType).getType();
        // string() reads the whole body, which can be consumed only once.
        return GsonHolder.getGson().fromJson(body.string(), type);
    }
}
