/*
 * Runs the Agnes client against a local collector that decodes each frame it receives. Each test
 * gets a new collector on a free port and points the sender at it. The configuration URL names a
 * port that was already closed, so no configuration answers. The tests check app and event reports
 * with the fields the client adds, and a batch that keeps its event order. They also check that a
 * report the collector refuses is kept as a file in the cache's unsent folder, resent once the
 * collector accepts again, and then removed.
 */
package com.letv.tracker2.agnes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.letv.tracker.msg.proto.AppRequestProto.AppRequest;
import com.letv.tracker.msg.proto.BatchRequestProto.BatchRequest;
import com.letv.tracker.msg.proto.CommonMsgProto.CommonMsg;
import com.letv.tracker.msg.proto.EventRequestProto.EventRequest;
import com.letv.tracker.msg.sender.AppSender;
import com.letv.tracker2.enums.EventType;
import com.ralreren.stub.collector.CollectorServer;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// a plain Application: the app's own start sets Agnes up too, before this test can name its collector
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class AgnesReportTest {

    private CollectorServer collector;
    private Agnes agnes;
    /**
     * This is where the retry test looks for reports that could not be sent.
     */
    private File unsent;

    @Before
    public void startSdk() throws Exception {
        // Port 0 gives a free port, which getPort reads back.
        collector = new CollectorServer(0);
        AppSender.setReportIp("127.0.0.1");
        AppSender.setReportPort(collector.getPort());
        // the configuration server is not run here: its setting names a closed local port
        ServerSocket closed = new ServerSocket(0);
        // The port is read before close, so the URL names a port that nothing listens on.
        System.setProperty("agnes.home", "http://127.0.0.1:" + closed.getLocalPort() + "/agnes_home/config/query");
        closed.close();

        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without background data turned on, the client sends nothing and every await would time
        // out.
        shadowOf(cm).setBackgroundDataSetting(true);
        agnes = Agnes.getInstance();
        agnes.setContext(app);
        // This folder is not created here. The retry test polls it and treats a null listing as
        // "not written yet".
        unsent = new File(app.getCacheDir(), "unsent");
    }

    @After
    public void stop() throws Exception {
        collector.close();
    }

    /**
     * Returns the value of the first property whose key matches, or null when none does, so a
     * missing field shows as null.
     */
    private static String prop(List<CommonMsg.Property> props, String key) {
        for (CommonMsg.Property p : props) {
            if (p.getKey().equals(key)) {
                return p.getValue();
            }
        }
        return null;
    }

    @Test
    public void appAndEventReportsAreDecodedByTheCollector() throws Exception {
        App app = agnes.getApp("LeLoginSDK");
        app.getVersion().setVersion("2.4");
        app.addProp("channel_name", "bike");
        // The version set before this report is expected back both in the app report and as the
        // event's app_version.
        agnes.report(app);
        Event click = app.createEvent(EventType.Click);
        click.addProp("bike_page_login", "login_button");
        agnes.report(click);

        CollectorServer.Frame a = collector.await(CollectorServer.APP, "LeLoginSDK", 10000);
        assertNotNull(a);
        AppRequest ar = (AppRequest) a.message;
        assertEquals("2.4", ar.getAppVersion().getVersion());
        assertEquals("bike", prop(ar.getPropsList(), "channel_name"));
        assertEquals(app.getRunId(), prop(ar.getPropsList(), "app_run_id"));
        assertEquals("phone", ar.getHardwareType());

        CollectorServer.Frame f = collector.await(CollectorServer.EVENT, "bike_page_login", 10000);
        assertNotNull(f);
        assertEquals(2, f.ext);
        EventRequest er = (EventRequest) f.message;
        assertEquals("Click", er.getEventId());
        assertEquals("LeLoginSDK", er.getAppId());
        assertEquals("login_button", prop(er.getPropsList(), "bike_page_login"));
        assertEquals("2.4", prop(er.getPropsList(), "app_version"));
        // The test never adds agnes_version or send_time, so the client must put them on the
        // event.
        assertEquals("agnes_tracker_1.0", prop(er.getPropsList(), "agnes_version"));
        assertNotNull(prop(er.getPropsList(), "send_time"));
    }

    @Test
    public void batchReportCarriesEachEventWithTheSdkFields() throws Exception {
        App app = agnes.getApp("BatchApp");
        // Events go into the batch in order, and the collector must decode them in the same order:
        // open_map first, then the Click.
        Batch batch = new Batch();
        Event first = app.createEvent("open_map");
        first.addProp("step", "1");
        batch.addEvent(first);
        batch.addEvent(app.createEvent(EventType.Click));
        agnes.report(batch);

        CollectorServer.Frame f = collector.await(CollectorServer.BATCH, "open_map", 10000);
        assertNotNull(f);
        BatchRequest br = (BatchRequest) f.message;
        assertEquals(2, br.getEventsCount());
        assertEquals("open_map", br.getEvents(0).getEventId());
        assertEquals("1", prop(br.getEvents(0).getPropsList(), "step"));
        assertEquals("Click", br.getEvents(1).getEventId());
        // The second event had no props of its own, yet it still carries the app id and
        // agnes_version.
        assertEquals("BatchApp", br.getEvents(1).getAppId());
        assertEquals("agnes_tracker_1.0", prop(br.getEvents(1).getPropsList(), "agnes_version"));
    }

    @Test
    public void refusedReportIsKeptAndSentAgainLater() throws Exception {
        // the environment report that setContext queues goes through first
        assertNotNull(collector.await(CollectorServer.ENV, null, 10000));
        // Refusing starts only after the environment report is in, so the one refused frame is the
        // event below.
        collector.setAccepting(false);
        App app = agnes.getApp("RetryApp");
        Event refused = app.createEvent("refused_once");
        agnes.report(refused);
        assertTrue(collector.awaitRefused(1, 10000));

        // The file is written on another thread after the refusal, so the folder is polled for up
        // to 10 seconds. listFiles returns null while the folder does not exist yet.
        File[] kept = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            kept = unsent.listFiles();
            if (kept != null && kept.length > 0) {
                break;
            }
            Thread.sleep(50);
        }
        assertNotNull(kept);
        // Exactly one file is expected, the refused event, because nothing else was sent while
        // refusing.
        assertEquals(1, kept.length);
        // The file name is passed as the failure message, so a wrong prefix shows the actual name.
        assertTrue(kept[0].getName(), kept[0].getName().startsWith("Event_1_2_"));

        collector.setAccepting(true);
        // A new report after accepting resumes is what the test relies on to get the kept event
        // sent again.
        agnes.report(app.createEvent("next"));
        // The kept event gets up to 15000 ms to arrive; after it, the new event gets only 1000 ms.
        assertNotNull(collector.await(CollectorServer.EVENT, "refused_once", 15000));
        assertNotNull(collector.await(CollectorServer.EVENT, "next", 1000));
        end = System.currentTimeMillis() + 5000;
        // The kept file may be deleted a little after its frame arrives, so the folder is polled
        // for up to 5 seconds before the final count.
        while (unsent.listFiles().length > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(0, unsent.listFiles().length);
    }
}
