/*
 * Callback that WeatherManger invokes with each fetched weather record.
 */
package com.ralreren.app.bike.weather;

import com.ralreren.app.bike.bean.AccuWeather;

/**
 *  天气监听反馈
 */
public interface WeatherChangedListener {
    void onWeatherChanged(AccuWeather weather);
}
