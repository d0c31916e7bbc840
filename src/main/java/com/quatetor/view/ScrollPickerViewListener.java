package com.quatetor.view;

/**
 * Told when the finger lifts from a slot (after a tap or a scroll), with the slot's number.
 */
public interface ScrollPickerViewListener {
    void onSingleTapUp(int slotId);
}
