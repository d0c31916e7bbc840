/*
 * Drives the rent screens end to end in Robolectric against a BikeBackend started for each test.
 * The signIn step registers a fresh token with that backend and with the app's login data. The
 * single test then starts RentFragment, switches city through the popup list and opens a station.
 * Robolectric records started activities instead of launching them, so each following screen is
 * built by hand from the captured Intent with buildActivity(...).setup(). That makes the Intent
 * extras the only link between screens, and helpers shared with BiuScreensTest do the clicking,
 * row counting and waiting.
 */
package com.ralreren.app.bike.ui.rent;

import static com.ralreren.app.bike.ui.biu.BiuScreensTest.click;
import static com.ralreren.app.bike.ui.biu.BiuScreensTest.rows;
import static com.ralreren.app.bike.ui.biu.BiuScreensTest.startFragment;
import static com.ralreren.app.bike.ui.biu.BiuScreensTest.text;
import static com.ralreren.app.bike.ui.biu.BiuScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.stub.backend.BikeBackend;
import com.ralreren.app.bike.utils.FastClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * The older "rent a bike" screens: station cities and list, station detail, its map, a road book
 * and its sight images.
 */
@RunWith(RobolectricTestRunner.class)
public class RentScreensTest {

    @Before
    public void signIn() throws Exception {
        // The backend is started before the token is registered with it; a random UUID per test
        // means no test relies on a token another test left behind.
        BikeBackend.start();
        String token = UUID.randomUUID().toString();
        BikeBackend.addToken(token);
        LoginData.setSsoToken(token);
        // setLong(null, 0) only works on a static field, so the last click time lives across tests
        // in one process; zeroing it means a click here is measured against 0 rather than against
        // a time an earlier test left.
        Field lastClick = FastClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    @Test
    public void stationsByCityThenDetailMapRoadBookAndImages() throws Exception {
        Activity activity = startFragment(RentFragment.class);
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.rent_list_rflv);
        // One row for the default city 北京 means the first load has finished, so the city label is
        // checked only after that.
        waitFor(() -> rows(list) == 1);
        assertEquals("北京", text(activity, R.id.rent_city_tv));

        click(activity.findViewById(R.id.rent_city_ibtn));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView cities = (ListView) pop.getContentView().findViewById(R.id.biu_city_lv);
        // The city popup lists two cities once loaded; clicking position 1 picks the second, 杭州,
        // and the station list is reloaded for it.
        waitFor(() -> cities.getAdapter().getCount() == 2);
        cities.performItemClick(null, 1, 1);
        // Two rows mean the reload for 杭州 finished; the row built at position 1 here is the same
        // position clicked below, and shows station 断桥站 with 12 bikes.
        waitFor(() -> rows(list) == 2);
        assertEquals("杭州", text(activity, R.id.rent_city_tv));
        View row = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
        assertEquals("断桥站", ((TextView) row.findViewById(R.id.rent_item_state)).getText().toString());
        assertEquals("12", ((TextView) row.findViewById(R.id.rent_bike_count)).getText().toString());

        // the station's page
        list.getRefreshableView().performItemClick(row, 1, 0);
        // The click only records the Intent: StationId "s1" and CityId "2" are all that carries
        // the choice into RentDetailActivity, built from this Intent on the next lines.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("s1", intent.getStringExtra("StationId"));
        assertEquals("2", intent.getStringExtra("CityId"));
        RentDetailActivity station = Robolectric.buildActivity(RentDetailActivity.class, intent).setup().get();
        final LinearLayout books = (LinearLayout) station.findViewById(R.id.rent_detail_roads);
        // One road-book row means the detail request finished, so the name, hours and address
        // checked next are already filled in.
        waitFor(() -> books.getChildCount() == 1);
        assertEquals("断桥站", text(station, R.id.rent_bike_name));
        assertEquals("08:00-20:00", text(station, R.id.rent_bike_time));
        assertEquals("北山街", text(station, R.id.rent_bike_location));
        assertEquals("西湖环线", ((TextView) books.getChildAt(0).findViewById(R.id.biu_detail_book_title)).getText().toString());

        // its map: one marker at the station
        click(station.findViewById(R.id.rent_detail_location_view));
        Intent mapIntent = shadowOf(station).getNextStartedActivity();
        RentDetailMapActivity map = Robolectric.buildActivity(RentDetailMapActivity.class, mapIntent).setup().get();
        // The MapView is the first child of map_container; a single marker at 30.2614, 120.1512
        // shows that the station's position reached the map screen.
        GoogleMap googleMap = ((MapView) ((ViewGroup) map.findViewById(R.id.map_container)).getChildAt(0)).getMap();
        assertEquals(1, googleMap.getMarkers().size());
        assertEquals(30.2614, googleMap.getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(120.1512, googleMap.getMarkers().get(0).getPosition().longitude, 1e-6);

        // the road book: its sights, and a sight's images full screen
        click(books.getChildAt(0));
        Intent roadIntent = shadowOf(station).getNextStartedActivity();
        // The road book clicked is rb1, and its id travels to RentBoutiqueRoadActivity only
        // through this extra.
        assertEquals("rb1", roadIntent.getStringExtra("RoadBookId"));
        RentBoutiqueRoadActivity road = Robolectric.buildActivity(RentBoutiqueRoadActivity.class, roadIntent).setup().get();
        final LinearLayout sights = (LinearLayout) road.findViewById(R.id.rent_boutique_sights_container);
        // Two sight rows mean the road book has loaded; its description and the first sight, 苏堤,
        // are checked after that.
        waitFor(() -> sights.getChildCount() == 2);
        assertEquals("沿西湖一周，经苏堤、白堤。", text(road, R.id.rent_boutique_desc));
        View sight = sights.getChildAt(0);
        assertEquals("苏堤", ((TextView) sight.findViewById(R.id.rent_boutique_item_city)).getText().toString());
        // The thumbnails sit in the first child of the sight's scroller; clicking the one at index
        // 1 should open the full-screen pager at that same index.
        ViewGroup thumbnails = (ViewGroup) ((ViewGroup) sight.findViewById(R.id.rent_boutique_item_hsv)).getChildAt(0);
        assertEquals(2, thumbnails.getChildCount());
        click(thumbnails.getChildAt(1));
        Intent imageIntent = shadowOf(road).getNextStartedActivity();
        RentRoadImageActivity images = Robolectric.buildActivity(RentRoadImageActivity.class, imageIntent).setup().get();
        assertEquals("苏堤", text(images, R.id.rent_road_image_city));
        ViewPager pager = (ViewPager) images.findViewById(R.id.rent_road_image_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Current item 1 and the selected dot at index 1 both follow from clicking the second
        // thumbnail, and the pager holds both of the sight's two images.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(true, ((ViewGroup) images.findViewById(R.id.rent_road_point_container)).getChildAt(1).isSelected());
    }
}
