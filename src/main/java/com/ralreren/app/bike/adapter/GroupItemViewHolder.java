/*
 * Fills one ride row in a grouped list with its device type label, start time, duration and
 * distance, shown in kilometres or converted to miles. In edit mode the row also shows a selection
 * icon. A click in edit mode toggles the row's own selection state and reports the adapter
 * position and id to the edit listener. Outside edit mode, a click reports the device type and id
 * to the other listener. onClick works from state copied in bindData, so a row must be bound
 * before its clicks mean anything.
 */
package com.ralreren.app.bike.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.GroupChild;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.data.User;

public class GroupItemViewHolder extends BaseViewHolder<GroupChild> implements View.OnClickListener{

    /* 0.6213712 mi = km */
    private static final float KM2MI = 0.6213712F;
    private ImageView iconImageView;
    private TextView text;
    private TextView startTime;
    private TextView distance;
    private TextView time;
    private TextView deviceType;

    /**
     * Copied from the bound GroupChild. Clicks then flip chooseMode here without writing it back
     * to the GroupChild.
     */
    private boolean editMode,chooseMode;

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //回调接口
    /* 定义RecyclerView选项单击事件的回调接口 */
    public interface OnRecyclerViewItemClickListener  {
        void onItemClick(View view , int position, String id);
    }

    private OnRecyclerViewItemClickListenerAtNoEdit mOnItemClickListenerAtNoEdit = null;

    //回调接口
    /* 定义RecyclerView选项单击事件的回调接口 */
    public interface OnRecyclerViewItemClickListenerAtNoEdit {
        /**
         * Unlike the edit-mode callback, the second argument here is the device type, not a list
         * position.
         */
        void onItemClick(View view , int deviceType, String id);
    }

    /** 给View注册单击事件 */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemClickListenerAtNoEdit(OnRecyclerViewItemClickListenerAtNoEdit listener) {
        this.mOnItemClickListenerAtNoEdit = listener;
    }

    private  int positionInList;

    public GroupItemViewHolder(Context context, ViewGroup parent) {
        super(context, R.layout.fragment_track_groupchild, parent);
    }

    @Override
    public void findView() {
        iconImageView = (ImageView) itemView.findViewById(R.id.icon_choose);
        text = (TextView) itemView.findViewById(R.id.text);
        startTime = (TextView) itemView.findViewById(R.id.startTimeTV);
        distance = (TextView) itemView.findViewById(R.id.distance);
        time = (TextView) itemView.findViewById(R.id.durationTime);
        deviceType = (TextView) itemView.findViewById(R.id.deviceType);
        // The whole row is the click target, handled by onClick below.
        itemView.setOnClickListener(this);
    }

    private static int testid = 0;
    private int deviceTypeId;

    private String id;
    @Override
    public void bindData(int adapPos, GroupChild groupChild) {
        positionInList = adapPos;
        editMode = groupChild.editMode;
        chooseMode = groupChild.chooseMode;
        id = groupChild.id;
        deviceTypeId = groupChild.deviceType;
        if (groupChild.editMode) {
            iconImageView.setVisibility(View.VISIBLE);
            Log.d("GroupItemViewHolder","chooseMode " + chooseMode);
            Log.d("GroupItemViewHolder","adapPos " + adapPos);
            if (groupChild.chooseMode) {
                iconImageView.setImageResource(R.drawable.icon_choosed_trace);
            } else {
                iconImageView.setImageResource(R.drawable.frame_choose);
            }
        } else {
            iconImageView.setVisibility(View.GONE);
            // Outside edit mode the selection is reset, so a holder reused from an edit-mode row
            // does not carry an old choice into the next toggle.
            chooseMode = false;
        }

        // Types other than 1 and 2 leave this label's text as it was.
        if (groupChild.deviceType == 1) {
            deviceType.setText(R.string.device_type_bike);
        } else if (groupChild.deviceType == 2) {
            deviceType.setText(R.string.device_type_scooter);
        }
        startTime.setText(groupChild.startTime);
        TextPaint distancetp = distance.getPaint();
        distancetp.setFakeBoldText(true);
        TextPaint timetp = time.getPaint();
        timetp.setFakeBoldText(true);
        if (AppData.getUserMeasure() == User.MEASURE_ENGLISH) {
            // Distance is stored in kilometres. For example, 10 km times KM2MI gives 6.213712,
            // which goes through the two-decimal formatter before the mi suffix is added.
            distance.setText(DecimalUtils.format0_00Text(groupChild.distance * KM2MI) +"mi");
        } else {
            distance.setText(DecimalUtils.format0_00Text(groupChild.distance) + "km");
        }
        time.setText(groupChild.time);
    }

    @Override
    public void onClick(View v) {

        // The icon and flag are toggled before the listener is called, so the listener runs after
        // the row's look has already changed.
        if (editMode) {
            if (chooseMode == false) {
                iconImageView.setImageResource(R.drawable.icon_choosed_trace);
                chooseMode = true;
            } else {
                iconImageView.setImageResource(R.drawable.frame_choose);
                chooseMode = false;
            }
        }

        // Only the listener matching editMode is considered. If that one is unset, the click is
        // not reported, even when the other listener is set.
        if (mOnItemClickListener != null && editMode) {
            mOnItemClickListener.onItemClick(v ,positionInList , id);
        } else if (mOnItemClickListenerAtNoEdit != null && !editMode) {
            mOnItemClickListenerAtNoEdit.onItemClick(v ,deviceTypeId, id);
        }

    }
}
