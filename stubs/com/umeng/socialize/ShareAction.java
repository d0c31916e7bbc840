// Stand-in for the Umeng share SDK (com.umeng.socialize; not served). Plain: sharing hands the
// content off to other apps, so a share is kept as sent and reported to its listener as a success.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private static final List<ShareAction> SENT = new ArrayList<>();
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMImage media;
    private String text;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void share() {
        synchronized (SENT) {
            SENT.add(this);
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    /** The shares sent so far, oldest first. */
    public static List<ShareAction> getSent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMImage getMedia() {
        return media;
    }

    public String getText() {
        return text;
    }
}
