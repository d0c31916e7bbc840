/*
 * Ride records that have not yet reached the server are uploaded again. The static send helper
 * broadcasts explicitly to this receiver. onReceive hands the work to the shared AsyncTask thread
 * pool, because each upload call returns its ride id directly instead of through a callback.
 */
package com.ralreren.app.bike.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.bean.RideLog;
import com.ralreren.app.bike.data.RideRecordData;
import com.ralreren.app.bike.http.HttpHelper;

import java.util.List;

public class UploadUnsyncedRideLogReceiver extends BroadcastReceiver {
    private static final String TAG="UploadUnsynced";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: ");
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                uploadNotSyncRideLog();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void uploadNotSyncRideLog() {
        Log.d(TAG, "uploadNotSyncRideLog: ");
        List<RideRecordData> queryAllNotUpload = RideRecordData.queryAllNotUpload();
        Log.d(TAG, "queryAllNotUpload: " + queryAllNotUpload.size());
        // Records are uploaded one at a time, in query order.
        for (RideRecordData rideRecord : queryAllNotUpload) {
            String rideId = HttpHelper.uploadRideLog(RideLog.fromRideRecord(rideRecord, RalrerenBike.getInstance()).getMaps());
            Log.d(TAG, "rideId: " + rideId);
            // A record is updated only when an id came back; an empty id leaves it unchanged, so
            // it stays eligible for the next run, and the loop moves on.
            if (!TextUtils.isEmpty(rideId)) {
                rideRecord.setRideId(rideId);
                rideRecord.setUploadStatus(0);
                RideRecordData.update(rideRecord);
            }
        }
    }

    public static void send(Context context) {
        context.sendBroadcast(new Intent(context, UploadUnsyncedRideLogReceiver.class));
    }
}
