/*
 * Empty subclass; it gets all of its Weibo share callback handling from WBShareCallBackActivity.
 */
package com.ralreren.app.bike;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
