/*
 * Builds encoded request parameters from name-value maps or lists, as a form-style byte body, a
 * query string appended to a URL, or slash-separated path segments. Every builder URL-encodes keys
 * and values as UTF-8 and drops any pair whose key or value is null or empty. Each method is
 * static and keeps no state. If encoding throws, the stack trace is printed and null comes back
 * instead of an exception. The query and path variants log the finished URL through LogInfo.
 */
package com.letv.loginsdk.network.volley.toolbox;

import android.text.TextUtils;

import com.letv.loginsdk.utils.BaseTypeUtils;
import com.letv.loginsdk.utils.LogInfo;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/** 参数拼装类，不需要进行实例化 用类名进行调用即可 */
public class ParameterBuilder {
    /**
     * Log tag under which the query and path builders write the full request URL.
     */
    private static final String LOG_TAG_LETVHTTP = "LetvHttp";
    /**
     * Charset used both by URLEncoder and by the final getBytes call.
     */
    private static final String ENCODING = "UTF-8";

    /** 获取参数byte数组 */
    public static byte[] getByteArrayParams(Map<String, String> paramMap) {
        // Stays null for a null or empty map, so callers must read null as no body.
        byte[] params = null;
        if (!BaseTypeUtils.isMapEmpty(paramMap)) {
            StringBuilder encodedParams = new StringBuilder();
            try {
                // Pairs come out in the map's own iteration order, so only an ordered map such as
                // LinkedHashMap gives a predictable body.
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        encodedParams.append(URLEncoder.encode(key, ENCODING));
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(value, ENCODING));
                        encodedParams.append('&');
                    }
                }

                String url = encodedParams.toString();
                // Drops the trailing ampersand: {a=1, b=x y} builds "a=1&b=x+y&" and then yields
                // "a=1&b=x+y".
                if (!TextUtils.isEmpty(url) && url.length() > 0) {
                    url = url.substring(0, url.length() - 1);
                    params = url.getBytes(ENCODING);
                } else {
                    // When no pair has both a key and a value the builder is empty, and a
                    // zero-length array is returned rather than null.
                    params = encodedParams.toString().getBytes(ENCODING);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return params;
    }

    /**
     * Appends the pairs to url as a query string and returns null when the list or url is empty. A
     * "?" is added only if url does not already end with one. Example: "/api" with (a,1),(b,"")
     * builds "?a=1&" and yields "/api?a=1".
     */
    public static String getQueryUrl(List<BasicNameValuePair> nvps, String url) {
        String returnUrl = null;
        if (!BaseTypeUtils.isListEmpty(nvps) && !TextUtils.isEmpty(url)) {
            StringBuilder encodedParams = new StringBuilder();
            try {
                if (!url.endsWith("?")) {
                    encodedParams.append("?");
                }
                for (BasicNameValuePair pair : nvps) {
                    String key = pair.getName();
                    String value = pair.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        encodedParams.append(URLEncoder.encode(key, ENCODING));
                        encodedParams.append("=");
                        encodedParams.append(URLEncoder.encode(value, ENCODING));
                        encodedParams.append("&");
                    }
                }
                // Cutting the last character removes the trailing ampersand, or the lone "?" when
                // no pair qualified, which returns url unchanged. If url already ended in "?" and
                // no pair qualified, params is empty and null is returned.
                String params = encodedParams.toString();
                if (!TextUtils.isEmpty(params)) {
                    LogInfo.log(LOG_TAG_LETVHTTP, url + params.substring(0, params.length() - 1));
                    returnUrl = url + params.substring(0, params.length() - 1);
                    LogInfo.log("international", "url = " + returnUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnUrl;
    }


    /** 获取参数类型为Query类型的url */
    public static String getQueryUrl(LinkedHashMap<String, String> paramMap, String prefix) {
        // Works like the list overload, but LinkedHashMap keeps the parameters in insertion order,
        // and prefix plays the part of the base URL.
        String url = null;
        if (!BaseTypeUtils.isMapEmpty(paramMap) && !TextUtils.isEmpty(prefix)) {
            StringBuilder encodedParams = new StringBuilder();

            try {
                if (!prefix.endsWith("?")) {
                    encodedParams.append("?");
                }
                for (String key : paramMap.keySet()) {
                    String value = paramMap.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        encodedParams.append(URLEncoder.encode(key, ENCODING));
                        encodedParams.append("=");
                        encodedParams.append(URLEncoder.encode(value, ENCODING));
                        encodedParams.append("&");
                    }
                }

                // Example: prefix "/q?" with {k=v} needs no added "?" and yields "/q?k=v"; the
                // same prefix with only empty values leaves params empty and returns null.
                String params = encodedParams.toString();
                if (!TextUtils.isEmpty(params)) {
                    LogInfo.log(LOG_TAG_LETVHTTP, prefix + params.substring(0, params.length() - 1));
                    url = prefix + params.substring(0, params.length() - 1);
                    LogInfo.log("international", "url = " + url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /** 获取参数类型为Path类型的url */
    public static String getPathUrl(List<BasicNameValuePair> nvps, String urlBegin, String urlEnd) {
        // Stays null for a null or empty list; urlBegin is not checked.
        String url = null;
        if (!BaseTypeUtils.isListEmpty(nvps)) {
            LogInfo.log("international", "url Begin = " + urlBegin);
            LogInfo.log("international", "url End = " + urlEnd);
            StringBuilder encodedParams = new StringBuilder();
            try {
                for (BasicNameValuePair pair : nvps) {
                    String key = pair.getName();
                    String value = pair.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        // Each qualifying pair adds two segments, key then value: (id,7),(t,"a b")
                        // gives "/id/7/t/a+b".
                        encodedParams.append("/");
                        encodedParams.append(URLEncoder.encode(key, ENCODING));
                        encodedParams.append("/");
                        encodedParams.append(URLEncoder.encode(value, ENCODING));
                    }
                }
                String params = encodedParams.toString();
                LogInfo.log(LOG_TAG_LETVHTTP, urlBegin + params + BaseTypeUtils.ensureStringValidate(urlEnd));
                url = urlBegin + params;
                LogInfo.log("international", "url = " + url);
                url = url + BaseTypeUtils.ensureStringValidate(urlEnd);
                LogInfo.log("international", "realUrl = " + url);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while encoding or joining discards the partial URL.
                url = null;
            }
        }
        return url;
    }


}
