// Stand-in for AMap's core utilities (com.amap.apis.utils.core, not served): Base64 encoding.
package com.amap.apis.utils.core;

import android.util.Base64;

public class Encrypt {
    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
