// Stand-in for the Umeng share SDK (com.umeng.socialize; not served). Plain: sharing hands the
// content off to other apps, so a share is kept as sent and reported to its listener as a success.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
