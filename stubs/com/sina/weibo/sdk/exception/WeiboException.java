// Stand-in for the Sina Weibo SDK (not served here): plain, only the members the login SDK calls.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
