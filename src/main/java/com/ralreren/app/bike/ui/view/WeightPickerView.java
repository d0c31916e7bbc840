/*
 * A two-slot scroll picker: the first slot lists whole weights for the chosen measurement and the
 * second lists tenths. The weight is read back by joining the two selected labels into one number.
 * setMeasurement must run before the getter, the setter or a tap, because they all read the slots
 * it adds. A single tap in either slot sends the current weight to the listener.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralreren.app.bike.typeface.TypefaceManager;
import com.quatetor.view.AbstractSlotView;
import com.quatetor.view.ScrollPickerView;
import com.quatetor.view.ScrollPickerViewListener;

/**
 * Two slots like HeightPickerView: whole kilograms (10-250) or pounds (22-551), and one decimal
 * digit from ".0" to ".9".
 */
public class WeightPickerView extends ScrollPickerView implements ScrollPickerViewListener {
    public static final int METRIC = 0;
    public static final int BRITISH = 1;
    private static final String[] DECIMALS = {".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8", ".9"};
    private WeightPickerViewListener weightPickerViewListener;

    public WeightPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeightPickerView(Context context) {
        super(context);
    }

    public void setMeasurement(int measure) {
        int start = measure == BRITISH ? 22 : 10;
        int end = measure == BRITISH ? 551 : 250;
        // Metric gives 241 labels, "10" to "250"; British gives 530 labels, "22" to "551".
        String[] labels = new String[end - start + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(start + i);
        }
        AbstractSlotView slotViewMax = addSlot(labels, 1f, ScrollType.Ranged, -1);
        AbstractSlotView slotViewMin = addSlot(DECIMALS, 1f, ScrollType.Ranged, -1);
        slotViewMax.setTypeface(TypefaceManager.fromApplication().getDinBold());
        slotViewMin.setTypeface(TypefaceManager.fromApplication().getDinBold());
        setScrollPickerViewListener(this);
    }

    /** "70" + ".5" gives 70.5. */
    public float getWeightValue() {
        return Float.parseFloat(getSlotLabels(0)[getSlotIndex(0)] + getSlotLabels(1)[getSlotIndex(1)]);
    }

    /** Selects the nearest tenth; a weight outside the range selects its nearest end. */
    public void setWeightValue(float weight) {
        // 70.46 becomes 705 tenths, so in metric slot 0 gets index 70 - 10 = 60 and slot 1 gets 5.
        int tenths = Math.round(weight * 10);
        String[] labels = getSlotLabels(0);
        // The range start is read from the first label, so the same code serves both measurements.
        int first = Integer.parseInt(labels[0]);
        // Only the whole part is clamped; the tenth keeps its own digit, so 5.3 in metric selects
        // 10.3.
        int index = Math.max(0, Math.min(tenths / 10 - first, labels.length - 1));
        setSlotIndex(0, index);
        setSlotIndex(1, tenths % 10);
    }

    public void setWeightPickerViewListener(WeightPickerViewListener weightPickerViewListener) {
        this.weightPickerViewListener = weightPickerViewListener;
    }

    @Override
    public void onSingleTapUp(int slotId) {
        if (weightPickerViewListener != null) {
            weightPickerViewListener.onWeightPicked(getWeightValue());
        }
    }

    public interface WeightPickerViewListener {
        void onWeightPicked(float weight);
    }
}
