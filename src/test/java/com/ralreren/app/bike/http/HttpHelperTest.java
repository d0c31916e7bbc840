package com.ralreren.app.bike.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.bean.Bike;
import com.ralreren.app.bike.bean.BindPhoneResponse;
import com.ralreren.app.bike.bean.Meta;
import com.ralreren.app.bike.bean.PositionAndAlarm;
import com.ralreren.app.bike.bean.RideLogMonth;
import com.ralreren.app.bike.stub.backend.BikeBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.teldalio.common.http.InvocationError;

/**
 * HttpHelper and ApiHelper against the stand-in backend, as the screens call them.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /** What one callback received; done is set in onFinish. */
    static class Result<T> {
        /**
         * Each field keeps its default when its callback is not called, which lets the tests tell
         * success, a server error and a connection failure apart.
         */
        T data;
        Meta meta;
        boolean error;
        boolean done;
    }

    @Before
    public void signIn() throws Exception {
        BikeBackend.start();
        // A new random token is registered with the backend and stored as the SSO token for each
        // test, so the tests do not share a sign-in.
        String token = UUID.randomUUID().toString();
        BikeBackend.addToken(token);
        setToken(token);
    }

    private static void setToken(String token) {
        LoginData.setSsoToken(token);
    }

    private static void await(Result<?> result) throws InterruptedException {
        // Gives up after 10 s of wall time; idling runs the replies that network threads posted to
        // the main looper, and the short sleep gives those threads time to post.
        long end = System.currentTimeMillis() + 10000;
        while (!result.done) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                // fail throws, so a timeout ends the loop here.
                fail("no answer");
            }
            Thread.sleep(5);
        }
    }

    private static Result<String> setBicyUser(Map<String, String> maps) throws InterruptedException {
        final Result<String> r = new Result<String>();
        // Each callback records what it received, and onFinish sets the flag that await waits for.
        HttpHelper.setBicyUser(maps, new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                r.data = data;
            }

            @Override
            protected void onErrorResponse(Meta meta) {
                r.meta = meta;
            }

            @Override
            protected void onError() {
                r.error = true;
            }

            @Override
            protected void onFinish() {
                // Checks that callbacks are delivered on the main thread and not on a network
                // thread.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                r.done = true;
            }
        });
        await(r);
        return r;
    }

    private static Result<BindPhoneResponse> bindPhone() throws InterruptedException {
        final Result<BindPhoneResponse> r = new Result<BindPhoneResponse>();
        // Used here to read back the signed-in user's stored profile and bound bikes.
        HttpHelper.bindPhone("0", "xg-token", new HttpCallback<BindPhoneResponse>() {
            @Override
            protected void onSuccess(BindPhoneResponse data) {
                r.data = data;
            }

            @Override
            protected void onErrorResponse(Meta meta) {
                r.meta = meta;
            }

            @Override
            protected void onError() {
                r.error = true;
            }

            @Override
            protected void onFinish() {
                r.done = true;
            }
        });
        await(r);
        return r;
    }

    @Test
    public void profileAndBoundBikeComeBackThroughBindPhone() throws Exception {
        BicyUser bicyUser = new BicyUser();
        bicyUser.setMeasureUnit(2);
        bicyUser.setHeight(181.5);
        bicyUser.setWeight(72.0);
        bicyUser.setGender(1);
        // A fixed epoch-millisecond value that is later expected back unchanged.
        bicyUser.setBirthDay(631152000000L);
        assertEquals("success", setBicyUser(bicyUser.getMaps()).data);
        // The nickname is set after the first call and sent in a second call through getNickMaps.
        bicyUser.setNickName("骑手");
        assertEquals("success", setBicyUser(bicyUser.getNickMaps()).data);

        Map<String, String> device = new HashMap<String, String>();
        device.put("deviceType", "1");
        device.put("imei", "860001");
        final Result<String> bound = new Result<String>();
        // Only onSuccess and onFinish are overridden, so an error leaves data null and the
        // equality check below fails.
        HttpHelper.bindDevice(device, new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                bound.data = data;
            }

            @Override
            protected void onFinish() {
                bound.done = true;
            }
        });
        await(bound);
        assertEquals("success", bound.data);

        BindPhoneResponse profile = bindPhone().data;
        assertNotNull(profile.getId());
        assertEquals(2, profile.getMeasureUnit());
        assertEquals(181.5, profile.getHeight(), 1e-9);
        assertEquals(72.0, profile.getWeight(), 1e-9);
        assertEquals(1, profile.getGender());
        assertEquals(631152000000L, profile.getBirthDay());
        assertEquals("骑手", profile.getNickName());
        // The newly bound IMEI is expected at the end of the bike list.
        assertEquals("860001", profile.getBicycleId().get(profile.getBicycleId().size() - 1));
    }

    /**
     * Form fields of one ride upload: two GPS points one minute apart, a 600 s ride ending ten
     * minutes after its start, and one status entry, with list items keyed by index in brackets.
     */
    private static Map<String, String> rideLog(long start, float km) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("gpsPoint[0].lan", "116.4");
        maps.put("gpsPoint[0].lat", "39.9");
        maps.put("gpsPoint[0].t", String.valueOf(start));
        maps.put("gpsPoint[1].lan", "116.41");
        maps.put("gpsPoint[1].lat", "39.91");
        maps.put("gpsPoint[1].t", String.valueOf(start + 60000));
        maps.put("name", "");
        maps.put("bicycleId", "");
        maps.put("type", "1");
        maps.put("startTime", String.valueOf(start));
        maps.put("endTime", String.valueOf(start + 600000));
        maps.put("rideTime", "600");
        // String.valueOf of the float, so 5.5f is sent as 5.5 and 8.25f as 8.25.
        maps.put("distance", String.valueOf(km));
        maps.put("avgSpeed", "12.0");
        maps.put("maxSpeed", "20.0");
        maps.put("deviceType", "2");
        maps.put("isDelete", "false");
        maps.put("rideStatus[0].timeline", "1");
        maps.put("rideStatus[0].rate", "12.0");
        maps.put("rideStatus[0].altitude", "50.0");
        maps.put("rideStatus[0].mileage", "0.01");
        return maps;
    }

    /**
     * Lists the rides between from and to, grouped by month, waiting until the call finishes.
     */
    private static List<RideLogMonth> months(long from, long to) throws InterruptedException {
        final Result<List<RideLogMonth>> r = new Result<List<RideLogMonth>>();
        HttpHelper.requestRideLogMonthNew(from, to, 15, 0, new HttpCallback<List<RideLogMonth>>() {
            @Override
            protected void onSuccess(List<RideLogMonth> data) {
                r.data = data;
            }

            @Override
            protected void onFinish() {
                r.done = true;
            }
        });
        await(r);
        return r.data;
    }

    @Test
    public void rideLogIsUploadedListedByMonthAndDeleted() throws Exception {
        long march = 1773576000000L; // 2026-03-15 12:00 UTC
        // 31 days later falls in April 2026, so the two rides land in different months.
        long april = march + 31L * 24 * 3600 * 1000;
        // Synchronous; returns the new ride's id, or an empty string on a server error or a
        // dropped connection, as the later tests show.
        String first = HttpHelper.uploadRideLog(rideLog(march, 5.5f));
        String second = HttpHelper.uploadRideLog(rideLog(april, 8.25f));
        assertFalse(first.isEmpty());

        // 0 to now covers both rides, and months come newest first: April, then March.
        List<RideLogMonth> months = months(0, System.currentTimeMillis());
        assertEquals(2, months.size());
        assertEquals(4, months.get(0).getMonth()); // newest first
        assertEquals(second, months.get(0).getRideLog().get(0).getId());
        assertEquals(3, months.get(1).getMonth());
        assertEquals(5.5f, months.get(1).getRideLog().get(0).getDistance(), 1e-6);
        assertEquals(600, months.get(1).getRideLog().get(0).getRideTime());

        final Result<JsonObject> detail = new Result<JsonObject>();
        HttpHelper.requestRideLog(first, new HttpCallback<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {
                detail.data = data;
            }

            @Override
            protected void onFinish() {
                detail.done = true;
            }
        });
        await(detail);
        // The detail holds both uploaded points, and the second has latitude 39.91.
        assertEquals(2, detail.data.getAsJsonArray("gpsPoint").size());
        assertEquals(39.91, detail.data.getAsJsonArray("gpsPoint").get(1).getAsJsonObject().get("lat").getAsDouble(), 1e-9);

        final Result<String> deleted = new Result<String>();
        // Several ids are joined with & in one call; the backend answers 200 and both months
        // disappear from the list.
        HttpHelper.deleteRidelog(first + "&" + second, new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                deleted.data = data;
            }

            @Override
            protected void onFinish() {
                deleted.done = true;
            }
        });
        await(deleted);
        assertEquals("200", deleted.data);
        assertTrue(months(0, System.currentTimeMillis()).isEmpty());
    }

    @Test
    public void serverErrorsReachOnErrorResponseWithTheirCode() throws Exception {
        Map<String, String> bad = new HashMap<String, String>();
        // A non-numeric height makes the backend answer with code 500, which reaches
        // onErrorResponse and leaves data null.
        bad.put("height", "tall");
        Result<String> r = setBicyUser(bad);
        assertNull(r.data);
        assertEquals(500, r.meta.getCode());

        // A token the backend does not know gets code 2001 with error type UrlAuthException, and
        // the synchronous upload returns an empty string.
        setToken("not-signed-in");
        Result<BindPhoneResponse> expired = bindPhone();
        assertNull(expired.data);
        assertEquals(2001, expired.meta.getCode());
        assertEquals("UrlAuthException", expired.meta.getError_type());
        assertEquals("", HttpHelper.uploadRideLog(rideLog(1772352000000L, 1f)));
    }

    @Test
    public void droppedConnectionReachesOnError() throws Exception {
        // With the backend stopped, the request cannot connect: onError runs, onErrorResponse does
        // not, and the upload returns an empty string.
        BikeBackend.stop();
        try {
            Result<BindPhoneResponse> r = bindPhone();
            assertTrue(r.error);
            assertNull(r.meta);
            assertEquals("", HttpHelper.uploadRideLog(rideLog(1772352000000L, 1f)));
        } finally {
            // Restarted in finally so that the backend comes back even when an assertion fails.
            BikeBackend.start();
        }
    }

    @Test
    public void olderScreensCommandTheBikeThroughApiHelper() throws Exception {
        Map<String, String> device = new HashMap<String, String>();
        device.put("deviceType", "1");
        device.put("imei", "860002");
        final Result<String> bound = new Result<String>();
        // The bike is bound first; the callback ignores the answer and await only waits for the
        // call to end.
        HttpHelper.bindDevice(device, new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
            }

            @Override
            protected void onFinish() {
                bound.done = true;
            }
        });
        await(bound);

        final Result<Object> alert = new Result<Object>();
        // ApiHelper reports through ResponseListener, where a server error reaches onError(Meta)
        // instead of onErrorResponse.
        ApiHelper.getBicycleAlert("860002", true, new ResponseListener<Object>() {
            @Override
            protected void onSuccess(Object data) {
                alert.data = data;
            }

            @Override
            protected void onFinish() {
                alert.done = true;
            }
        });
        await(alert);
        assertEquals("success", alert.data);

        final Result<PositionAndAlarm> position = new Result<PositionAndAlarm>();
        ApiHelper.getLastPosition("860002", new ResponseListener<PositionAndAlarm>() {
            @Override
            protected void onSuccess(PositionAndAlarm data) {
                position.data = data;
            }

            @Override
            protected void onFinish() {
                position.done = true;
            }
        });
        await(position);
        // After the alert request, the last position reports the bike as alarming.
        assertTrue(position.data.getAlarming());

        final Result<Object> unknown = new Result<Object>();
        ApiHelper.getBicycleLock("no-such-bike", true, new ResponseListener<Object>() {
            @Override
            protected void onSuccess(Object data) {
                unknown.data = data;
            }

            @Override
            protected void onError(Meta meta) {
                unknown.meta = meta;
            }

            @Override
            public void onErrorResponse(InvocationError error) {
                unknown.error = true;
                // Hands on to the listener's own handling; the test then checks only the 404 meta
                // that reaches onError.
                super.onErrorResponse(error);
            }

            @Override
            protected void onFinish() {
                unknown.done = true;
            }
        });
        await(unknown);
        assertEquals(404, unknown.meta.getCode());

        final Result<Bike> status = new Result<Bike>();
        // The status request is made inside the unlock callback, so it runs only after the unlock
        // has succeeded; await waits on status, which only the inner call completes.
        HttpHelper.getBicycleLock("860002", false, new HttpCallback<Object>() {
            @Override
            protected void onSuccess(Object data) {
                HttpHelper.getBicycleStatus("860002", new HttpCallback<Bike>() {
                    @Override
                    protected void onSuccess(Bike data) {
                        status.data = data;
                    }

                    @Override
                    protected void onFinish() {
                        status.done = true;
                    }
                });
            }
        });
        await(status);
        // After the unlock the bike reads as unlocked and still alarming from the earlier alert
        // request.
        assertFalse(status.data.getStatus().getLocked());
        assertTrue(status.data.getStatus().getAlarming());
    }
}
