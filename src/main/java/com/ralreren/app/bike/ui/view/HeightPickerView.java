/*
 * A two-column picker for a height with one decimal place: the first column holds whole numbers
 * and the second the tenths .0 to .9. The selected value is read by joining the two labels and
 * parsing the result as a float. setMeasurement must run before use, because it fills the
 * whole-number labels for the chosen unit, adds both slots and registers the view as its own tap
 * listener. setHeightValue rounds a value and posts the selection, and a tap reports the current
 * value to the listener. Both label arrays are static, so all instances share them.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralreren.app.bike.typeface.TypefaceManager;
import com.quatetor.view.AbstractSlotView;
import com.quatetor.view.ScrollPickerView;
import com.quatetor.view.ScrollPickerViewListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class HeightPickerView extends ScrollPickerView implements ScrollPickerViewListener{
    private static String[] wholeLabels;
    private static String[] tenthLabels = {".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8",".9"};
    private HeightPickerViewListener heightPickerViewListener;
    private AbstractSlotView wholeSlot;
    private AbstractSlotView tenthSlot;
    public static final int METRIC = 0;
    public static final int BRITISH = 1;

    public HeightPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightPickerView(Context context) {
        super(context);
    }

    public void initArray(int start,int length){
    	wholeLabels = new String[length];
    	for(int i=0; i<wholeLabels.length; i++){
    		wholeLabels[i] = String.valueOf(start+i);
    	}
    }

    /**
     * Any other measure value leaves wholeLabels as they were before the slots are added.
     */
    public void setMeasurement(int measure){
    	if(METRIC == measure){
    		// The metric range runs from 91 to 241, that is, start 91 with 151 entries.
    		initArray(91,151);
    	}else if(BRITISH == measure){
    		// The imperial range runs from 36 to 94, that is, start 36 with 59 entries.
    		initArray(36,59);
    	}
    	wholeSlot = addSlot(wholeLabels, 1f, ScrollPickerView.ScrollType.Ranged, -1);
    	tenthSlot = addSlot(tenthLabels, 1f, ScrollPickerView.ScrollType.Ranged, -1);
    	wholeSlot.setTypeface(TypefaceManager.fromApplication().getDinBold());
    	tenthSlot.setTypeface(TypefaceManager.fromApplication().getDinBold());
    	setScrollPickerViewListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public float getHeightValue() {
    	int whole = getSlotIndex(0);
    	int tenth = getSlotIndex(1);
    	// Joins the labels as text: whole "175" and tenth ".5" give "175.5", which parses to
    	// 175.5f.
    	String heightString =getSlotLabels(0)[whole]+getSlotLabels(1)[tenth];
        return Float.valueOf(heightString);
        
    }

    public void setHeightPickerViewListener(HeightPickerViewListener heightPickerViewListener) {
        this.heightPickerViewListener = heightPickerViewListener;
    }

    // 设置身高的值
    public void setHeightValue(float height) {
    	// Rounds to one decimal, then splits the result. For example, 175.46 becomes "175.5",
    	// which gives whole 175 and tenth 5.
    	DecimalFormat df=new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
    	// Locale.US symbols keep '.' as the decimal separator, so Float.parseFloat accepts the
    	// text whatever the device locale.
    	float newHeight = Float.parseFloat(df.format(height));
    	final int whole = (int) newHeight;
        // Multiplying by 10 and taking the remainder gives the tenth digit; for 175.5 that is 1755
        // % 10 = 5.
        final int tenth = (int) (newHeight*10%10);
        post(new Runnable() {

            @Override
            public void run() {
                try {
                	 // A whole part that is not among the labels, such as 250 in metric, selects
                	 // row 0, the lowest value.
                	 setSlotIndex(0, findWholeIndex(String.valueOf(whole)));
                	 setSlotIndex(1, findTenthIndex("."+tenth));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps the static arrays in step with the slots so findWholeIndex and findTenthIndex search the
     * current labels.
     */
    @Override public void setSlotLabels(int slotIndex, String[] labels) {
        super.setSlotLabels(slotIndex, labels);
        if (slotIndex == 0)
        	HeightPickerView.wholeLabels=labels;
        if(slotIndex == 1)
        	tenthLabels=labels;
    }
    
    /**
     * A linear search over the current static labels; it returns 0 when nothing matches.
     */
    private int findWholeIndex(String whole){
    	int index = 0;
    	for(int i=0; i<wholeLabels.length; i++){
    		if(whole.equals(wholeLabels[i]))
    				return i;
    	}
    	return index;
    }
    
    private int findTenthIndex(String tenth){
    	int index = 0;
    	for(int i=0; i<tenthLabels.length; i++){
    		if(tenth.equals(tenthLabels[i]))
    	    	return i;
    	}
    	return index;
    }

    @Override
    public void onSingleTapUp(int slotId) {
        if (heightPickerViewListener != null) {
            heightPickerViewListener.onHeightPicked(getHeightValue());
        }
    }

    public interface HeightPickerViewListener {
        public void onHeightPicked(float height);
    }
}
