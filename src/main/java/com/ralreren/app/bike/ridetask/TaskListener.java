/*
 * Lifecycle callbacks a RideTask sends on start, pause, stop and resume.
 */
package com.ralreren.app.bike.ridetask;

public interface TaskListener {
    void onStart(RideTask task);
    void onPause(RideTask task);
    void onStop(RideTask task);
    void onResume(RideTask task);
}
