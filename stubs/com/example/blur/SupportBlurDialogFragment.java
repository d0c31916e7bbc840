// Stand-in for the blur-dialog library's SupportBlurDialogFragment (com.example.blur; not served):
// a support DialogFragment that lays a blurred, scaled-down copy of the activity's screen behind
// itself while it shows (blur in Java, see RenderScriptBlurHelper).
package com.example.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SupportBlurDialogFragment extends DialogFragment {

    private ImageView mBlurView;

    protected boolean isRenderScriptEnable() {
        return false;
    }

    protected float getDownScaleFactor() {
        return 4f;
    }

    protected int getBlurRadius() {
        return 8;
    }

    /**
     * Blurs at once on the main thread; the library blurs in a background task on resume.
     */
    @Override
    public void onStart() {
        super.onStart();
        ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
        float scale = getDownScaleFactor();
        int width = (int) (decor.getWidth() / scale);
        int height = (int) (decor.getHeight() / scale);
        if (mBlurView != null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / scale, 1f / scale);
        decor.draw(canvas);
        mBlurView = new ImageView(getActivity());
        mBlurView.setScaleType(ImageView.ScaleType.FIT_XY);
        // isRenderScriptEnable is never read here; the library uses RenderScript when it returns
        // true.
        mBlurView.setImageBitmap(RenderScriptBlurHelper.doBlur(bitmap, getBlurRadius(), true, getActivity()));
        decor.addView(mBlurView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDestroyView() {
        if (mBlurView != null) {
            ((ViewGroup) mBlurView.getParent()).removeView(mBlurView);
            mBlurView = null;
        }
        super.onDestroyView();
    }
}
