/*
 * Current weather as nested public fields: temperature and wind speed each carry a Metric and an
 * Imperial ValueBean whose Value is kept as a String, and wind direction has degrees plus
 * localized and English names.
 */
package com.ralreren.app.bike.bean;

/**
 * 当前天气。
 */
public class AccuWeather {
    public int WeatherIcon;
    public TemperatureBean Temperature;
    public WindBean Wind;
    public int RelativeHumidity;
    public int UVIndex;

    public static class TemperatureBean {
        public ValueBean Metric;
        public ValueBean Imperial;
    }

    public static class WindBean {
        public DirectionBean Direction;
        public SpeedBean Speed;
    }

    public static class DirectionBean {
        public int Degrees;
        public String Localized;
        public String English;
    }

    public static class SpeedBean {
        public ValueBean Metric;
        public ValueBean Imperial;
    }

    public static class ValueBean {
        public String Value;
    }
}
