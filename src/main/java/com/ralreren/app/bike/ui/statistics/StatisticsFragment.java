/*
 * Fetches a bicycle's ride history from the API in pages, merges each page into rideRecordMonths
 * by year and month, recomputes each month's totals and tells one registered listener. init,
 * called from onActivityCreated, sets lastEndTime to now and issues the first loadHistory. Each
 * later call reuses the window that the previous successful page left in firstStartTime and
 * lastEndTime. Within a month, mixSampleMonth drops rides already held, compared with equals, and
 * keeps the rides sorted newest first. onDestroyView clears the months, resets firstStartTime and
 * unregisters the preference listener that init registered.
 */
package com.ralreren.app.bike.ui.statistics;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.RideListItem;
import com.ralreren.app.bike.bean.RideLogMonth;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.ApiHelper;
import com.ralreren.app.bike.http.ResponseListener;
import com.ralreren.app.bike.ui.HostFragment;
import com.letv.component.utils.DebugLog;

import io.teldalio.common.http.InvocationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class StatisticsFragment extends HostFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private View root;

    /**
     * Shared between loadHistory's callback and notifyDataUpdated, and cleared in onDestroyView;
     * months keep the order in which they were first added.
     */
    public List<RideLogMonth> rideRecordMonths = new ArrayList<RideLogMonth>();
    public int loadRideCount = 0;
    public long firstStartTime = 0; // 第一条数据的开始时间
    public long lastEndTime = 0; // 最后一条数据的结束时间
    /**
     * Passed to requestRideLogMonth as the number of rides asked for per page.
     */
    public final int LOAD_SIZE = 15; // 每次读取记录的大小
    private final int LINE_IN_PAGE = 15;

    /**
     * Single listener slot: registering replaces any earlier listener, and notifyDataUpdated calls
     * it after every successful non-empty page.
     */
    public DataUpdatedListener mDataUpdatedListener = null;

    private HistoryRideStatisticsFragment historyRideStatisticsFragment;

    public interface DataUpdatedListener {
        void onDataUpdated();
    }

    public void registerDataUpdatedListener(DataUpdatedListener dataUpdatedListener) {
        mDataUpdatedListener = dataUpdatedListener;
    }

    public void unregisterDataUpdatedListener() {
        mDataUpdatedListener = null;
    }

    private void appendRideRecordMonthList(List<RideLogMonth> target, List<RideLogMonth> source) {
        Iterator<RideLogMonth> iterator = source.iterator();
        RideLogMonth targetLastMonth = null;
        if (target != null && target.size() > 0) {
            targetLastMonth = target.get(target.size() - 1);
        }

        if (targetLastMonth != null) {
            int targetLastMonthInMonth = targetLastMonth.getMonth();
            RideLogMonth sourceFirst = iterator.next();
            if (sourceFirst != null) {
                int sourceFirstMonthInYear = sourceFirst.getMonth();
                if (targetLastMonthInMonth == sourceFirstMonthInYear) {
                    targetLastMonth.getRideLog().addAll(sourceFirst.getRideLog());
                    float maxTotalDistance =
                            targetLastMonth.getTotalDistance() + sourceFirst.calculateTotalDistance();
                    float maxTotalRideTime =
                            targetLastMonth.getTotalRideTime() + targetLastMonth.calculateTotalDistance();
                    targetLastMonth.setTotalDistance(maxTotalDistance);
                    targetLastMonth.setTotalRideTime(maxTotalRideTime);
                } else {
                    target.add(sourceFirst);
                }

                while (iterator.hasNext()) {
                    target.add(iterator.next());
                }
            }
        }
    }
    /**
     * Sorts by start time descending. Comparing a ride starting at 100 with one starting at 200
     * returns 1, so the 200 ride comes first. It is a raw Comparator, so a list holding anything
     * but RideListItem throws ClassCastException.
     */
    static class TimeComparator implements Comparator {
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            RideListItem p1 = (RideListItem) object1; // 强制转换
            RideListItem p2 = (RideListItem) object2;
            if(p1.getStartTime() == p2.getStartTime()){
                return 0;
            }else if(p1.getStartTime() < p2.getStartTime()){
                return 1;
            }else{
                return -1;
            }
        }
    }
    /**
     * Each new ride is added only if no held ride equals it. Duplicates inside newRideLogs are
     * also added once, because each add is visible to the next isContained check. The whole list
     * is then re-sorted newest first.
     */
    private void mixSampleMonth(List<RideListItem> rideLogs,List<RideListItem> newRideLogs){
        for(int i = 0; i < newRideLogs.size();i++){
            RideListItem newLog = newRideLogs.get(i);
            if(!isContained(rideLogs,newLog)){
                rideLogs.add(newLog);
            }
        }
        Collections.sort(rideLogs,new TimeComparator());
    }

    /**
     * Scans the whole list without stopping at a match; the result is true if any element equals
     * log.
     */
    private boolean isContained(List<RideListItem> rideLogs,RideListItem log){
        boolean isContain = false;
        for(int i =0; i < rideLogs.size();i++){
            RideListItem curLog = rideLogs.get(i);
            if(curLog.equals(log)){
                isContain = true;
            }
        }
        return isContain;
    }

    /**
     * Keeps scanning after a match, so with repeated year and month entries the last matching
     * index wins; -1 means no entry for that year and month.
     */
    private int getContainedIndex(List<RideLogMonth> rideLogMonths,RideLogMonth month){
        int index = -1;
        int monthYear = month.getYear();
        int monthMonth = month.getMonth();

        for(int i =0; i < rideLogMonths.size();i++){
            RideLogMonth curMon = rideLogMonths.get(i);
            if (monthYear == curMon.getYear() && monthMonth == curMon.getMonth()){
                index = i;
            }
        }
        return index;
    }
    /**
     * Merges each source month into the target month with the same year and month, or appends a
     * new RideLogMonth holding only year, month and a deduplicated, sorted copy of the rides.
     * Totals are not copied; notifyDataUpdated rebuilds them. Example: target [(Y,5)] and source
     * [(Y,5),(Y,4)] merge the rides of (Y,5) into the existing entry and append (Y,4), giving two
     * months.
     */
    public void addRideRecordMonthList(List<RideLogMonth> target, List<RideLogMonth> source) {
        for (int i = 0; i < source.size(); i++) {
            RideLogMonth rideMonth = source.get(i);
            int containedIndex = getContainedIndex(target,rideMonth);
            if(containedIndex >= 0){
                mixSampleMonth(target.get(containedIndex).getRideLog(),rideMonth.getRideLog());
            }else{
                List<RideListItem> rideMonthLogs = new ArrayList<RideListItem>();
                mixSampleMonth(rideMonthLogs,rideMonth.getRideLog());
                RideLogMonth rideLogMonth = new RideLogMonth();
                rideLogMonth.setYear(rideMonth.getYear());
                rideLogMonth.setMonth(rideMonth.getMonth());
                rideLogMonth.setRideLog(rideMonthLogs);
                target.add(rideLogMonth);
            }
        }
    }

    /**
     * Resets the lower bound of the request window to 0; onDestroyView calls this.
     */
    public void setFirstStart() {
        firstStartTime = 0;
    }

    /**
     * Moves the upper bound of the request window to the current time.
     */
    public void setLastEnd() {
        lastEndTime = System.currentTimeMillis();
    }

    /**
     * Asks for up to LOAD_SIZE rides between firstStartTime and lastEndTime. On error, onFinish is
     * called and no state changes. A null or empty result also leaves state unchanged and fires no
     * listener.
     */
    public void loadHistory() {
        ApiHelper.requestRideLogMonth(AppData.getBicycleId(),firstStartTime, lastEndTime,LOAD_SIZE, new ResponseListener<List<RideLogMonth>>() {
            @Override
            public void onErrorResponse(InvocationError result) {
                System.out.println("result.InvocationError() =" );
                onFinish();
            }
            @Override
            protected void onSuccess(List<RideLogMonth> result) {
                DebugLog.log("onPostExecute:" + result);
                if (result != null && result.size() > 0) {
                    if (rideRecordMonths.size() > 0) {
                        addRideRecordMonthList(rideRecordMonths, result);
                    } else {
                        // 首次加载时先计算各月的统计值
                        for (int i = 1; i < result.size(); i++) {
                            if (result.get(i) != null) {
                                result.get(i).calculateTotalRideTime();
                                result.get(i).calculateTotalDistance();
                            }
                        }
                        addRideRecordMonthList(rideRecordMonths,result);
                    }
                    // rideRecordMonths cannot be empty here, because each month of the non-empty
                    // result was either merged into an entry or appended.
                    List<RideListItem> lastRideListItems =  rideRecordMonths.get(rideRecordMonths.size() - 1)
                            .getRideLog();
                    if (lastRideListItems != null && lastRideListItems.size() > 0 && lastRideListItems.get(lastRideListItems.size()-1) != null) {
                        // One millisecond below the end of the last ride of the last month: an end
                        // of 5000 gives an upper bound of 4999.
                        lastEndTime = lastRideListItems.get(lastRideListItems.size() - 1)
                                .getEndTime() - 1;
                    }
                    List<RideListItem> firstRideListItems =  rideRecordMonths.get(0).getRideLog();
                    if (firstRideListItems != null && firstRideListItems.size() > 0 && firstRideListItems.get(0) != null) {
                        // One millisecond above the start of the first ride of the first month: a
                        // start of 1000 gives a lower bound of 1001.
                        firstStartTime = firstRideListItems.get(0)
                                .getStartTime() + 1;
                    }
                    // Totals are rebuilt before the listener runs, so the listener sees current
                    // sums.
                    notifyDataUpdated();
                }
            }
        });
    }

    /**
     * Overwrites every month's totalDistance and totalRideTime with fresh sums over its rides. A
     * month with a null ride list gets 0 and 0. The listener, if any, is called afterwards.
     */
    public void notifyDataUpdated() {
        if (rideRecordMonths != null) {
            for (int i = 0; i < rideRecordMonths.size(); i ++) {
                RideLogMonth rideLogMonth = rideRecordMonths.get(i);
                List<RideListItem> rideListItemList = rideLogMonth.getRideLog();

                float totalDistance = 0;
                long totalRideTime = 0;
                if (rideListItemList != null) {
                    for (int j = 0; j < rideListItemList.size(); j++) {
                        totalDistance += rideListItemList.get(j).getDistance();
                        totalRideTime += rideListItemList.get(j).getRideTime();
                    }
                }

                rideLogMonth.setTotalDistance(totalDistance);
                rideLogMonth.setTotalRideTime(totalRideTime);
            }
        }

        if (mDataUpdatedListener != null) {
            mDataUpdatedListener.onDataUpdated();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHostChildFragmentManager(getChildFragmentManager());
        // The sub-fragment is added only on a fresh creation. After a state restore the field
        // historyRideStatisticsFragment stays null.
        if (savedInstanceState == null) {
            historyRideStatisticsFragment = new HistoryRideStatisticsFragment();
            addSubFragment(R.id.statistics_content, historyRideStatisticsFragment,
                    "HistoryRideStatisticsFragment");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_statistics, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();
    }

    private void init() {
        // The upper bound is reset to now before the first request, while firstStartTime keeps
        // whatever value it has. The preference listener registered here is removed in
        // onDestroyView.
        lastEndTime = System.currentTimeMillis();
        loadHistory();
        AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the months and zeroes the lower bound, so the next init starts from an empty
        // list with the window from 0 to now.
        rideRecordMonths.clear();
        setFirstStart();
        AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * When the back view of the day statistics is visible, a back key press clicks it and returns
     * true. Otherwise the method returns false, and it also returns false for any other key.
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            View backView = activity.findViewById(R.id.todayridestatistics_back);
            if (backView != null && backView.getVisibility() == View.VISIBLE) {
                backView.performClick();
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        key.equals("bicycle_id");
    }
}
