/*
 * Checks the upload bookkeeping of RideRecordData. Rows are inserted through its DAO,
 * queryAllNotUpload finds those with upload status 1 ordered by start time, and update writes a
 * synced row back.
 */
package com.ralreren.app.bike.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RideRecordDataTest {

    /**
     * Each row is a finished one-minute ride of 0.5 km; only the start time, ride id and upload
     * status vary.
     */
    private static RideRecordData stored(long startTime, String rideId, int uploadStatus) {
        // As RideTask.uploadTask stores a finished ride.
        RideRecordData record = new RideRecordData();
        record.setStartTime(startTime);
        record.setEndTime(startTime + 60000);
        record.setRideTime(60);
        record.setDistance(0.5f);
        record.setTaskType(2);
        record.setIsFinish(true);
        record.setRideId(rideId);
        record.setUploadStatus(uploadStatus);
        RideRecordData.getRideRecordDataDao().insert(record);
        return record;
    }

    @Test
    public void onlyUnsyncedRidesAreOfferedForUploadUntilMarkedSynced() {
        // Inserted out of start order; the row r1 at 1000 is already synced and must not be
        // offered.
        stored(3000, "", 1);
        stored(1000, "r1", 0);
        stored(2000, "", 1);

        List<RideRecordData> pending = RideRecordData.queryAllNotUpload();
        assertEquals(2, pending.size());
        // Pending rows come back oldest first: 2000, then 3000.
        assertEquals(2000, pending.get(0).getStartTime());
        assertEquals(3000, pending.get(1).getStartTime());

        // As UploadUnsyncedRideLogReceiver records a successful upload.
        RideRecordData first = pending.get(0);
        first.setRideId("r2");
        first.setUploadStatus(0);
        // update writes the new id and status to the same row, which is found by its id.
        RideRecordData.update(first);

        pending = RideRecordData.queryAllNotUpload();
        assertEquals(1, pending.size());
        assertEquals(3000, pending.get(0).getStartTime());
        // Loading by id shows that the other fields were kept through the update.
        RideRecordData synced = RideRecordData.getRideRecordDataDao().load(first.getId());
        assertEquals("r2", synced.getRideId());
        assertEquals(60, synced.getRideTime());
        assertEquals(0.5f, synced.getDistance(), 0);
        assertEquals(true, synced.getIsFinish());
    }
}
