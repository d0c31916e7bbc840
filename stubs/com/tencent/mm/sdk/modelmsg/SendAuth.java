// Stand-in for the WeChat SDK (not served here): plain, only the members the login SDK calls.
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {

    public static class Req {
        public String scope;
        public String state;
    }
}
