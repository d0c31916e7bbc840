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

/**
 * Two slots: whole units, and one decimal digit from ".0" to ".9".
 */
public class HeightPickerView extends ScrollPickerView implements ScrollPickerViewListener{
    private static String[] labels;
    private static String[] labels2 = {".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8",".9"};
    private HeightPickerViewListener heightPickerViewListener;
    private AbstractSlotView slotViewMax;
    private AbstractSlotView slotViewMin;
    public static final int METRIC = 0;
    public static final int BRITISH = 1;

    public HeightPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightPickerView(Context context) {
        super(context);
    }

    /**
     * Labels are consecutive integers. For example, (91, 151) gives "91" to "241", and (36, 59)
     * gives "36" to "94".
     */
    public void initArray(int start,int length){
    	labels = new String[length];
    	for(int i=0; i<labels.length; i++){
    		labels[i] = String.valueOf(start+i);
    	}
    }

    /**
     * Any other measure value leaves labels as they were before the slots are added.
     */
    public void setMeasurement(int measure){
    	if(METRIC == measure){
    		initArray(91,151);
    	}else if(BRITISH == measure){
    		initArray(36,59);
    	}
    	slotViewMax = addSlot(labels, 1f, ScrollPickerView.ScrollType.Ranged, -1);
    	slotViewMin = addSlot(labels2, 1f, ScrollPickerView.ScrollType.Ranged, -1);
    	slotViewMax.setTypeface(TypefaceManager.fromApplication().getDinBold());
    	slotViewMin.setTypeface(TypefaceManager.fromApplication().getDinBold());
    	setScrollPickerViewListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Joins the two labels into one number, for example "175" + ".5" gives 175.5.
     */
    public float getHeightValue() {
    	int value0 = getSlotIndex(0);
    	int value1 = getSlotIndex(1);
    	String heightString =getSlotLabels(0)[value0]+getSlotLabels(1)[value1];
        return Float.valueOf(heightString);
        
    }

    public void setHeightPickerViewListener(HeightPickerViewListener heightPickerViewListener) {
        this.heightPickerViewListener = heightPickerViewListener;
    }

    // 设置身高的值
    public void setHeightValue(float height) {
    	// Rounds to one decimal, then splits the result. For example, 175.46 becomes "175.5",
    	// which gives value0 175 and value1 5.
    	DecimalFormat df=new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
    	float newHeight = Float.parseFloat(df.format(height));
    	final int value0 = (int) newHeight;
        final int value1 = (int) (newHeight*10%10);
        post(new Runnable() {

            @Override
            public void run() {
                try {
                	 // A value with no matching label selects index 0.
                	 setSlotIndex(0, findIndex0(String.valueOf(value0)));
                	 setSlotIndex(1, findIndex1("."+value1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps the static arrays in step with the slots so findIndex0 and findIndex1 search the
     * current labels.
     */
    @Override public void setSlotLabels(int slotIndex, String[] labels) {
        super.setSlotLabels(slotIndex, labels);
        if (slotIndex == 0)
        	HeightPickerView.labels=labels;
        if(slotIndex == 1)
        	labels2=labels;
    }
    
    /**
     * Returns 0 when nothing matches.
     */
    private int findIndex0(String value0){
    	int index = 0;
    	for(int i=0; i<labels.length; i++){
    		if(value0.equals(labels[i]))
    				return i;
    	}
    	return index;
    }
    
    private int findIndex1(String value1){
    	int index = 0;
    	for(int i=0; i<labels2.length; i++){
    		if(value1.equals(labels2[i]))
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
