package com.quatetor.view;

import android.content.Context;

/**
 * Slot that stops at its first and last label.
 */
public class RangedSlotView extends AbstractSlotView {

    public RangedSlotView(Context context, int color) {
        super(context, color, ScrollPickerView.ScrollType.Ranged);
    }
}
