/*
 * Builds the update dialog from an ApkVersion parsed from JSON and checks what it shows and what
 * its update button asks of the system download service. open starts the dialog with the version
 * and a language extra. lastRequest finds the queued download through the id the dialog keeps in
 * AppData, so it is only meaningful after the button has been clicked.
 */
package com.ralreren.app.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralreren.app.bike.bean.ApkVersion;
import com.ralreren.app.bike.data.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/** The update dialog as a newer version opens it: notes, download through DownloadManager, forced updates. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogActivityTest {

    /**
     * Its non-ASCII path segment tests how the dialog encodes the address before queuing the
     * download.
     */
    private static final String URL = "http://127.0.0.1/apk/新版/RalrerenBike_2.1.apk";
    /** as the dialog hands it to DownloadManager: path segments in GB2312 */
    private static final String ENCODED = "http://127.0.0.1/apk/%D0%C2%B0%E6/RalrerenBike_2.1.apk";

    @Before
    public void setUp() {
        // the platform's table knows .apk; Robolectric's starts empty
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
    }

    /**
     * Only status and lan vary between tests: status 2 is used for an optional update and 3 for a
     * forced one, and lan "US" selects enMemo while null leaves memo.
     */
    private static UpdateDialogActivity open(int status, String lan) {
        ApkVersion version = new Gson().fromJson("{\"id\":\"v21\",\"version\":\"2.1\",\"packageSize\":12.5,"
                + "\"memo\":\"修复了骑行记录\",\"enMemo\":\"Ride log fixes\",\"status\":" + status
                + ",\"url\":\"" + URL + "\"}", ApkVersion.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateDialogActivity.class);
        intent.putExtra(UpdateDialogActivity.VERSION_CONTENT, version);
        intent.putExtra("lan", lan);
        return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
    }

    private static ShadowDownloadManager.ShadowRequest lastRequest() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The inner shadow looks up the request queued under the stored download id, and the outer
        // shadow exposes that request's URI and MIME type.
        return shadowOf(shadowOf(manager).getRequest(AppData.getApkDLid()));
    }

    @Test
    public void optionalUpdateShowsTheNotesDownloadsAndCloses() {
        UpdateDialogActivity activity = open(2, null);
        // The size text is built from packageSize 12.5 with an M suffix; the close button is
        // visible because this update is optional.
        assertEquals("Version: 2.1  Size: 12.5M", ((TextView) activity.findViewById(R.id.update_info)).getText().toString());
        assertEquals("修复了骑行记录", ((TextView) activity.findViewById(R.id.update_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_close).getVisibility());

        activity.findViewById(R.id.update_btn).performClick();
        ShadowDownloadManager.ShadowRequest request = lastRequest();
        // The MIME type below comes from the .apk mapping added in setUp.
        assertEquals(ENCODED, request.getUri().toString());
        assertEquals("application/vnd.android.package-archive", request.getMimeType().toString());
        // The version id v21 is recorded as the one being downloaded, and the dialog then closes
        // itself.
        assertEquals("v21", AppData.getApkOnlineId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeCancelled() {
        UpdateDialogActivity activity = open(3, "US");
        assertEquals("Ride log fixes", ((TextView) activity.findViewById(R.id.update_text)).getText().toString());
        // A forced update hides the close button with INVISIBLE, which keeps its layout space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.update_close).getVisibility());
        // Back is ignored while an update is forced.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // The download is still queued and the id recorded, but the dialog stays open after the
        // click.
        activity.findViewById(R.id.update_btn).performClick();
        assertEquals("v21", AppData.getApkOnlineId());
        assertEquals(ENCODED, lastRequest().getUri().toString());
        assertFalse(activity.isFinishing());
    }
}
