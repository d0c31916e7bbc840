/*
 * Keeps one app-wide manager that creates ride tasks and tracks the current one. It registers
 * itself as each task's TaskListener, so currentRideTask and isTaskRunning change only through the
 * task's start, pause, resume and stop callbacks.
 */
package com.ralreren.app.bike.ridetask;

import android.content.Context;

import com.ralreren.app.bike.RalrerenBike;

public class RideTaskManager implements TaskListener{
    private static final String TAG = "RideTaskManager";
    private Context context;
    private RideTask currentRideTask;
    private boolean isTaskRunning;
    private static RideTaskManager rideTaskManager;

    public RideTaskManager(Context context) {
        this.context = context;
    }

    /**
     * Built lazily with the application instance; synchronized so concurrent callers share one
     * manager.
     */
    public static final synchronized RideTaskManager fromApplication(){
        if(rideTaskManager == null){
            rideTaskManager = new RideTaskManager(RalrerenBike.getInstance());
        }
        return rideTaskManager;
    }

    public Context getContext() {
        return context;
    }

    public boolean isTaskRunning() {
        return isTaskRunning;
    }

    public RideTask getCurrentRideTask() {
        return currentRideTask;
    }

    /**
     * Only TYPE_GENERAL builds a task. The listener is set before start(), so the onStart callback
     * sets currentRideTask.
     */
    public synchronized RideTask startRideTask(int taskType) {
        checkCurrentTask();
        RideTask task = null;

        switch (taskType) {
            case RideTask.TYPE_GENERAL: {
                task = new GeneralRideTask();
            }break;
        }
        task.setTaskListener(this);
        task.setAlarmManager(context);
        task.start(taskType);
        return task;
    }

    private void checkCurrentTask() {
        if (currentRideTask != null) {

        }
    }

    @Override
    public void onStart(RideTask task) {
        this.currentRideTask = task;
        isTaskRunning = true;
    }

    @Override
    public void onPause(RideTask task) {
        this.currentRideTask = task;
        isTaskRunning = false;
    }

    @Override
    public void onStop(RideTask task) {
        // Cleared at the end of stop(), after the upload is launched and the finish listeners have
        // run.
        currentRideTask = null;
        isTaskRunning = false;
    }

    @Override
    public void onResume(RideTask task) {
        currentRideTask = task;
        isTaskRunning = true;
    }
}
