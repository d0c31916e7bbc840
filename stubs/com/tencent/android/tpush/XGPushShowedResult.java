// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served): a notification
// that was shown. The stand-in shows no notifications, so it carries nothing.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
