/*
 * A two-column picker for a height in feet and inches that converts to and from a total in inches.
 * initView adds a feet slot from 3 to 7 and an inch slot from 0 to 11, and registers the view as
 * its own tap listener; it must run before any value is set or read. setHeightValue clamps the
 * value and posts a selection by position, and a tap reports the total to the listener.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralreren.app.bike.typeface.TypefaceManager;
import com.quatetor.view.AbstractSlotView;
import com.quatetor.view.ScrollPickerView;
import com.quatetor.view.ScrollPickerViewListener;

public class HeightPickerView2 extends ScrollPickerView implements ScrollPickerViewListener{
    private static String[] feetLabels = {"3","4","5","6","7"};
    private static String[] inchLabels = {"0","1","2","3","4","5","6","7","8","9","10","11"};
    private HeightPickerViewListener2 heightPickerViewListener;
    private AbstractSlotView feetSlot;
    private AbstractSlotView inchSlot;

    public HeightPickerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightPickerView2(Context context) {
        super(context);
    }

    public void initView(){
    	feetSlot = addSlot(feetLabels, 1f, ScrollPickerView.ScrollType.Ranged, -1);
    	inchSlot = addSlot(inchLabels, 1f, ScrollPickerView.ScrollType.Ranged, -1);
    	feetSlot.setTypeface(TypefaceManager.fromApplication().getDinBold());
    	inchSlot.setTypeface(TypefaceManager.fromApplication().getDinBold());
    	setScrollPickerViewListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public int getHeightValue() {
    	int ft = Integer.valueOf(getSlotLabels(0)[getSlotIndex(0)]);
    	int in = Integer.valueOf(getSlotLabels(1)[getSlotIndex(1)]);
    	// Gives total inches: 5 ft and 10 in make 5*12 + 10 = 70.
    	int height = ft*12 + in;
        return height;
        
    }

    public void setHeightPickerViewListener(HeightPickerViewListener2 heightPickerViewListener) {
        this.heightPickerViewListener = heightPickerViewListener;
    }

    public void setHeightValue(int height) {
    	// Clamps to 36–95 inches, that is, 3 ft 0 in to 7 ft 11 in, the span the default columns
    	// cover.
    	if(height > 95) height = 95;
    	if(height < 36) height = 36;
    	final int ft = height/12;
    	final int in = height%12;
        post(new Runnable() {
            @Override
            public void run() {
                try {
                	// Rows are computed by position, not by looking up labels. The feet labels
                	// start at 3, so 70 inches selects 5 ft at row 2 and 10 in at row 10.
                	setSlotIndex(0, ft-3);
                	setSlotIndex(1, in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps the static arrays, which every instance shares, in step with labels set on the slots;
     * setHeightValue still picks rows by the default positions.
     */
    @Override public void setSlotLabels(int slotIndex, String[] labels) {
        super.setSlotLabels(slotIndex, labels);
        if (slotIndex == 0)
        	HeightPickerView2.feetLabels=labels;
        if(slotIndex == 1)
        	inchLabels=labels;
    }

    @Override
    public void onSingleTapUp(int slotId) {
        if (heightPickerViewListener != null) {
            heightPickerViewListener.onHeightPicked(getHeightValue());
        }
    }

    public interface HeightPickerViewListener2 {
        public void onHeightPicked(int height);
    }
}
