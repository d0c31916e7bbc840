// Stand-in for the Umeng share SDK (com.umeng.socialize; not served). Plain: sharing hands the
// content off to other apps, so a share is kept as sent and reported to its listener as a success.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Results of the other apps' share screens; the stand-in opens none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
