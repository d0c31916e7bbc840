// Stand-in for the Umeng share SDK (com.umeng.socialize; not served). Plain: sharing hands the
// content off to other apps, so a share is kept as sent and reported to its listener as a success.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
