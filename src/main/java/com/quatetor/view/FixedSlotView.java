/*
 * Uses ScrollType.None, so SlotScroller ignores drags; only setIndex moves it.
 */
package com.quatetor.view;

import android.content.Context;

/**
 * Slot that does not scroll.
 */
public class FixedSlotView extends AbstractSlotView {

    public FixedSlotView(Context context, int color) {
        super(context, color, ScrollPickerView.ScrollType.None);
    }
}
