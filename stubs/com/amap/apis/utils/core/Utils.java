// Stand-in for AMap's core utilities (com.amap.apis.utils.core, not served): request parameters in name order.
package com.amap.apis.utils.core;

import java.util.Arrays;

public class Utils {
    /** "b=2&a=1" gives "a=1&b=2". */
    public static String sortParams(String params) {
        if (params == null) {
            return "";
        }
        String[] parts = params.split("&");
        Arrays.sort(parts);
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part.length() == 0) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(part);
        }
        return sb.toString();
    }
}
