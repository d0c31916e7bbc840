/*
 * Picks the slot view subclass for a scroll type: Ranged, Loop or None map to the ranged, looping
 * or fixed views.
 */
package com.quatetor.view;

import android.content.Context;

class SlotViewFactory {

    public static AbstractSlotView create(Context context, ScrollPickerView.ScrollType scrollType, int color) {
        AbstractSlotView slotView = null;

        switch (scrollType) {

            case Ranged:
                slotView = new RangedSlotView(context, color);
                break;

            case Loop:
                slotView = new LoopSlotView(context, color);
                break;

            case None:
                slotView = new FixedSlotView(context, color);
                break;

            // Any other type leaves slotView null, so callers receive null.
            default:
                break;
        }

        return slotView;
    }

}
