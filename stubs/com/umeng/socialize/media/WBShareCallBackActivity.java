// Stand-in for the Umeng share SDK (com.umeng.socialize; not served). Plain: sharing hands the
// content off to other apps, so a share is kept as sent and reported to its listener as a success.
// The Weibo client returns to this activity after a share; here it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
