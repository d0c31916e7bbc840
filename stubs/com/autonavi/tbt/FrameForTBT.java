// Stand-in for the drive engine's frame (not served); see Frame.
package com.autonavi.tbt;

import android.content.Context;

import com.amap.api.navi.TBTControl;

public class FrameForTBT extends Frame {
    public FrameForTBT(Context context, TBTControl control) {
    }
}
