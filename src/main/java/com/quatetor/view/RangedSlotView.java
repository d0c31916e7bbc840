package com.quatetor.view;

import android.content.Context;

/**
 * Slot that stops at its first and last label.
 */
public class RangedSlotView extends AbstractSlotView {

    public RangedSlotView(Context context, int colorString) {
        super(context, colorString, ScrollPickerView.ScrollType.Ranged);
    }
}
