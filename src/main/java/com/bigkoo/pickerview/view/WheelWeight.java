/*
 * Configures a single weight wheel whose range depends on the unit type, and hides the second
 * wheel; values are whole units.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.MineWeightPickerView;
import com.bigkoo.pickerview.R;

/**
 * One weight wheel: 10-250 kg for Metric, 22-551 lb for English.
 */
public class WheelWeight {
    private final NumberPicker wheel;

    public WheelWeight(View view, MineWeightPickerView.WeightType type) {
        wheel = (NumberPicker) view.findViewById(R.id.wheel_first);
        if (type == MineWeightPickerView.WeightType.Metric) {
            wheel.setMinValue(10);
            wheel.setMaxValue(250);
        } else {
            wheel.setMinValue(22);
            wheel.setMaxValue(551);
        }
        wheel.setWrapSelectorWheel(false);
        view.findViewById(R.id.wheel_second).setVisibility(View.GONE);
    }

    public void setPicker(int weight) {
        wheel.setValue(weight);
    }

    /**
     * Same as setPicker: the unit comes from the type given to the constructor, not from which
     * setter is called.
     */
    public void setEnglishPicker(int weight) {
        wheel.setValue(weight);
    }

    /**
     * Returns the raw wheel value in that unit.
     */
    public int getweight() {
        return wheel.getValue();
    }
}
