// Stand-in for the walk engine's frame (not served); see com.autonavi.tbt.Frame.
package com.autonavi.wtbt;

import android.content.Context;

import com.amap.api.navi.TBTControl;
import com.autonavi.tbt.Frame;

public class FrameForWTBT extends Frame {
    public FrameForWTBT(Context context, TBTControl control) {
    }
}
