/*
 * A one-column scroll picker with three localized area labels; it reports the label under the
 * picker when the user taps it. setAreaList must run first, because it builds the labels, adds the
 * only slot and registers the view as its own tap listener. setAreaValue then selects a row by
 * key, and both getAreaValue and the tap callback read the selected label. The labels array is
 * static, so every instance shares it.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.utils.UIUtils;
import com.quatetor.view.ScrollPickerView;
import com.quatetor.view.ScrollPickerViewListener;

public class AreaPickerView extends ScrollPickerView implements ScrollPickerViewListener{
	    private static String[] labels;
	    private AreaPickerViewListener areaPickerViewListener;
	    /**
	     * Row chosen by the last setAreaValue call; a null area keeps the previous value, which
	     * starts at 0.
	     */
	    private int index = 0;

	    public AreaPickerView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public AreaPickerView(Context context) {
	        super(context);
	    }

	    public void setAreaList(){
	    	labels = new String[3];
	    	labels[0] = UIUtils.getString(R.string.mine_area_china);
	    	labels[1] = UIUtils.getString(R.string.mine_area_north_america);
	    	labels[2] = UIUtils.getString(R.string.mine_area_other);
	    	 addSlot(labels, 1f, ScrollPickerView.ScrollType.Ranged, -1);
	    	 setScrollPickerViewListener(this);
	    }

	    @Override
	    protected void onFinishInflate() {
	        super.onFinishInflate();

	    }

	    public String getAreaValue() {
	    	// Returns the displayed, localized label of the selected row, not the key that
	    	// setAreaValue accepts.
	    	return getSlotLabels(0)[getSlotIndex(0)];
	    }

	    public void setAreaValue(String area) {
	    	if (area !=null) {
	    		// Keys map "china" to row 0 and "america" to row 1; any other non-null text goes
	    		// to row 2.
	    		if (TextUtils.equals(area, "china")) {
	    			index = 0;
	    		}else if (TextUtils.equals(area, "america")) {
	    			index = 1;
	    		}else {
	    			index = 2;
				}
	    	}
	        // The selection is posted to the view's message queue, so it runs on the UI thread
	        // after work already queued; any exception is only printed.
	        post(new Runnable() {

	            @Override
	            public void run() {
	                try {
	                	 setSlotIndex(0, index);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        });
	    }

	    @Override public void setSlotLabels(int slotIndex, String[] labels) {
	        super.setSlotLabels(slotIndex, labels);
	        AreaPickerView.labels=labels;
	    }

	    public void setAreaPickerViewListener(AreaPickerViewListener heightPickerViewListener) {
	    	this.areaPickerViewListener = heightPickerViewListener;
	    }

	    @Override
	    public void onSingleTapUp(int slotId) {
	        if (areaPickerViewListener != null) {
	        	areaPickerViewListener.onAreaPicked(getAreaValue());
	        }
	    }

	    public interface AreaPickerViewListener {
	        public void onAreaPicked(String area);
	    }
	}
