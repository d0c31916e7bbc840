/*
 * Blurs bitmaps on the device with a RenderScript Gaussian blur intrinsic. A single process-wide
 * instance keeps one RenderScript context and one blur script and reuses them on every call.
 */
package com.ralreren.app.bike.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.ralreren.app.bike.RalrerenBike;

public class GaussianBlur {

	private static GaussianBlur gaussianBlur;

	private RenderScript script;
	private Allocation inAllocation;
	private Allocation outAllocation;
	private ScriptIntrinsicBlur blur;

	private GaussianBlur(Context context) {
		script = RenderScript.create(context);
		// U8_4 means four 8-bit channels per pixel, so the blur works on bitmaps stored in that
		// layout.
		blur = ScriptIntrinsicBlur.create(script, Element.U8_4(script));
	}

	public static final synchronized GaussianBlur fromApplication() {
		if (gaussianBlur == null) {
			gaussianBlur = new GaussianBlur(RalrerenBike.getInstance());
		}
		return gaussianBlur;
	}

	public Bitmap gBlurBitmap(Bitmap bmp, float radius) {
		// The blur runs on a mutable copy, so the caller's bitmap stays unchanged and the blurred
		// pixels end up in the returned copy.
		Bitmap bitmap = bmp.copy(bmp.getConfig(), true);
		inAllocation = null;
		outAllocation = null;
		inAllocation = Allocation.createFromBitmap(script, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
				Allocation.USAGE_SCRIPT);
		outAllocation = Allocation.createTyped(script, inAllocation.getType());
		// The intrinsic accepts radii above 0 and up to 25, and setRadius throws for any other
		// value.
		blur.setRadius(radius);
		blur.setInput(inAllocation);
		blur.forEach(outAllocation);
		outAllocation.copyTo(bitmap);
		inAllocation.destroy();
		outAllocation.destroy();
		return bitmap;
	}

}
