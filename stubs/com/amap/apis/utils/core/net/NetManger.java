// Stand-in for AMap's core utilities (com.amap.apis.utils.core, not served): a synchronous HTTP client (HttpURLConnection).
// A timeout is reported as AMapCoreException code 23, any other failure as code 0.
package com.amap.apis.utils.core.net;

import com.amap.apis.utils.core.AMapCoreException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

public class NetManger {
    private static NetManger instance;

    public static synchronized NetManger getInstance(boolean https) {
        if (instance == null) {
            instance = new NetManger();
        }
        return instance;
    }

    public byte[] makeSyncGetRequest(Request request) throws AMapCoreException {
        return send(request, false);
    }

    public byte[] makeSyncPostRequest(Request request) throws AMapCoreException {
        return send(request, true);
    }

    private byte[] send(Request request, boolean post) throws AMapCoreException {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(request.getURL());
            Proxy proxy = request.proxy == null ? Proxy.NO_PROXY : request.proxy;
            conn = (HttpURLConnection) url.openConnection(proxy);
            conn.setConnectTimeout(request.connectionTimeout);
            conn.setReadTimeout(request.soTimeout);
            Map<String, String> head = request.getRequestHead();
            if (head != null) {
                for (Map.Entry<String, String> e : head.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                byte[] body = request.getEntityBytes();
                OutputStream out = conn.getOutputStream();
                if (body != null) out.write(body);
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new AMapCoreException("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
            in.close();
            return bytes.toByteArray();
        } catch (SocketTimeoutException e) {
            throw new AMapCoreException("timeout", AMapCoreException.TIMEOUT);
        } catch (AMapCoreException e) {
            throw e;
        } catch (Exception e) {
            throw new AMapCoreException(String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
