package com.ralreren.app.bike.utils;

import com.ralreren.app.bike.bean.RideListItem;
import com.ralreren.app.bike.bean.RideLogMonth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 骑行记录按月分页加载时的合并。
 */
public class MyTrackUtils {

    /**
     * Merges a page of months into the loaded ones: a month already there gets the page's rides
     * that it lacks, a new month is added; months stay newest first, and so do the rides within
     * each. The months' totals are recalculated.
     */
    public static void addRideRecordMonthList(List<RideLogMonth> months, List<RideLogMonth> page) {
        for (RideLogMonth month : page) {
            RideLogMonth loaded = null;
            for (RideLogMonth m : months) {
                if (m.getYear() == month.getYear() && m.getMonth() == month.getMonth()) {
                    loaded = m;
                    break;
                }
            }
            if (loaded == null) {
                if (month.getRideLog() == null) {
                    month.setRideLog(new ArrayList<RideListItem>());
                }
                months.add(month);
            } else if (month.getRideLog() != null) {
                for (RideListItem ride : month.getRideLog()) {
                    if (!loaded.getRideLog().contains(ride)) {
                        loaded.getRideLog().add(ride);
                    }
                }
            }
        }
        Collections.sort(months, new Comparator<RideLogMonth>() {
            @Override
            public int compare(RideLogMonth a, RideLogMonth b) {
                return (b.getYear() * 12 + b.getMonth()) - (a.getYear() * 12 + a.getMonth());
            }
        });
        for (RideLogMonth m : months) {
            Collections.sort(m.getRideLog(), new Comparator<RideListItem>() {
                @Override
                public int compare(RideListItem a, RideListItem b) {
                    return Long.compare(b.getStartTime(), a.getStartTime());
                }
            });
            m.calculateTotalDistance();
            m.calculateTotalRideTime();
        }
    }
}
