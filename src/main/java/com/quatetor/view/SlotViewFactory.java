package com.quatetor.view;

import android.content.Context;

class SlotViewFactory {

    public static AbstractSlotView create(Context context, ScrollPickerView.ScrollType scrollType, int colorString) {
        AbstractSlotView slotView = null;

        // Any other enum value returns null. A null scrollType throws NullPointerException at this
        // switch.
        switch (scrollType) {

            case Ranged:
                slotView = new RangedSlotView(context, colorString);
                break;

            case Loop:
                slotView = new LoopSlotView(context, colorString);
                break;

            case None:
                slotView = new FixedSlotView(context, colorString);
                break;

            default:
                break;
        }

        return slotView;
    }

}
