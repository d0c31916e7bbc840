/*
 * Tracks one bike ride from start to stop. It combines speed and distance callbacks from the
 * dashboard and distance managers with location fixes from LocationManager. A one-second timer
 * advances startedTime only while speed is nonzero and the ride is not paused. A five-second timer
 * samples speed, distance, altitude and position into RideStatusData. start() both begins and
 * resumes a ride, pause() freezes timing and distance, and stop() fills the RideRecordData totals,
 * runs subclass hooks and listeners, and uploads and stores the record when the ride is long
 * enough.
 */
package com.ralreren.app.bike.ridetask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.TTSController;
import com.ralreren.app.bike.bean.PointRecord;
import com.ralreren.app.bike.bean.RideLog;
import com.ralreren.app.bike.bean.RideStatus;
import com.ralreren.app.bike.data.GpsData;
import com.ralreren.app.bike.data.RideRecordData;
import com.ralreren.app.bike.data.RideStatusData;
import com.ralreren.app.bike.event.UploadEvent;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.location.LocationListener;
import com.ralreren.app.bike.location.LocationManager;
import com.ralreren.app.bike.receiver.ScreenStatusReceiver;
import com.ralreren.app.bike.receiver.UploadUnsyncedRideLogReceiver;
import com.ralreren.app.bike.sensor.DashboardManager;
import com.ralreren.app.bike.sensor.DistanceListener;
import com.ralreren.app.bike.sensor.DistanceManager;
import com.ralreren.app.bike.sensor.SpeedListener;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.DistanceUtils;
import com.ralreren.app.bike.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public abstract class RideTask implements SpeedListener,DistanceListener {
    private static final String TAG = "RideTask";
    /**
     * Threshold on the formatted distance below which stop() neither uploads nor stores the
     * record.
     */
    public final static float LEAST_DISTENCE = 0.001f;//最小距离
    public static final int TYPE_GENERAL = 4; //普通骑行
    /**
     * Time counter. It starts at TimeUtils.startOfToday() and grows by 1000 per tick. stop() turns
     * the growth since that base into the ride time.
     */
    private long startedTime;
    /**
     * Latest speed from DashboardManager; zero halts the ride-time counter and a nonzero value
     * lets it run.
     */
    private float speed;
    /**
     * Highest speed seen, updated on every speed callback, even before start().
     */
    private float maxSpeed;
    private float distance;
    /**
     * Set by pause() and whenever speed drops to zero; once nonzero, start() takes the resume path
     * instead of the first-start path.
     */
    private long pauseTime;
    private boolean isPause;
    private boolean isRegist;
    private RideRecordData record;

    private Timer mTimer;
    private TimerTask mTimerTask;
    private Timer mTaskTimer;
    private TimerTask mTaskTimerTask;
    private IntentFilter filter;
    private AlarmManager am;
    private ScreenStatusReceiver mReceiver;
    private RideTimeReceiver rideTimeReceiver;

    /**
     * True only while the one-second counter is scheduled, which needs nonzero speed.
     */
    private boolean isTimerRunning;
    /**
     * True from the first start() until stop(); guards the one-time setup in start().
     */
    private boolean isRunning;

    private TaskListener taskListener;
    /**
     * Copy-on-write because onTick runs on Timer threads while listeners may be added or removed
     * elsewhere.
     */
    private List<TaskTimeListener> taskTimeListeners = new CopyOnWriteArrayList<>();
    private List<TaskDistanceListener> taskDistanceListeners = new ArrayList<>();
    private List<TaskFinishListener> taskFinishListeners = new ArrayList<>();
    private List<TaskLocationListener> taskLocationListeners = new ArrayList<>();
    private List<TaskAltitudeListener> taskAltitudeListeners = new ArrayList<>();
    private Context mContext;
    private PendingIntent pi;
    private AMapLocation lastLocation;
    /**
     * Main-thread handler used to restart the counter on resume.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sum of every rise between consecutive location fixes; drops are ignored.
     */
    private double climbHeight;
    /**
     * Altitude of the previous fix; 0.0 means none yet. recordOrigin also samples it.
     */
    private double lastAltitude;
    private LocationListener followLocationListener;

    public RideTask() {
        startedTime = TimeUtils.startOfToday();
    }

    /**
     * The first call (isRunning false) builds the record and the five-second sampler and registers
     * listeners. Every call then unpauses distance and either resumes or starts the counter,
     * depending on pauseTime.
     */
    public void start(int taskType) {
        if(!isRunning){
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if(!isPause && isTimerRunning){
                        // Samples only while moving and unpaused, so stopped or paused stretches
                        // add no points.
                        recordOrigin();
                    }
                }
            };

            record = new RideRecordData();
            Calendar c = Calendar.getInstance();
            record.setStartTime(c.getTimeInMillis());
            record.setTaskType(taskType);
            record.setIsFinish(false);
            // An immediate first sample. The scheduled task also fires at delay 0, but it records
            // only once isTimerRunning is set.
            recordOrigin();
            mTimer.schedule(mTimerTask, 0, 5000);
            DashboardManager.fromApplication().registerSpeedListener(this);
            DistanceManager.fromApplication().registerDistenceListener(this);
            DistanceManager.fromApplication().start();
            isRunning = true;
            startFollowLocation();
            playStart();
            LocationManager.fromApplication().setMode(3);
        }

        DistanceManager.fromApplication().resume();
        isPause = false;
        // Re-applied on every call, so a resume can change the type.
        record.setTaskType(taskType);
        if (pauseTime != 0) {
            playResume();
            // Example: a start at 10,000 ms and a pause at 13,400 ms give 400, so 600 is added and
            // the counter jumps to the next whole second before ticking again.
            long periodBetweenMills = (pauseTime-record.getStartTime())%1000;
            if(speed != 0){
                startedTime += (1000-periodBetweenMills);
            }
            // Listeners see the adjusted value at once, before the new timer's first tick.
            for (TaskTimeListener listener : taskTimeListeners){
                listener.onTick(startedTime);
            }
            // The counter restarts from the main looper. startTimerCounter does nothing while
            // speed is zero, which leaves onSpeedChanged to start it later.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startTimerCounter();
                }
            });
            onResume();
            if (taskListener != null) {
                taskListener.onResume(this);
            }
        } else {
            startTimerCounter();
            onStart();
            if (taskListener != null) {
                taskListener.onStart(this);
            }
        }
    }

    private void playStart(){
        TTSController.fromApplication().playText(getString(R.string.voice_task_start));
    }

    private void playPause(){
        TTSController.fromApplication().playText(getString(R.string.voice_task_pause));
    }

    private void playResume(){
        TTSController.fromApplication().playText(getString(R.string.voice_task_resume));
    }

    private void playStop(){
        TTSController.fromApplication().playText(getString(R.string.voice_task_complete));

    }

    private String getString(int id){
        return RalrerenBike.getInstance().getString(id);
    }

    private void startFollowLocation() {
        LocationManager.fromApplication().registerLocationListener(getFollowLocationListener());
    }

    private void stopFollowLocation() {
        LocationManager.fromApplication().unregisterLocationListener(getFollowLocationListener());
    }

    private LocationListener getFollowLocationListener() {
        // Created once and reused, so unregistering removes the same instance that start()
        // registered.
        if(followLocationListener == null){
            followLocationListener = new LocationListener() {
                @Override
                public void onLocation(AMapLocation location) {
                    Log.d(TAG, "location:"+location.getLatitude()+","+location.getLongitude());
                    // Kept for recordOrigin, which stores them as the sample point; before any fix
                    // they stay 0.0.
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    setLastLocation(location);
                    // Each fix is passed along with the record's start time.
                    GpsData.add(record.getStartTime(),location.getLongitude(), location.getLatitude(),
                            System.currentTimeMillis(),location.getAltitude());
                    double currentAltitude = location.getAltitude();
                    Log.d(TAG, "A:"+currentAltitude + "--lat:"+ (int)location.getLatitude() + "/lon:" + (int)location.getLongitude() + "/type:" + location.getLocationType() + "/provider:" + location.getProvider());
                    // The first fix only seeds lastAltitude, and after that each rise is added.
                    // Example: fixes at 10, 12, 11 and 15 add 2 and then 4, so climbHeight reaches
                    // 6 and listeners are notified twice.
                    if(lastAltitude != 0.0){
                        double minus = currentAltitude - lastAltitude;
                        if(minus > 0.0){
                            climbHeight += minus;
                            for(TaskAltitudeListener taskAltitudeListener: taskAltitudeListeners){
                                taskAltitudeListener.onAltitudeChanged(climbHeight);
                            }
                        }
                    }
                    lastAltitude = currentAltitude;
                    for (TaskLocationListener taskLocationListener : taskLocationListeners) {
                        taskLocationListener.onLocationChanged(location);
                    }
                }
            };
        }
        return followLocationListener;
    }

    /**
     * Stores the context and creates the screen receiver used by registerScreenListener. It also
     * builds a first tick timer, which is not scheduled here; startTimerCounter replaces it
     * through makeNewTimer.
     */
    public void setAlarmManager(Context context){
        mContext = context;
        mReceiver = new ScreenStatusReceiver();
        mTaskTimer = new Timer();
        mTaskTimerTask = new TimerTask() {
            @Override
            public void run() {
                startedTime += 1000;
                for (TaskTimeListener listener : taskTimeListeners){
                    listener.onTick(startedTime);
                }
            }
        };
    }


    private double mLatitude;
    private double mLongitude;

    /**
     * A cancelled java.util.Timer cannot take new tasks, and a TimerTask can be scheduled only
     * once, so each restart cancels both and builds fresh ones.
     */
    private void makeNewTimer(){
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
        if (mTaskTimerTask != null) {
            mTaskTimerTask.cancel();
            mTaskTimerTask = null;
        }
        mTaskTimer = new Timer();
        mTaskTimerTask = new TimerTask() {
            @Override
            public void run() {
                startedTime += 1000;
                for (TaskTimeListener listener : taskTimeListeners){
                    listener.onTick(startedTime);
                }
            }
        };
    }
    /**
     * Stops only the ride-time counter; the five-second sampler keeps its own timer.
     */
    private void cancelTimer() {
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
        if (mTaskTimerTask != null) {
            mTaskTimerTask.cancel();
            mTaskTimerTask = null;
        }
    }
    /**
     * With speed at zero nothing is scheduled and isTimerRunning keeps its value.
     */
    private void startTimerCounter(){
        if(speed != 0){
            isTimerRunning = true;
            makeNewTimer();
            mTaskTimer.schedule(mTaskTimerTask,0,1000);
        }
    }
    /**
     * Pauses distance, cancels the counter and records the pause time. The five-second sampler
     * keeps running but skips while isPause is true. The ride resumes through start().
     */
    public void pause() {
        DistanceManager.fromApplication().pause();
        playPause();
        cancelTimer();
        pauseTime = System.currentTimeMillis();
        isPause = true;
        onPause();
        if (taskListener != null) {
            taskListener.onPause(this);
        }
    }
    /**
     * Expects start() to have run first, because record is built there.
     */
    public void stop(){
        // A final sample is taken before the counter and listeners are torn down.
        recordOrigin();
        cancelTimer();
        playStop();
        isRunning = false;
        record.setEndTime(System.currentTimeMillis());
        // Example: startedTime at the base plus 95,000 gives rideTime 95,000 ms, stored as 95
        // seconds, while the average speed gets the millisecond value.
        long rideTime = startedTime - TimeUtils.startOfToday();
        record.setRideTime(rideTime/1000);
        record.setDistance(distance);
        record.setAverageSpeed(DistanceUtils.calculateSpeed(distance,rideTime));
        record.setMaxSpeed(maxSpeed);
        record.setIsFinish(true);
        DistanceManager.fromApplication().reset();
        DistanceManager.fromApplication().stop();
        DashboardManager.fromApplication().unregisterSpeedListener(this);
        DistanceManager.fromApplication().unregisterDistenceListener(this);
        // Subclass and listener callbacks run while location updates are still registered;
        // stopFollowLocation comes after them.
        saveStateRecycle();
        stopFollowLocation();
        // Replaces the mode 3 that start() set with mode 1.
        LocationManager.fromApplication().setMode(1);
        // The sampler is cancelled last, so it can add no points after the record is finished.
        if (mTimer != null && mTimerTask != null) {
            mTimer.cancel();
            mTimer = null;
            mTimerTask = null;
        }
    }

    /**
     * Order: subclass onStop, the optional upload, finish listeners, then the manager's onStop,
     * which clears its current task.
     */
    private void saveStateRecycle(){
        onStop();
        // Short rides are neither uploaded nor inserted locally, because the insert happens only
        // in uploadTask.
        if(DecimalUtils.format0_00Down(distance) >= LEAST_DISTENCE){
            uploadTask();
        }
        for(TaskFinishListener taskFinishListener:taskFinishListeners){
            taskFinishListener.onFinish(RideTask.this);
        }
        if(taskListener != null){
            taskListener.onStop(this);
        }
    }

    private void uploadTask() {
        // Runs on the thread pool, so the network call and the database insert stay off the main
        // thread; onPostExecute then posts the event on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String rideId = HttpHelper.uploadRideLog(RideLog.fromRideRecord(getRideRecord(),RalrerenBike.getInstance()).getMaps());
                Log.d("RideTask", "isEmpty: " + TextUtils.isEmpty(rideId));
                // An empty id marks the record with upload status 1, and a returned id marks it
                // with status 0. The record is inserted in both cases.
                if(TextUtils.isEmpty(rideId)){
                    record.setRideId("");
                    record.setUploadStatus(1);
                }else{
                    record.setRideId(rideId);
                    record.setUploadStatus(0);
                }
                RideRecordData.getRideRecordDataDao().insert(record);
                // Sent after every insert, whether or not this upload succeeded.
                UploadUnsyncedRideLogReceiver.send(RalrerenBike.getInstance());
                return record.getRideId();
            }

            @Override
            protected void onPostExecute(String rideId) {
                Log.d(TAG, "onPostExecute: ");
                // Subscribers get the ride id, which is an empty string when the upload returned
                // none.
                EventBus.getDefault().post(new UploadEvent(rideId));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    private void setLastLocation(AMapLocation lastLocation) {
        this.lastLocation = lastLocation;
    }

    // getter setter
    public boolean isPause() {
        return isPause;
    }
    public float getDistance() {
        return distance;
    }
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public RideRecordData getRideRecord(){
        return record;
    }
    public void setStartedTime(long startedTime) {
        this.startedTime = startedTime;
    }
    public long getStartedTime() {
        return startedTime;
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public static interface TaskTimeListener{
        void onTick(long time);
    }

    public void registerTaskTimeListener(TaskTimeListener listener){
        taskTimeListeners.add(listener);
    }
    public void unregisterTaskTimeListener(TaskTimeListener listener){
        taskTimeListeners.remove(listener);
    }

    public static interface TaskDistanceListener{
        void onDistanceChanged(float distance);
    }

    public void registerTaskDistanceListener(TaskDistanceListener listener){
        taskDistanceListeners.add(listener);
    }
    public void unregisterTaskDistanceListener(TaskDistanceListener listener){
        taskDistanceListeners.remove(listener);
    }

    public static interface TaskFinishListener{
        void onFinish(RideTask task);
    }

    public void registerTaskFinishListener(TaskFinishListener listener){
        taskFinishListeners.add(listener);
    }
    public void unregisterTaskFinishListener(TaskFinishListener listener){
        taskFinishListeners.remove(listener);
    }

    public static interface TaskLocationListener{
        void onLocationChanged(AMapLocation location);
    }

    public void registerTaskLocationListener(TaskLocationListener listener){
        taskLocationListeners.add(listener);
    }
    public void unregisterTaskLocationListener(TaskLocationListener listener){
        taskLocationListeners.remove(listener);
    }

    public static interface TaskAltitudeListener{
        void onAltitudeChanged(double climbHeight);
    }

    public void registerTaskAltitudeListener(TaskAltitudeListener listener){
        taskAltitudeListeners.add(listener);
    }
    public void unregisterTaskAltitudeListener(TaskAltitudeListener listener){
        taskAltitudeListeners.remove(listener);
    }

    //  speedlistener
    @Override
    public void onSpeedChanged(float speed){
        Log.d(TAG, "onSpeedChanged: speed:"+speed);
        this.speed = speed;
        // Speed events before start() only update speed and maxSpeed.
        if(record != null){
            // For timing, stopping counts as a pause: the counter halts and pauseTime is set, so
            // the next start() takes the resume path.
            if(speed == 0){
                cancelTimer();
                pauseTime = System.currentTimeMillis();
                isTimerRunning = false;
            } else{
                // Moving again restarts the counter unless pause() was called.
                if(!isTimerRunning){
                    if(!isPause){
                        startTimerCounter();
                    }
                }
            }
        }
        this.speed = speed;
        if(maxSpeed <= speed){
            maxSpeed = speed;
        }
    }

    @Override
    public void onGearChanged(boolean gear2){

    }
    @Override
    public void onDistanceChanged(float distance){
        // While paused, updates are dropped, so distance and its listeners stay frozen.
        if(!isPause) {
            this.distance = distance;
            for(TaskDistanceListener listener :taskDistanceListeners){
                listener.onDistanceChanged(distance);
            }
        }
    }




    public void registerScreenListener() {
        // isRegist prevents registering the receiver twice. setAlarmManager must have created
        // mReceiver first.
        if (!isRegist) {
            isRegist = true;
            IntentFilter screen_filter=new IntentFilter();
            screen_filter.addAction(Intent.ACTION_SCREEN_ON);
            screen_filter.addAction(Intent.ACTION_SCREEN_OFF);
            RalrerenBike.getInstance().registerReceiver(mReceiver,screen_filter);

        }
    }

    public void unregisterScreenListener() {
        // Unregisters only if registerScreenListener registered the receiver.
        if (isRegist) {
            RalrerenBike.getInstance().unregisterReceiver(mReceiver);
            isRegist = false;
        }
    }

    /**
     * Broadcast-driven tick that advances startedTime the same way as the one-second timer task.
     */
    public class RideTimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            startedTime += 1000;
            for(TaskTimeListener listener : taskTimeListeners){
                listener.onTick(startedTime);
            }
        }
    }

    /**
     * Builds one status point. Its timeline is whole wall-clock seconds since the record started,
     * paused time included, and it also holds the current speed, last altitude, distance and last
     * fix position.
     */
    private void recordOrigin(){
        RideStatus status = new RideStatus();
        status.timeline = (int)((System.currentTimeMillis() - record.getStartTime())/1000);
        status.rate = speed;
        status.altitude = lastAltitude;
        status.mileage = getDistance();
        PointRecord point = new PointRecord();
        // Longitude goes into lan and latitude into lat.
        point.lan = mLongitude;
        point.lat = mLatitude;
        status.pointRecord = point;
        RideStatusData.add(status);
    }

    /**
     * Called by pause() before the TaskListener is notified.
     */
    protected abstract void onPause();

    /**
     * Called by a resuming start() before the TaskListener.
     */
    protected abstract void onResume();

    /**
     * Called first in stop's finishing sequence, before the upload and the listeners.
     */
    protected abstract void onStop();

    /**
     * Called when start() runs with pauseTime still 0, before the TaskListener.
     */
    protected abstract void onStart();


}
