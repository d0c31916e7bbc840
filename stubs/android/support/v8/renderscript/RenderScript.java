package android.support.v8.renderscript;

import android.content.Context;

/**
 * Stand-in for the support RenderScript library (android.support.v8.renderscript; not served): a
 * context object only. The scripts run in Java on the calling thread (see ScriptIntrinsicBlur).
 */
public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
