package com.ralreren.app.bike.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreren.app.bike.bean.RideLogMonth;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The ride list loads its months page by page (newest first); the pages are merged by month.
 */
public class MyTrackUtilsTest {

    private static List<RideLogMonth> page(String json) {
        return new Gson().fromJson(json, new TypeToken<List<RideLogMonth>>() { }.getType());
    }

    @Test
    public void aPageContinuingALoadedMonthJoinsItWithoutRepeatsAndNewMonthsFollowInOrder() {
        List<RideLogMonth> months = new ArrayList<RideLogMonth>();
        MyTrackUtils.addRideRecordMonthList(months, page("[{year:2026,month:3,rideLog:["
                + "{id:'c',startTime:300,distance:3,rideTime:30},{id:'b',startTime:200,distance:2,rideTime:20}]}]"));
        // the next (older) page starts with the last ride already shown, then goes on into February
        MyTrackUtils.addRideRecordMonthList(months, page("[{year:2026,month:3,rideLog:["
                + "{id:'b',startTime:200,distance:2,rideTime:20},{id:'a',startTime:100,distance:1.5,rideTime:10}]},"
                + "{year:2026,month:2,rideLog:[{id:'z',startTime:50,distance:4,rideTime:40}]}]"));
        // a pull-down brings a newer month
        MyTrackUtils.addRideRecordMonthList(months, page("[{year:2026,month:4,rideLog:["
                + "{id:'d',startTime:400,distance:1,rideTime:5}]}]"));

        assertEquals(3, months.size());
        assertEquals(4, months.get(0).getMonth());
        assertEquals(3, months.get(1).getMonth());
        assertEquals(2, months.get(2).getMonth());
        List<String> march = new ArrayList<String>();
        for (int i = 0; i < months.get(1).getRideLog().size(); i++) {
            march.add(months.get(1).getRideLog().get(i).getId());
        }
        assertEquals("[c, b, a]", march.toString());
        assertEquals(6.5f, months.get(1).getTotalDistance(), 1e-6);
        assertEquals(60f, months.get(1).getTotalRideTime(), 1e-6);
    }
}
