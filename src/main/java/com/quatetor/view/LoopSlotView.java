package com.quatetor.view;

import android.content.Context;

/**
 * Slot whose labels go round: after the last comes the first.
 */
public class LoopSlotView extends AbstractSlotView {

    public LoopSlotView(Context context, int color) {
        super(context, color, ScrollPickerView.ScrollType.Loop);
    }

    @Override
    protected String labelAt(int index) {
        if (labels.length == 0) {
            return null;
        }
        return labels[((index % labels.length) + labels.length) % labels.length];
    }
}
