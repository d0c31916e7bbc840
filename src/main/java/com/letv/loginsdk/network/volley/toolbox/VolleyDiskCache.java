/*
 * Stores raw response bytes as one file per request URL in a "volley" folder under the SDK's cache
 * directory, named by the URL's hash code in hex. get and add synchronize on the instance. Neither
 * throws: a failed read returns null, and a failed write deletes its file.
 */
package com.letv.loginsdk.network.volley.toolbox;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.listener.VolleyCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 磁盘缓存：按请求地址把原始响应保存在应用缓存目录
 */
public class VolleyDiskCache implements VolleyCache<byte[]> {

    private File getFile(VolleyRequest<?> request) {
        File dir = new File(LetvLoginSdkManager.instance.getCacheDir(), "volley");
        // Called on every lookup, so the folder exists before add opens a file in it.
        dir.mkdirs();
        return new File(dir, Integer.toHexString(request.getUrl().hashCode()));
    }

    @Override
    public synchronized byte[] get(VolleyRequest<?> request) {
        File file = getFile(request);
        // A missing file is an ordinary miss and returns null.
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any read error is reported as null, exactly like a miss.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public synchronized void add(VolleyRequest<?> request, byte[] response) {
        File file = null;
        OutputStream out = null;
        try {
            file = getFile(request);
            out = new FileOutputStream(file);
            out.write(response);
            out.close();
            // Cleared after a successful close, so the catch block never closes the stream a
            // second time.
            out = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            // Removes a half-written file so it is not read back later. For example, a null
            // response throws NullPointerException in write, which is caught here, and the file is
            // deleted.
            if (file != null) {
                file.delete();
            }
        }
    }
}
