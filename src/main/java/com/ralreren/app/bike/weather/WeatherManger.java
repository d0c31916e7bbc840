/*
 * Fetches current weather for the device's latest location and broadcasts it to registered
 * WeatherChangedListener objects. The private constructor registers the instance with
 * LeLocationManager, so each non-null location update is stored in gLocation and triggers
 * loadFromServer. loadFromServer chains two HttpHelper requests: the coordinates are resolved to a
 * location Key, then that Key is used to request a weather list whose first entry goes to every
 * listener.
 */
package com.ralreren.app.bike.weather;

import android.location.Location;
import android.text.TextUtils;

import com.ralreren.app.bike.bean.AccuLocation;
import com.ralreren.app.bike.bean.AccuWeather;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.location.LeLocationManager;
import com.ralreren.app.bike.location.LocationChangedListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 天气管理者
 */
public class WeatherManger implements LocationChangedListener {
    public static WeatherManger weatherManger;
    private List<WeatherChangedListener> weatherChangedListeners = new ArrayList<>();
    private android.location.Location gLocation;

    /**
     * Registering here ties location updates to this instance as soon as getInstance first creates
     * it.
     */
    private WeatherManger(){
        LeLocationManager.fromApplication().registerLocationChangedListener(this);
    }

    public static final synchronized WeatherManger getInstance() {
        if (weatherManger == null) {
            weatherManger = new WeatherManger();
        }
        return weatherManger;
    }

    /**
     * Does nothing until a location has arrived; it can also be called directly to refresh with
     * the last stored location.
     */
    public void loadFromServer(){
        if(this.gLocation!=null){
                // Query is "latitude,longitude", e.g. 31.2 and 121.5 become "31.2,121.5".
                String location = gLocation.getLatitude()+","+gLocation.getLongitude();
                HttpHelper.requestLocation(location, new Callback<AccuLocation>() {
                    @Override
                    public void onResponse(Call<AccuLocation> call, Response<AccuLocation> response) {
                        if(response!=null&&response.isSuccessful()){
                            // The weather request is made only when the location reply carries a
                            // non-empty Key.
                            if(!TextUtils.isEmpty(response.body().Key)){
                                HttpHelper.requestWeather(response.body().Key, new Callback<List<AccuWeather>>() {
                                    @Override
                                    public void onResponse(Call<List<AccuWeather>> call, Response<List<AccuWeather>> response) {
                                        if(response!=null&&response.isSuccessful()){
                                            // Only the first record of the returned list is
                                            // broadcast.
                                            AccuWeather weather = response.body().get(0);
                                            if(weather!=null){
                                                for(WeatherChangedListener weatherChangedListener : WeatherManger.this.weatherChangedListeners){
                                                    weatherChangedListener.onWeatherChanged(weather);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<List<AccuWeather>> call, Throwable t) {

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AccuLocation> call, Throwable t) {

                    }
                });
        }
    }


    public void registerWeatherChangedListener(WeatherChangedListener listener){
        weatherChangedListeners.add(listener);
    }

    public void unregisterWeatherChangedListener(WeatherChangedListener listener){
        weatherChangedListeners.remove(listener);
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // Null updates are ignored, keeping the previous location and skipping any request.
        if(location!=null){
            gLocation = location;
            loadFromServer();
        }
    }
}
