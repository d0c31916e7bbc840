/*
 * Shows a ride history list grouped by month, backed by a month list that the parent
 * StatisticsFragment owns and shares by reference. Once the view exists, onActivityCreated takes
 * the parent and its list, registers for data-updated callbacks, attaches the inner adapter and
 * wires pull-to-refresh and load-more on the custom list view. Each pull first lets the parent
 * adjust its time window. loadHistory then requests the months for that window, merges them into
 * the shared list through the parent, moves the window bounds to the loaded rides and ends the
 * list's loading state. Tapping a ride replaces the parent's content with a detail fragment for
 * that ride.
 */
package com.ralreren.app.bike.ui.statistics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.RideListItem;
import com.ralreren.app.bike.bean.RideLogMonth;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.ApiHelper;
import com.ralreren.app.bike.http.ResponseListener;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.mine.TrackDetailFragment;
import com.ralreren.app.bike.ui.view.CusListView;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.TimeUtils;
import com.letv.component.utils.DebugLog;

import io.teldalio.common.http.InvocationError;

import java.util.List;

public class HistoryRideStatisticsFragment extends Fragment implements ExpandableListView.OnChildClickListener,
        AbsListView.OnScrollListener, StatisticsFragment.DataUpdatedListener {

    private static final int CHILD_NONE = -1;
    public static final String KEY_LOG_ID = "log_id";
    public static final String FINISHLOAD = "finish_load";
    private static final String KEY_TEST = "test";
    public static final String TAG = "HistoryRideStatisticsFragment";
    private CusListView listView;
    private HistoryAdapter adapter;
    /**
     * The same list object as the parent's rideRecordMonths, set in onActivityCreated; the parent
     * adds fetched months into it, and the adapter reads it at every call.
     */
    private List<RideLogMonth> rideRecordMonths;
    StatisticsFragment mParent;
    private View root;
    private int[] listViewLocation = new int[2];
    private int[] firstViewLocation = new int[2];
    private int[] lastViewLocation = new int[2];
    private boolean noScroll = false;
    private boolean isScrolling = false;
    private int listViewHeight;

    /**
     * Called through the registration made in onActivityCreated; the null check covers calls that
     * come before onCreateView has built the adapter.
     */
    @Override
    public void onDataUpdated() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle mSavedInstance) {
        super.onSaveInstanceState(mSavedInstance);
    }

    public HistoryRideStatisticsFragment() {
    }

    @Override
    public void onCreate(Bundle mSavedInstanceState) {
        super.onCreate(mSavedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The adapter is built here but attached in onActivityCreated, once the shared month list
        // from the parent is available.
        root = inflater.inflate(R.layout.fragment_historyridestatistics, container, false);
        listView = (CusListView) root.findViewById(R.id.historyridestatistics_list);
        adapter = new HistoryAdapter();

        ((MainActivity) getActivity()).showBottomTab();

        return root;
    }

    /**
     * type 1 marks a pull-to-refresh and type 2 a load-more; the value only picks which loading
     * state of the list is ended, and any other value ends neither.
     */
    public void loadHistory(final int type) {
        String bicycleId = AppData.getBicycleId();
        // Throws NullPointerException if mParent is still unset, that is, before onActivityCreated
        // has run.
        mParent.getClass();
        ApiHelper.requestRideLogMonth(bicycleId, mParent.firstStartTime,
                mParent.lastEndTime, 15, new ResponseListener<List<RideLogMonth>>() {

                    @Override
                    public void onErrorResponse(InvocationError error) {
                        System.out.println("result.InvocationError() =" );
                        // On failure the shared list and the window bounds stay as they were; only
                        // the list's loading indicator is ended.
                        onFinish();
                        if (type == 1)
                            listView.onRefreshComplete();
                        if (type ==2)
                            listView.onLoadMoreComplete();
                    }

                    @Override
                    protected void onSuccess(final List<RideLogMonth> result) {
                        DebugLog.log("onPostExecute:" + result);
                        // A null or empty result adds nothing but still goes on to the bound
                        // update below.
                        if (result != null && result.size() > 0) {
                            // The merge goes through the parent in both branches because the
                            // parent owns the shared list.
                            if (rideRecordMonths.size() > 0) {
                                mParent.addRideRecordMonthList(rideRecordMonths, result);
                            } else {
                                for (int i = 1; i < result.size(); i++) {
                                    if (result.get(i) != null) {
                                        result.get(i).calculateTotalRideTime();
                                        result.get(i).calculateTotalDistance();
                                    }
                                }
                                mParent.addRideRecordMonthList(rideRecordMonths, result);
                            }
                            mParent.notifyDataUpdated();
                        }
                        // After an empty page too, so the bound that the pull moved is set back.
                        if (rideRecordMonths.size() > 0) {
                                // The bounds come from the outer rides of the whole list: the last
                                // ride of the last month and the first ride of the first month.
                                // For example, a last ride ending at 5000 sets lastEndTime to
                                // 4999, and a first ride starting at 1000 sets firstStartTime to
                                // 1001.
                                List<RideListItem> lastMonthRides = rideRecordMonths.get(
                                        rideRecordMonths.size() - 1).getRideLog();
                                if (lastMonthRides != null && lastMonthRides.size() > 0 && lastMonthRides.get(lastMonthRides.size() - 1) != null) {
                                    mParent.lastEndTime = (lastMonthRides.get(lastMonthRides.size() - 1).getEndTime() - 1);
                                }
                                List<RideListItem> firstMonthRides = rideRecordMonths.get(0).getRideLog();
                                if (firstMonthRides != null && firstMonthRides.size() > 0 && firstMonthRides.get(0) != null) {
                                    mParent.firstStartTime = (firstMonthRides.get(0).getStartTime() + 1);
                                }
                        }
                        // The loading state ends only after the merge, so the indicator stays up
                        // until the new rows are in the list.
                        if (type == 1)
                            listView.onRefreshComplete();
                        if (type ==2)
                            listView.onLoadMoreComplete();
                    }

                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment must be nested in a StatisticsFragment; otherwise the cast throws
        // ClassCastException.
        mParent = (StatisticsFragment) getParentFragment();
        // This assigns the parent's list reference, so both fragments work on one list.
        rideRecordMonths = mParent.rideRecordMonths;
        mParent.registerDataUpdatedListener(this);
        // The adapter also acts as the group click listener, so taps on a month header are
        // consumed.
        listView.setOnGroupClickListener(adapter);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        listView.setonLoadMoreListener(new CusListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                toBottom(listView);
            }
        });
        listView.setonRefreshListener(new CusListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                toHead(listView);

            }
        });

        // Expanding every group up front matches what the adapter's notifyDataSetChanged does
        // later, so months always appear open.
        if (rideRecordMonths != null) {
            for (int i = 0; i < rideRecordMonths.size(); i++) {
                listView.expandGroup(i);
            }
        } else {

            return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onActivityCreated, so the parent stops calling back into
        // a fragment whose view is gone.
        mParent.unregisterDataUpdatedListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The cast holds because each child is a RideListItem taken from a month's ride log.
        RideListItem child = (RideListItem) adapter.getChild(groupPosition, childPosition);
        if (child != null) {
            Fragment newFragment = new TrackDetailFragment();
            Bundle bundle = new Bundle();
            Log.v("KEY_LOG_ID", child.getId());
            bundle.putString(KEY_LOG_ID, child.getId());
            newFragment.setArguments(bundle);
            // The detail fragment replaces this list in the parent's statistics_content container;
            // the ride's id travels in the arguments under KEY_LOG_ID.
            mParent.replaceSubFragment(R.id.statistics_content, newFragment,
                    "RideStatisticsFragment", -1);
        }

        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Only flags change here: a touch scroll clears noScroll and isScrolling, the idle state
     * clears isScrolling, and the fling state only logs.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停止滚动后
                Log.v("scrolltrace", "停止滚动：SCROLL_STATE_FLING");
                isScrolling = false;
                if (!noScroll) {
                    int firstVisible = listView.getFirstVisiblePosition();
                    int lastVisible = listView.getLastVisiblePosition();
                    int count = listView.getCount();
                }

                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 用户在listview
                // 上滚动的时候，
                Log.v("scrolltrace", "开始滚动：SCROLL_STATE_TOUCH_SCROLL");
                noScroll = false;
                isScrolling = false;
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 正在滚动
                Log.v("scrolltrace", "正在滚动：SCROLL_STATE_FLING");
                break;
        }
    }

    /**
     * Pull-to-refresh asks the parent to adjust its window through setLastEnd before loadHistory
     * reads the bounds, so this order must be kept.
     */
    private void toHead(CusListView list) {
        mParent.setLastEnd();
        loadHistory(1);
    }

    /**
     * Load-more likewise lets the parent adjust its window through setFirstStart before the
     * request reads the bounds.
     */
    private void toBottom(CusListView list) {
        mParent.setFirstStart();
        loadHistory(2);
    }

    /**
     * Reads the shared month list at every call: groups are months, and children are the rides in
     * each month's ride log.
     */
    private class HistoryAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener {

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        public HistoryAdapter() {
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
        }

        @Override
        public int getGroupCount() {
            return rideRecordMonths.size();
        }

        /**
         * Any exception, such as an index past the end, yields 0 children instead of breaking the
         * layout pass; a null ride log also gives 0.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            try {
                List<RideListItem> rideRecords = rideRecordMonths.get(groupPosition).getRideLog();
                if (rideRecords != null) {
                    return rideRecords.size();
                }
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
            // Unlike getChildrenCount this has no guards; it relies on positions that stay within
            // the count reported for the group.
            return rideRecordMonths.get(groupPosition).getRideLog().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The group goes in the upper 32 bits and the child in the lower ones, so group 2,
            // child 5 gives 2 * 2^32 + 5 = 8589934597.
            return ((long) groupPosition << 32) + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, and positions shift when months are merged in, so the ids are not
            // stable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_historystatistics_group, parent, false);
            }
            TextView mothAverSpeed = (TextView) convertView.findViewById(R.id.historystatistics_month_averagespeed);
            TextView month = (TextView) convertView.findViewById(R.id.historystatistics_month);
            TextView mothTotalDistance = (TextView) convertView
                    .findViewById(R.id.historystatistics_month_totaldistance);

            RideLogMonth rideRecordMonth = (RideLogMonth) getGroup(groupPosition);
            if (rideRecordMonth != null) {
                // The view with the average-speed id shows the month's total ride time, scaled by
                // 1000 before formatting in the same way the child view scales each ride's time.
                long at = (long) rideRecordMonth.getTotalRideTime();
                if (at != 0) {
                    at = at * 1000;
                }
                mothAverSpeed.setText(TimeUtils.formatRideTime(at));
                mothTotalDistance.setText(DecimalUtils.format0_00GroupedText(rideRecordMonth.getTotalDistance()) + "km");

                String[] monthTitleArray = getResources().getStringArray(R.array.name_month);
                // getMonth is 1-based: month 1 picks index 0 of name_month, and a value outside
                // the array's range throws ArrayIndexOutOfBoundsException.
                int monthIndex = rideRecordMonth.getMonth() - 1;

                month.setText(monthTitleArray[monthIndex]);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_historystatistics_child, parent, false);
            }
            // Hides the separator line under the last ride of a month.
            convertView.findViewById(R.id.historystatistics_line).setVisibility(isLastChild ? View.GONE : View.VISIBLE);
            TextView date = (TextView) convertView.findViewById(R.id.historystatistics_date);
            TextView averSpeed = (TextView) convertView.findViewById(R.id.historystatistics_day_averagespeed);
            TextView distance = (TextView) convertView.findViewById(R.id.historystatistics_distance);
            TextView rideTime = (TextView) convertView.findViewById(R.id.historystatistics_ridetime);

            rideTime.setTypeface(TypefaceManager.fromApplication().getDinBold());
            averSpeed.setTypeface(TypefaceManager.fromApplication().getDinBold());

            RideListItem rideRecord = (RideListItem) getChild(groupPosition, childPosition);
            date.setText(TimeUtils.formatDate(rideRecord.getStartTime()));
            if(rideRecord.getAvgSpeed() != 0.0F){
		averSpeed.setText(DecimalUtils.format0_00GroupedText(rideRecord.getAvgSpeed())); 
	    }else{
	 	averSpeed.setText(DecimalUtils.format0_00GroupedText(0.0));   
	    }
            distance.setText(DecimalUtils.format0_00GroupedText(rideRecord.getDistance()));
            // The 1000L operand makes the product a long, so a large ride time held as an int does
            // not wrap.
            rideTime.setText(TimeUtils.formatRideTime(rideRecord.getRideTime()*1000L));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning true consumes the header tap, so the user cannot collapse a month.
            return true;
        }

        /**
         * Re-expands every group after each change, so months added by a load open like the
         * others.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            for (int i = 0; i < getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }
    }
}
