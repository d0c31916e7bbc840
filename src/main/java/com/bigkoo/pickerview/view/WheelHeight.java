/*
 * Configures one or two NumberPickers for height: a single centimetre wheel for Metric with the
 * second wheel hidden, or feet and inches wheels otherwise. getHeight returns one value or two to
 * match, for example {175} or {5, 10}.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.MineHeightPickerView;
import com.bigkoo.pickerview.R;

/**
 * Height wheels: centimetres (91-241) for Metric, feet (3-7) and inches (0-11) for English.
 */
public class WheelHeight {
    private final NumberPicker first;
    private final NumberPicker second;
    private final MineHeightPickerView.HeightType type;

    public WheelHeight(View view, MineHeightPickerView.HeightType type) {
        this.type = type;
        first = (NumberPicker) view.findViewById(R.id.wheel_first);
        second = (NumberPicker) view.findViewById(R.id.wheel_second);
        if (type == MineHeightPickerView.HeightType.Metric) {
            first.setMinValue(91);
            first.setMaxValue(241);
            second.setVisibility(View.GONE);
        } else {
            first.setMinValue(3);
            first.setMaxValue(7);
            second.setMinValue(0);
            second.setMaxValue(11);
        }
        // Wrapping is turned off after the ranges are set, because setting a range can change the
        // wheel's wrap mode.
        first.setWrapSelectorWheel(false);
        second.setWrapSelectorWheel(false);
    }

    /**
     * Sets only the first wheel, which holds centimetres for Metric and feet otherwise.
     */
    public void setPicker(int height) {
        first.setValue(height);
    }

    public void setPicker(int ft, int inch) {
        first.setValue(ft);
        second.setValue(inch);
    }

    /**
     * {cm} for Metric, {ft, in} for English.
     */
    public int[] getHeight() {
        if (type == MineHeightPickerView.HeightType.Metric) {
            return new int[]{first.getValue()};
        }
        return new int[]{first.getValue(), second.getValue()};
    }
}
