/*
 * Horizontal LinearLayout that holds picker slots. Each addSlot builds a slot view for the chosen
 * scroll type, gives it its labels and a lift callback, and appends it. Slots are addressed
 * afterwards by their zero-based order of addition.
 */
package com.quatetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of slots side by side, each a scrolling column of labels.
 */
public class ScrollPickerView extends LinearLayout {

    public enum ScrollType {
        Ranged, Loop, None
    }

    private final List<AbstractSlotView> slots = new ArrayList<>();
    private ScrollPickerViewListener scrollPickerViewListener;

    public ScrollPickerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Adds a slot to the right; {@code weight} is its share of the width. */
    public AbstractSlotView addSlot(String[] labels, float weight, ScrollType scrollType, int color) {
        AbstractSlotView slotView = SlotViewFactory.create(getContext(), scrollType, color);
        slotView.setLabels(labels);
        // Captured before the add, so it equals the slot's position in slots and matches the
        // slotIndex used by the getters and setters.
        final int slotId = slots.size();
        slotView.setOnTouchUp(new Runnable() {
            @Override
            public void run() {
                // The listener is read at lift time, so a listener set after addSlot still gets
                // calls.
                if (scrollPickerViewListener != null) {
                    scrollPickerViewListener.onSingleTapUp(slotId);
                }
            }
        });
        // Zero width with a weight lets LinearLayout split the row by weight; weights 1 and 2 give
        // one third and two thirds.
        addView(slotView, new LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
        slots.add(slotView);
        return slotView;
    }

    public String[] getSlotLabels(int slotIndex) {
        // An unknown slotIndex throws IndexOutOfBoundsException from the list.
        return slots.get(slotIndex).labels;
    }

    public void setSlotLabels(int slotIndex, String[] labels) {
        slots.get(slotIndex).setLabels(labels);
    }

    public int getSlotIndex(int slotIndex) {
        return slots.get(slotIndex).getIndex();
    }

    public void setSlotIndex(int slotIndex, int index) {
        slots.get(slotIndex).setIndex(index);
    }

    public void setScrollPickerViewListener(ScrollPickerViewListener scrollPickerViewListener) {
        this.scrollPickerViewListener = scrollPickerViewListener;
    }
}
