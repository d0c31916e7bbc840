package com.letv.loginsdk.network.volley;

/**
 * Info: 网络层的时间校准：服务器时间与本机时间之差（秒），由 GetResponseTask.getServiceData 设置
 */
public class HurlStack {

    public static long mSCTime = 0;
}
