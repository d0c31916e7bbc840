// Stand-in for AMap's core utilities (com.amap.apis.utils.core, not served): the proxy for a request: none, requests go direct.
package com.amap.apis.utils.core;

import android.content.Context;

import java.net.Proxy;

public class ProxyUtil {
    public static Proxy getProxy(Context context) {
        return Proxy.NO_PROXY;
    }
}
