/*
 * Holds one shared, lazily created instance that passes location fixes from LeLocationService to
 * registered listeners. start and stop only send start and stop intents for the service. The
 * service calls onLocationChanged on the shared instance, which hands the fix to each listener in
 * registration order.
 */
package com.ralreren.app.bike.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.ralreren.app.bike.RalrerenBike;

import java.util.ArrayList;
import java.util.List;

public class LeLocationManager {
    private static LeLocationManager locationManager;

    /**
     * A plain ArrayList with no locking that keeps duplicates, so a listener registered twice gets
     * every fix twice and one unregister removes only one copy.
     */
    private List<LocationChangedListener> locationChangedListeners =  new ArrayList<>();

    /**
     * The context is ignored, so the instance keeps no reference to it.
     */
    public LeLocationManager(Context context){
    }

    /**
     * Synchronized on the class so concurrent first calls cannot create two instances.
     */
    public static final synchronized LeLocationManager fromApplication() {
        if (locationManager == null) {
            locationManager = new LeLocationManager(RalrerenBike.getInstance());
        }
        return locationManager;
    }

    public void start(Context context){
        Intent intent = new Intent(context,LeLocationService.class);
        context.startService(intent);
    }

    public void stop(Context context){
        Intent intent = new Intent(context,LeLocationService.class);
        context.stopService(intent);
    }

    public void onLocationChanged(Location aMaplocation){
        for (LocationChangedListener locationChangedListener : locationChangedListeners) {
            locationChangedListener.onLocationChanged(aMaplocation);
        }
    }

    public void registerLocationChangedListener(LocationChangedListener locationChangedListener){
        locationChangedListeners.add(locationChangedListener);
    }

    public void unregisterLocationChangedListener(LocationChangedListener locationChangedListener){
        locationChangedListeners.remove(locationChangedListener);
    }
}
