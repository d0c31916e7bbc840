/*
 * Draws the column of labels above the slot, centered on the scroller's current index and shifted
 * by its sub-row offset. Labels fade as they move away from the center row.
 */
package com.quatetor.view;

import android.content.Context;
import android.graphics.Canvas;

/**
 * RangedTopSlotView
 *
 * RangedSlotView "Top" part.
 *
 */
public class RangedTopSlotView extends RangedSlotView {


    public RangedTopSlotView(Context context, int color) {
        super(context, color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int ix = scroller.getCurrentIndex();
        int ox = scroller.getCurrentLabelOffset();

        final int len = labels.length;
        // Covers up to four rows on each side; indexes outside the labels array are skipped, so
        // near the ends fewer rows are drawn.
        for (int i = -4; i <= 4; i++) {
            int curi = ix + i;
            if (curi >= 0 && curi < len) {
                System.out.println("{drawText:" + labels[curi]);
                int offset = Math.abs(curi - ix);
                switch (offset) {
                    case 0:
                        textPaint.setAlpha(0xFF);
                        break;
                    case 1:
                        textPaint.setAlpha(0x78);
                        break;
                    case 2:
                        textPaint.setAlpha(0x5A);
                        break;
                    case 3:
                        textPaint.setAlpha(0x32);
                        break;
                    // Distance 4 sets no alpha, so that label keeps whatever alpha the paint was
                    // left with by the previous label drawn.
                    default:
                        break;
                }

                // Rows step by labelHeight from the center; with labelHeight 40 and i = -1 the
                // text sits 40 pixels above the center line, minus the scroll offset ox.
                canvas.drawText(
                        labels[curi],
                        labelRight,
                        fontOffset + centerOffset + labelHeight * i - ox,
                        textPaint
                );
            }
        }
    }

}
