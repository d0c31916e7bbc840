/*
 * Drives the BiU trip screens against BikeBackend: the list, detail, road books, booking form,
 * confirmation and order detail, plus the list's error and retry state. Each test signs in with a
 * fresh token registered on the backend and resets FastClickUtils's last click time. Helpers build
 * screens from intents or hosted fragments. waitFor pumps the main looper until HTTP answers
 * arrive, and click taps only after advancing the looper clock by a second. myRoadBooks and
 * myOrders ask the backend directly, so the tests can check what the screens sent.
 */
package com.ralreren.app.bike.ui.biu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.MyBiuOrder;
import com.ralreren.app.bike.bean.MyRoadBook;
import com.ralreren.app.bike.calendar.DateUtils;
import com.ralreren.app.bike.calendar.MonthDateView;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.utils.FastClickUtils;
import com.ralreren.app.bike.ui.mine.activity.BiuOrderDetailActivity;
import com.ralreren.app.bike.ui.mine.activity.RoadBookActivity;
import com.ralreren.app.bike.stub.backend.BikeBackend;
import com.ralreren.app.bike.ui.FragmentContainerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The BiU screens as the program joins them: trip list → trip detail → booking → LePay → order.
 */
@RunWith(RobolectricTestRunner.class)
public class BiuScreensTest {

    @Before
    public void signIn() throws Exception {
        BikeBackend.start();
        // Each test gets a random token that is added to the backend and stored as the SSO token,
        // so the screens' requests carry one the backend knows.
        String token = UUID.randomUUID().toString();
        BikeBackend.addToken(token);
        LoginData.setSsoToken(token);
        // the screens ignore a tap within 500 ms of the last one, whichever test made it (the
        // clock starts again with each test)
        Field lastClick = FastClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        // The target is null because the field is static; zero makes the test's first tap count
        // however recently another test tapped.
        lastClick.setLong(null, 0);
    }

    /** Runs the main looper until the condition holds (the HTTP answers arrive on it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Unlike StartTestSupport's waitFor, this idles before the first check, so a condition
        // that queued work already meets returns without sleeping; the deadline is 10 s of
        // wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(5);
        }
    }

    public static Activity startFragment(Class<? extends Fragment> fragment) {
        // The plain Activity serves only as the intent's context; the fragment is named by class
        // in the fragmentClass extra, and the test later finds it under R.id.fragment_container.
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), FragmentContainerActivity.class);
        intent.putExtra("fragmentClass", fragment.getName());
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    /** A tap, a moment after the last one (the screens ignore double clicks). */
    public static void click(View view) {
        // Advancing one second of looper time puts every tap well past the 500 ms double-click
        // window measured from the previous tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Rows of a pull-to-refresh list (its header row aside). */
    public static int rows(PullToRefreshListView list) {
        // Subtracts two adapter entries that are not data rows: with one trip the adapter count is
        // 3 and this returns 1.
        return list.getRefreshableView().getAdapter().getCount() - 2;
    }

    @Test
    public void tripListLoadsCitiesPagesAndOpensTheDetail() throws Exception {
        final Activity activity = startFragment(BiuFragment.class);
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.biu_list_rflv);
        // Both conditions are needed: the list becomes visible before its rows arrive, so waiting
        // on visibility alone could read zero rows.
        waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list) > 0);
        // the first city of the backend and its one trip
        assertEquals("北京", text(activity, R.id.biu_city_tv));
        assertEquals(1, rows(list));

        // choosing the other city in the city popup reloads the list: a full page of 10
        click(activity.findViewById(R.id.biu_city_ibtn));
        // The popup is not part of the activity's view tree, so it is found through the
        // application shadow as the latest popup shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView cities = (ListView) pop.getContentView().findViewById(R.id.biu_city_lv);
        // The city list fills from the backend asynchronously; the backend offers two cities.
        waitFor(() -> cities.getAdapter().getCount() == 2);
        // Position 1 picks the second city, whose trips fill a full page of 10.
        cities.performItemClick(null, 1, 1);
        waitFor(() -> rows(list) == 10);
        assertEquals("杭州", text(activity, R.id.biu_city_tv));

        // pull-up loads page 2 (one more), and a further pull-up says there is no more
        BiuFragment fragment = (BiuFragment) ((FragmentContainerActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The pull-up handler is called directly rather than through a gesture on the list.
        fragment.onPullUpToRefresh(list);
        waitFor(() -> rows(list) == 11);
        fragment.onPullUpToRefresh(list);
        // When nothing more loads the row count does not change, so the wait is on the toast text;
        // the count is then checked to still be 11.
        waitFor(() -> activity.getString(R.string.biu_nomore_date).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows(list));

        // a row opens the trip detail with its ids
        ListView listView = list.getRefreshableView();
        // Position 1 of the inner ListView is the first data row, after the extra leading entry.
        listView.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BiuDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a1", detail.getStringExtra("ActId"));
        // The CityId is 2 because the second city was chosen above.
        assertEquals("2", detail.getStringExtra("CityId"));
        BiuDetailActivity page = Robolectric.buildActivity(BiuDetailActivity.class, detail).setup().get();
        final LinearLayout books = (LinearLayout) page.findViewById(R.id.biu_detail_path_ll);
        // The detail loads over HTTP; one road-book row appearing means the answer has arrived.
        waitFor(() -> books.getChildCount() == 1);
        assertEquals("西湖两日骑行", text(page, R.id.biu_detail_video_title));
        assertEquals("1200.00", text(page, R.id.biu_detail_money_tv));
        assertEquals("西湖环线", ((TextView) books.getChildAt(0).findViewById(R.id.biu_detail_book_title)).getText().toString());
        assertEquals("断桥-雷峰塔", ((TextView) books.getChildAt(0).findViewById(R.id.biu_detail_book_place)).getText().toString());
        // two days: two day tabs joined by one line, the first day selected
        assertEquals(View.VISIBLE, page.findViewById(R.id.biu_detail_day2).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.biu_detail_day3).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.biu_detail_dash_line1).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.biu_detail_dash_line2).getVisibility());
        assertTrue(page.findViewById(R.id.biu_detail_day1).isSelected());
        // costs in the code's fixed order: bike rental and insurance free, hotel 600
        GridView costs = (GridView) page.findViewById(R.id.biu_detail_cost_gv);
        // Three cost entries in a fixed order: index 0 is the bike rental, index 1 the hotel.
        assertEquals(3, costs.getAdapter().getCount());
        View hotel = costs.getAdapter().getView(1, null, costs);
        assertEquals(page.getString(R.string.biu_detail_hotel), ((TextView) hotel.findViewById(R.id.biu_detail_cost_name)).getText().toString());
        assertEquals("600", ((TextView) hotel.findViewById(R.id.biu_detail_cost_value)).getText().toString());
        View bike = costs.getAdapter().getView(0, null, costs);
        assertEquals(page.getString(R.string.biu_detail_free), ((TextView) bike.findViewById(R.id.biu_detail_cost_tag)).getText().toString());

        // a cost opens its page, the booking notice its text
        costs.performItemClick(hotel, 1, 1);
        BiuCostDetailActivity cost = Robolectric.buildActivity(BiuCostDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("住宿", text(cost, R.id.biu_cost_txt_title));
        assertEquals("600.00", text(cost, R.id.biu_cost_txt_price));
        // Goes through click like the other buttons, so the double-click guard does not drop this
        // tap.
        click(page.findViewById(R.id.biu_detail_read_info));
        BiuOrderInfoActivity notice = Robolectric.buildActivity(BiuOrderInfoActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("请提前三天预订。", text(notice, R.id.info_text));
    }

    /**
     * Carries the same ActId and CityId extras a list row sends, plus Video set to true, so a test
     * can open the detail without the list.
     */
    static Intent detailIntent(String actId, String cityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiuDetailActivity.class);
        intent.putExtra("ActId", actId);
        intent.putExtra("CityId", cityId);
        intent.putExtra("Video", true);
        return intent;
    }

    static List<MyRoadBook> myRoadBooks() throws Exception {
        // A list collects the answer because the callback runs later on the main looper; waitFor
        // polls until it holds one entry.
        final List<List<MyRoadBook>> answer = new ArrayList<List<MyRoadBook>>();
        HttpHelper.getMyRoadBookList(new HttpCallback<List<MyRoadBook>>() {
            @Override
            protected void onSuccess(List<MyRoadBook> data) {
                answer.add(data);
            }
        });
        waitFor(() -> !answer.isEmpty());
        return answer.get(0);
    }

    static List<MyBiuOrder> myOrders() throws Exception {
        final List<List<MyBiuOrder>> answer = new ArrayList<List<MyBiuOrder>>();
        HttpHelper.getMyBiuOrder(new HttpCallback<List<MyBiuOrder>>() {
            @Override
            protected void onSuccess(List<MyBiuOrder> data) {
                answer.add(data);
            }
        });
        waitFor(() -> !answer.isEmpty());
        return answer.get(0);
    }

    @Test
    public void roadBookJoinedAndLeftFromTheTripDetail() throws Exception {
        // roadBookList is static on MainActivity, so it is emptied first to keep other tests'
        // entries out of the equality check.
        MainActivity.roadBookList.clear();
        BiuDetailActivity page = Robolectric.buildActivity(BiuDetailActivity.class, detailIntent("a1", "2")).setup().get();
        final LinearLayout books = (LinearLayout) page.findViewById(R.id.biu_detail_path_ll);
        waitFor(() -> books.getChildCount() == 1);
        final Button join = (Button) books.getChildAt(0).findViewById(R.id.biu_detail_book_join);
        assertEquals(page.getString(R.string.biu_join_ride), join.getText().toString());

        click(join);
        // The join request is asynchronous; the button becomes selected once the answer arrives.
        waitFor(() -> join.isSelected());
        assertEquals(page.getString(R.string.biu_added_ride), join.getText().toString());
        assertEquals(Arrays.asList("rb1"), MainActivity.roadBookList);
        List<MyRoadBook> mine = myRoadBooks();
        assertEquals(1, mine.size());
        assertEquals("rb1", mine.get(0).getId());

        // "my road books" lists it
        RoadBookActivity list = Robolectric.buildActivity(RoadBookActivity.class).setup().resume().get();
        final PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.mine_order_lv);
        waitFor(() -> rows.getRefreshableView().getAdapter() != null && rows(rows) == 1);
        // Adapter position 1 is the first data row.
        View row = rows.getRefreshableView().getAdapter().getView(1, null, rows.getRefreshableView());
        assertEquals("西湖环线", ((TextView) row.findViewById(R.id.road_book_title)).getText().toString());

        // a new start reads the joined road books back from the backend
        MainActivity.roadBookList.clear();
        // Building MainActivity alone fills the cleared static list again from the backend.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> MainActivity.roadBookList.contains("rb1"));

        // a second tap leaves it
        click(join);
        // The same button toggles: the second tap leaves the road book, and both the static list
        // and the backend answer end up empty.
        waitFor(() -> !join.isSelected());
        assertTrue(MainActivity.roadBookList.isEmpty());
        assertTrue(myRoadBooks().isEmpty());
    }

    @Test
    public void bookingRefusesBadContactDataThenOrdersAndLePayLeavesItUnpaid() throws Exception {
        BiuDetailActivity page = Robolectric.buildActivity(BiuDetailActivity.class, detailIntent("a1", "2")).setup().get();
        waitFor(() -> ((LinearLayout) page.findViewById(R.id.biu_detail_path_ll)).getChildCount() == 1);
        click(page.findViewById(R.id.biu_detail_reserve_now_ibtn));
        Intent commitIntent = shadowOf(page).getNextStartedActivity();
        BiuCommitActivity commit = Robolectric.buildActivity(BiuCommitActivity.class, commitIntent).setup().get();
        assertEquals("西湖两日骑行", text(commit, R.id.biu_commit_activity_title));

        // the first bookable day: three days ahead, shown as the calendar's first month
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DATE, 3);
        MonthDateView month = (MonthDateView) commit.findViewById(R.id.calendar_month_view);
        assertEquals(first.get(Calendar.YEAR), month.getmSelYear());
        assertEquals(first.get(Calendar.MONTH) + 1, month.getmSelMonth());
        // The cell is the day's 0-based slot in the month grid: the date plus getFirstDayWeek
        // minus 2. For example, date 10 with getFirstDayWeek 3 gives cell 11, which is column 4
        // and row 1. The tap then lands at x = 4.5 * width / 7 and y = 1.5 * 66.
        int cell = first.get(Calendar.DATE) + DateUtils.getFirstDayWeek(first.get(Calendar.YEAR), first.get(Calendar.MONTH)) - 2;
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7;
        float y = (cell / 7 + 0.5f) * 66;
        // Drawn once onto an offscreen bitmap, so the view has been through a draw pass before it
        // receives the tap.
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        // A down and an up at the same point make a tap on that cell, which selects the day.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(first.get(Calendar.DATE), month.getmSelDay());

        ((EditText) commit.findViewById(R.id.biu_commit_payer_name)).setText("张三");
        ((EditText) commit.findViewById(R.id.biu_commit_payer_phone)).setText("12345");
        ((EditText) commit.findViewById(R.id.biu_commit_payer_email)).setText("zhangsan@example.com");
        ((EditText) commit.findViewById(R.id.biu_commit_payer_idcard)).setText("110101199003071234");
        // The five-digit phone number fails first: a toast names the error and no activity starts.
        click(commit.findViewById(R.id.biu_commit_order));
        assertEquals(commit.getString(R.string.contact_number_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(commit).getNextStartedActivity());
        ((EditText) commit.findViewById(R.id.biu_commit_payer_phone)).setText("13800000000");
        ((EditText) commit.findViewById(R.id.biu_commit_payer_email)).setText("zhangsan@");
        click(commit.findViewById(R.id.biu_commit_order));
        assertEquals(commit.getString(R.string.contact_email_error), ShadowToast.getTextOfLatestToast());
        ((EditText) commit.findViewById(R.id.biu_commit_payer_email)).setText("zhangsan@example.com");

        // one companion: the total doubles
        click(commit.findViewById(R.id.biu_pay_add));
        // The companion dialog is picked up as the latest AlertDialog shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.biu_add_name)).setText("李四");
        ((EditText) dialog.findViewById(R.id.biu_add_number)).setText("110101199205061238");
        click(dialog.findViewById(R.id.btn_dialog_call));
        assertEquals(1, ((LinearLayout) commit.findViewById(R.id.biu_commit_partner)).getChildCount());
        // Two people at 1200.00 each gives the 2400.00 total.
        assertEquals("2400.00", text(commit, R.id.biu_commit_total_cost));

        click(commit.findViewById(R.id.biu_commit_order));
        Intent confirmIntent = shadowOf(commit).getNextStartedActivity();
        assertEquals(BiuConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        BiuConfirmActivity confirm = Robolectric.buildActivity(BiuConfirmActivity.class, confirmIntent).setup().get();
        assertEquals("2400.00", text(confirm, R.id.biu_confirm_total_cost));
        // the terms come ticked; untick and tick again, then confirm
        click(confirm.findViewById(R.id.biu_confirm_select_item));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.biu_confirm_sure_back).getVisibility());
        click(confirm.findViewById(R.id.biu_confirm_select_item));
        click(confirm.findViewById(R.id.biu_confirm_sure));
        // The confirm screen finishes after the order request answers; the activity it started
        // next is the order detail, carrying the OrderId.
        waitFor(() -> confirm.isFinishing());

        // the order is on the backend for two people, and the detail shows it unpaid
        Intent detailIntent = shadowOf(confirm).getNextStartedActivity();
        String orderId = detailIntent.getStringExtra("OrderId");
        List<MyBiuOrder> orders = myOrders();
        assertEquals(1, orders.size());
        assertEquals(orderId, orders.get(0).biuOrderId);
        // The test expects status 1 for the order that LePay left unpaid.
        assertEquals(1, orders.get(0).status);
        BiuOrderDetailActivity order = Robolectric.buildActivity(BiuOrderDetailActivity.class, detailIntent).setup().get();
        // The detail fills asynchronously; the order number appearing marks the load as done.
        waitFor(() -> orderId.equals(text(order, R.id.order_info_number)));
        assertTrue(text(order, R.id.order_detail_state).startsWith(order.getString(R.string.order_pay_failure)));
        assertEquals("2400.00", text(order, R.id.order_real_pay));
        assertEquals(order.getString(R.string.order_repay), text(order, R.id.order_refound));
        // Two people on the order: the payer and the one companion added in the dialog.
        assertEquals("2", text(order, R.id.order_number));
    }

    @Test
    public void tripListOffersRetryWhileTheBackendIsDown() throws Exception {
        // Stopped before the fragment is built, so the first load fails and the error view shows.
        BikeBackend.stop();
        try {
            final Activity activity = startFragment(BiuFragment.class);
            final View error = activity.findViewById(R.id.base_error_ll);
            waitFor(() -> error.getVisibility() == View.VISIBLE);
            // Restarted before the retry tap, so the second load succeeds and shows the one trip.
            BikeBackend.start();
            click(activity.findViewById(R.id.base_error_btn));
            final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.biu_list_rflv);
            waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list) == 1);
            // After a successful retry the error view is INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, error.getVisibility());
        } finally {
            // Started again in finally, so later tests have a backend even when this one fails
            // partway.
            BikeBackend.start();
        }
    }
}
