/*
 * Maps a list of texts onto a single wheel whose values are list indexes, and hides the second
 * wheel.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.R;

import java.util.ArrayList;

/**
 * One wheel over a list of texts; reads and sets the index.
 */
public class WheelText {
    private final NumberPicker wheel;

    public WheelText(View view, ArrayList<String> textList) {
        wheel = (NumberPicker) view.findViewById(R.id.wheel_first);
        wheel.setMinValue(0);
        // Indexes run from 0 to size minus 1, and the displayed array has exactly that many
        // entries; an empty list gives -1, which NumberPicker rejects.
        wheel.setMaxValue(textList.size() - 1);
        wheel.setDisplayedValues(textList.toArray(new String[textList.size()]));
        wheel.setWrapSelectorWheel(false);
        view.findViewById(R.id.wheel_second).setVisibility(View.GONE);
    }

    public void setPicker(int position) {
        wheel.setValue(position);
    }

    public int getPosition() {
        return wheel.getValue();
    }
}
