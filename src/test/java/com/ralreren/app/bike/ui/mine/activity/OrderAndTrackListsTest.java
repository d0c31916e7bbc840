/*
 * Checks the profile page's order and ride lists against the bike backend, signed in with a random
 * token the backend accepts. Data is created through the app's own HttpHelper calls. Each list
 * activity is then built and polled with waitFor until the backend's page is shown. Tapping a
 * child row yields the detail intent, from which the detail activity is built and checked. Helpers
 * tap a child row, upload a ride, perform one pull, and count rides across groups.
 */
package com.ralreren.app.bike.ui.mine.activity;

import static com.ralreren.app.bike.ui.biu.BiuScreensTest.text;
import static com.ralreren.app.bike.ui.biu.BiuScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.BiuOrder;
import com.ralreren.app.bike.bean.OrderInfo;
import com.ralreren.app.bike.bean.Partner;
import com.ralreren.app.bike.bean.Payer;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.stub.backend.BikeBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * "My orders" and "my rides" of the older profile page, from the backend's data.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAndTrackListsTest {

    @Before
    public void signIn() throws Exception {
        BikeBackend.start();
        // A fresh random token for each test: the backend is told to accept it, and the app sends
        // it as the SSO token.
        String token = UUID.randomUUID().toString();
        BikeBackend.addToken(token);
        LoginData.setSsoToken(token);
    }

    /** The child row at (group, child) as the user taps it. */
    static void tapChild(PullToRefreshExpandableListView list, int group, int child) {
        ExpandableListView view = list.getRefreshableView();
        int flat = view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View row = view.getExpandableListAdapter().getChildView(group, child, false, null, view);
        // The header count is added because ListView item positions count header views first.
        view.performItemClick(row, flat + view.getHeaderViewsCount(), 0);
    }

    @Test
    public void ordersListOpensTheOrderDetail() throws Exception {
        List<Partner> partners = new ArrayList<Partner>();
        partners.add(new Partner("李四", "110101199205061238"));
        final List<String> id = new ArrayList<String>();
        // The order's id is captured in the callback so the list row and the detail can be matched
        // against it.
        HttpHelper.confirmOrder(new OrderInfo("1", "a2", 1798761600000L, 2,
                new Payer("张三", "13800000000", "zhangsan@example.com", "110101199003071234"), partners),
                new HttpCallback<BiuOrder>() {
                    @Override
                    protected void onSuccess(BiuOrder data) {
                        id.add(data.biuOrderId);
                    }
                });
        waitFor(() -> !id.isEmpty());

        BiuOrderActivity orders = Robolectric.buildActivity(BiuOrderActivity.class).setup().get();
        final PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) orders.findViewById(R.id.mine_order_lv);
        // The adapter is null until the first page arrives, so both checks are needed; one group
        // holds the single order.
        waitFor(() -> list.getRefreshableView().getExpandableListAdapter() != null
                && list.getRefreshableView().getExpandableListAdapter().getGroupCount() == 1);
        ExpandableListAdapter adapter = list.getRefreshableView().getExpandableListAdapter();
        View row = adapter.getChildView(0, 0, true, null, list.getRefreshableView());
        assertEquals("奥森一日骑行", ((TextView) row.findViewById(R.id.mine_item_state)).getText().toString());
        assertEquals(orders.getString(R.string.order_notpaid), ((TextView) row.findViewById(R.id.mine_status)).getText().toString());
        // The list shows the price as a whole number, while the detail below shows the same amount
        // with two decimals, 600.00.
        assertEquals("600", ((TextView) row.findViewById(R.id.mine_price)).getText().toString());

        tapChild(list, 0, 0);
        Intent intent = shadowOf(orders).getNextStartedActivity();
        // The tapped row passes the order id under "OrderId", and the detail is built from that
        // same intent.
        assertEquals(id.get(0), intent.getStringExtra("OrderId"));
        BiuOrderDetailActivity detail = Robolectric.buildActivity(BiuOrderDetailActivity.class, intent).setup().get();
        waitFor(() -> id.get(0).equals(text(detail, R.id.order_info_number)));
        assertEquals("奥森一日骑行", text(detail, R.id.order_title));
        assertEquals("张三", text(detail, R.id.order_info_name));
        assertEquals("13800000000", text(detail, R.id.order_info_phone));
        assertEquals("600.00", text(detail, R.id.order_real_pay));
        TextView partner = (TextView) ((View) detail.findViewById(R.id.order_partner_container)).findViewById(R.id.order_partner_name);
        assertEquals("李四", partner.getText().toString());
        assertEquals(detail.getString(R.string.order_contact) + " (400-000-0000)", text(detail, R.id.order_contact_service));
    }

    /** Uploads a half-hour ride starting at start, as the ride task does; returns its id. */
    static String uploadRide(long start) throws Exception {
        final String[] logId = new String[1];
        // uploadRideLog returns the id directly. It runs on its own thread, joined so the id is
        // set before returning, and the one-element array carries the id out of the lambda.
        Thread upload = new Thread(() -> {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("gpsPoint[0].lan", "116.4");
            maps.put("gpsPoint[0].lat", "39.9");
            maps.put("gpsPoint[0].t", String.valueOf(start));
            maps.put("gpsPoint[1].lan", "116.41");
            maps.put("gpsPoint[1].lat", "39.91");
            // The end time is 1800000 ms after the start, matching rideTime of 1800 s, half an
            // hour. 8.5 km over that half hour gives the 17.0 km/h average.
            maps.put("gpsPoint[1].t", String.valueOf(start + 60000));
            maps.put("name", "");
            maps.put("bicycleId", "");
            maps.put("type", "1");
            maps.put("startTime", String.valueOf(start));
            maps.put("endTime", String.valueOf(start + 1800000));
            maps.put("rideTime", "1800");
            maps.put("distance", "8.5");
            maps.put("avgSpeed", "17.0");
            maps.put("maxSpeed", "25.0");
            maps.put("deviceType", "1");
            maps.put("isDelete", "false");
            logId[0] = HttpHelper.uploadRideLog(maps);
        });
        upload.start();
        upload.join();
        assertFalse(logId[0].isEmpty());
        return logId[0];
    }

    /** One pull, down or up, waited for until its page has been shown. */
    static void pull(BiuTrackActivity rides, PullToRefreshExpandableListView list, boolean down) throws Exception {
        // The list is hidden first, so the wait below can only end once the activity makes it
        // visible again after showing the new page.
        list.setVisibility(View.INVISIBLE);
        if (down) {
            rides.onPullDownToRefresh(list);
        } else {
            rides.onPullUpToRefresh(list);
        }
        waitFor(() -> list.getVisibility() == View.VISIBLE);
    }

    static int rideCount(PullToRefreshExpandableListView list) {
        ExpandableListAdapter adapter = list.getRefreshableView().getExpandableListAdapter();
        int count = 0;
        // Sums children over every group, so the result counts rides however they are grouped.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            count += adapter.getChildrenCount(i);
        }
        return count;
    }

    @Test
    public void aPullDownThatFindsNothingKeepsThePagingWindow() throws Exception {
        long newest = System.currentTimeMillis() - 3600000L;
        // Rides are an hour apart, going back from an hour ago; 16 is one more than the 15 the
        // first page shows.
        for (int i = 0; i < 16; i++) { // one more than a page
            uploadRide(newest - i * 3600000L);
        }
        BiuTrackActivity rides = Robolectric.buildActivity(BiuTrackActivity.class).setup().get();
        final PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) rides.findViewById(R.id.historyridestatistics_list);
        waitFor(() -> rideCount(list) == 15);

        // A pull down that finds nothing must not reset paging, so the pull up after it still
        // fetches the 16th ride.
        pull(rides, list, true); // nothing newer
        pull(rides, list, false);
        assertEquals(16, rideCount(list));
    }

    @Test
    public void ridesListOpensTheRideDetail() throws Exception {
        final String logId = uploadRide(System.currentTimeMillis() - 3600000L);

        // 1 selects metric, so the detail shows km and km/h.
        AppData.setUserMeasure(1); // metric profile
        BiuTrackActivity rides = Robolectric.buildActivity(BiuTrackActivity.class).setup().get();
        final PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) rides.findViewById(R.id.historyridestatistics_list);
        waitFor(() -> list.getRefreshableView().getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, list.getRefreshableView().getExpandableListAdapter().getChildrenCount(0));

        tapChild(list, 0, 0);
        Intent intent = shadowOf(rides).getNextStartedActivity();
        assertEquals(logId, intent.getStringExtra("log_id"));
        BiuTrackDetailActivity detail = Robolectric.buildActivity(BiuTrackDetailActivity.class, intent).setup().get();
        waitFor(() -> !text(detail, R.id.today_totaldistance).isEmpty());
        // 8.5 km is shown with two decimals as 8.50, and 17.0 km/h as 17.00 km/h.
        assertEquals("8.50", text(detail, R.id.today_totaldistance));
        assertEquals("km", text(detail, R.id.today_totaldistance_unit));
        assertEquals("17.00 km/h", text(detail, R.id.today_averagespeed));

        // the ride deleted there: the list, reloaded, is empty
        final List<String> deleted = new ArrayList<String>();
        HttpHelper.deleteRidelog(logId, new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                deleted.add(data);
            }
        });
        waitFor(() -> !deleted.isEmpty());
        // The ride is first deleted on the backend. The detail's result then comes back with code
        // 22, after which the list reloads and shows its empty view.
        shadowOf(rides).receiveResult(intent, 22, null);
        waitFor(() -> rides.findViewById(R.id.order_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getRefreshableView().getExpandableListAdapter().getGroupCount());
    }
}
