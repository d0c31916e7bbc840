// Stand-in for AMap's core utilities (com.amap.apis.utils.core, not served): one HTTP request.
package com.amap.apis.utils.core.net;

import java.net.Proxy;
import java.util.Map;

public abstract class Request {
    int connectionTimeout = 20000;
    int soTimeout = 20000;
    Proxy proxy;

    public abstract Map<String, String> getRequestHead();

    public abstract Map<String, String> getParams();

    public abstract String getURL();

    public abstract byte[] getEntityBytes();

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }
}
