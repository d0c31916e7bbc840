/*
 * Feeds an expandable list of ride history in which each group is one month of totals and each
 * child is a single ride from that month's ride log. Unit system and language are read once in the
 * constructor. Distances, speeds and day suffixes therefore follow the settings as they stood when
 * the adapter was made. setData replaces the months and notifies, and the overridden
 * notifyDataSetChanged then expands every group on the pull-to-refresh list.
 */
package com.ralreren.app.bike.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.RideListItem;
import com.ralreren.app.bike.bean.RideLogMonth;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.LanguageUtils;
import com.ralreren.app.bike.utils.TimeUtils;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import com.ralreren.app.bike.data.User;

/**
 * 骑行历史记录的适配器
 *
 */
public class TrackAdapter extends BaseExpandableListAdapter {
    /**
     * Group order follows the list passed to setData. The list is never null: it is created here
     * and only cleared or refilled.
     */
    private List<RideLogMonth> rideRecordMonths = new ArrayList<RideLogMonth>();
    LayoutInflater inflater;
    /**
     * True only when the stored user measure equals User.MEASURE_METRIC; any other value gives
     * miles.
     */
    private boolean isMetric = false;
    private PullToRefreshExpandableListView listView;
    private boolean isZh;

    public TrackAdapter(PullToRefreshExpandableListView listView) {
        this.listView = listView;
        inflater = LayoutInflater.from(UIUtils.getContext());
        isZh = LanguageUtils.isZh();
        int userMeasure = AppData.getUserMeasure();
        if (userMeasure == User.MEASURE_METRIC) {
            isMetric = true;
        }
    }

    /**
     * rides must not be null, since addAll would throw. The list is emptied first, so the new
     * months replace the old ones rather than being appended.
     */
    public void setData(List<RideLogMonth> rides) {
        if (rideRecordMonths != null && rideRecordMonths.size() > 0) {
            rideRecordMonths.clear();
        }
        rideRecordMonths.addAll(rides);
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify, so the list keeps showing old rows until something calls
     * notifyDataSetChanged.
     */
    public void clearData() {
        rideRecordMonths.clear();
    }

    public List<RideLogMonth> getData() {
        return rideRecordMonths;
    }

    @Override
    public int getGroupCount() {
        return rideRecordMonths.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing group or a null ride log gives zero children instead of an exception.
        try {
            List<RideListItem> rideRecords = rideRecordMonths.get(groupPosition).getRideLog();
            if (rideRecords != null)
                return rideRecords.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return rideRecordMonths.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return rideRecordMonths.get(groupPosition).getRideLog().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs the group into the upper 32 bits and the child into the lower ones, so group 2,
        // child 5 gives 2 * 4294967296 + 5 = 8589934597.
        return ((long) groupPosition << 32) + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions, so they change when the months are replaced and cannot
        // be reported as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_historystatistics_group, parent, false);
        }
        TextView mothAverSpeed = (TextView) convertView
                .findViewById(R.id.historystatistics_month_averagespeed);
        TextView date = (TextView) convertView.findViewById(R.id.historystatistics_month);// 日期
        TextView mothTotalDistance = (TextView) convertView
                .findViewById(R.id.historystatistics_month_totaldistance);// 月骑行总里程
        RideLogMonth rideRecordMonth = (RideLogMonth) getGroup(groupPosition);
        if (rideRecordMonth != null) {
            // Total ride time is multiplied by 1000 before TimeUtils.formatRideTime, the same
            // scaling the child rows apply to each ride's time.
            long rdt = (long) rideRecordMonth.getTotalRideTime();
            long at = 0;
            if (rdt != 0) {
                at = rdt * 1000;
            }
            date.setTypeface(TypefaceManager.fromApplication()
                    .getAvenirNextDemiBold());
            mothAverSpeed.setTypeface(TypefaceManager.fromApplication()
                    .getAvenirNextDemiBold());
            mothTotalDistance.setTypeface(TypefaceManager.fromApplication()
                    .getAvenirNextDemiBold());
            // The view named for average speed shows the month's total ride time.
            mothAverSpeed.setText(TimeUtils.formatRideTime(at));
            // Distance is shown as stored when metric and is multiplied by 0.6213712 for miles, so
            // 10 km becomes 6.213712 before formatting.
            if (isMetric)
                mothTotalDistance.setText(DecimalUtils.format0_00Text(rideRecordMonth.getTotalDistance())
                        + "km");
            else
                mothTotalDistance.setText(DecimalUtils.format0_00Text(rideRecordMonth.getTotalDistance() * 0.6213712)
                        + "mi");
            String year = rideRecordMonth.getYear() + "";
            String month = rideRecordMonth.getMonth() + "";
            // Pads single-digit months, so month 3 prints as "03" after the year and a slash.
            if (2 != month.length()) {
                month = "0" + month;
            }
            date.setText(year + "/" + month);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_historystatistics_child, parent, false);
        }
        // The divider is hidden under the last ride of a month.
        convertView.findViewById(R.id.historystatistics_line).setVisibility(isLastChild ? View.GONE  :View.VISIBLE);
        TextView date = (TextView) convertView.findViewById(R.id.historystatistics_date);
        TextView dateText = (TextView) convertView.findViewById(R.id.txt);
        TextView averSpeed = (TextView) convertView.findViewById(R.id.historystatistics_day_averagespeed);
        TextView distance = (TextView) convertView.findViewById(R.id.historystatistics_distance);
        TextView rideTime = (TextView) convertView.findViewById(R.id.historystatistics_ridetime);
        TextView unit = (TextView) convertView.findViewById(R.id.txt2);
        distance.setTypeface(TypefaceManager.fromApplication()
                .getAvenirNextDemiBold());
        RideListItem rideRecord = (RideListItem) getChild(groupPosition, childPosition);
        String formatDate = TimeUtils.formatDate(rideRecord.getStartTime());
        // The day is cut from the formatted start time: everything after the first slash, minus
        // its first three characters. If there is no slash, indexOf gives -1 and the cut starts at
        // the beginning of the string.
        int indexOf = formatDate.indexOf("/");
        String subDay = formatDate.substring(indexOf + 1).substring(3);
        date.setText(subDay);
        if (isZh) {
            dateText.setText("日");
        } else {
            // Picks the English ordinal suffix from the day text. "21" gets st, "22" nd and "23"
            // rd, while "11", "12" and "13" fall through to th like every other day.
            if (subDay.endsWith("1") && !TextUtils.equals(subDay, "11")) {
                dateText.setText("st");
            } else if (subDay.endsWith("2") && !TextUtils.equals(subDay, "12")) {
                dateText.setText("nd");
            } else if (subDay.endsWith("3") && !TextUtils.equals(subDay, "13")) {
                dateText.setText("rd");
            } else {
                dateText.setText("th");
            }
        }
        // A zero average speed prints a formatted zero in the chosen unit. Any other speed is
        // shown in km/h or multiplied by 0.6213711 for mph.
        if (0f != rideRecord.getAvgSpeed()) {
            if (isMetric) {
                averSpeed.setText(DecimalUtils.format0_00Text(rideRecord.getAvgSpeed()) + " km/h");
            } else {
                averSpeed.setText(DecimalUtils.format0_00Text(rideRecord.getAvgSpeed() * 0.6213711) + " mph");
            }
        } else {
            if (isMetric) {
                averSpeed.setText(DecimalUtils.format0_00Text(0.0) + " km/h");
            } else {
                averSpeed.setText(DecimalUtils.format0_00Text(0.0) + " mph");
            }
        }
        if (isMetric) {
            unit.setText("km");
            distance.setText(DecimalUtils.format0_00Text(rideRecord.getDistance()));
        } else {
            unit.setText("mi");
            distance.setText(DecimalUtils.format0_00Text(rideRecord.getDistance() * 0.6213712));
        }
        // Ride time is multiplied by the long 1000L before formatting.
        rideTime.setText(TimeUtils.formatRideTime((rideRecord.getRideTime()) * 1000L));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Expands each group after every data change, so every month opens automatically; this loops
     * over all groups on each call.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < getGroupCount(); i++) {
            listView.getRefreshableView().expandGroup(i);
        }
    }

}
