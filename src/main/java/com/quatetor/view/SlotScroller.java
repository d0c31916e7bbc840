package com.quatetor.view;

/**
 * Scroll position of one slot: the index of the label in the middle and how many pixels it is
 * dragged away from the middle. Ranged stops at both ends, Loop wraps around, Fixed does not move.
 */
class SlotScroller {
    private final ScrollPickerView.ScrollType type;
    private final AbstractSlotView slot;
    private int index;
    private float offset;

    SlotScroller(AbstractSlotView slot, ScrollPickerView.ScrollType type) {
        this.slot = slot;
        this.type = type;
    }

    public int getCurrentIndex() {
        return index;
    }

    /** Pixels that the current label is moved up from the middle (negative: down). */
    public int getCurrentLabelOffset() {
        return Math.round(offset);
    }

    void scrollBy(float dy) {
        int count = slot.labels.length;
        if (type == ScrollPickerView.ScrollType.None || count == 0) {
            return;
        }
        float step = Math.max(1f, slot.labelHeight);
        offset += dy;
        while (offset > step / 2) {
            offset -= step;
            index++;
        }
        while (offset < -step / 2) {
            offset += step;
            index--;
        }
        if (type == ScrollPickerView.ScrollType.Loop) {
            index = ((index % count) + count) % count;
        } else if (index <= 0 && offset < 0 || index < 0) {
            index = 0;
            offset = 0;
        } else if (index >= count - 1 && offset > 0 || index > count - 1) {
            index = count - 1;
            offset = 0;
        }
    }

    /** Snaps to the label nearest to the middle. */
    void settle() {
        offset = 0;
    }

    void setIndex(int index) {
        this.index = index;
        offset = 0;
    }
}
