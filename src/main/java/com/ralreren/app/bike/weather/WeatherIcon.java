/*
 * Maps weather to a drawable resource id for display, either from an English condition phrase or
 * from an integer code. Both overloads start from the cloudy icon and replace it only on an exact
 * match, so null, unknown phrases and unlisted codes all yield cloudy. Many inputs share one icon;
 * for example every showers and flurries variant shows the shower drawable, and every thunderstorm
 * variant shows the thundershower drawable.
 */
package com.ralreren.app.bike.weather;

import com.ralreren.app.bike.R;

/**
 * 天气帮助类
 */
public class WeatherIcon {

    /**
     * Matching uses String.equals, so it is case-sensitive and must match spacing exactly: "sunny"
     * or "Sunny " keeps the cloudy default. Example: "Partly Sunny w/ T-Storms" passes the earlier
     * tests and ends at the thundershower icon. The first matching branch wins, and the method
     * returns after the chain.
     */
    public static final int getIcon(String weather){
        // Default returned for null or any phrase not listed below.
        int icon = R.drawable.ic_wt_cloudy;
        // A null phrase skips the whole chain and returns cloudy.
        if(weather!=null){
            // "Sunny", "Mostly Sunny" and "Partly Sunny" all map to the sunny icon.
            if("Sunny".equals(weather)){
                icon = R.drawable.ic_wt_sunny;
            }else if("Mostly Sunny".equals(weather)){
                icon = R.drawable.ic_wt_sunny;
            }else if("Partly Sunny".equals(weather)){
                icon = R.drawable.ic_wt_sunny;
            }else if("Intermittent Clouds".equals(weather)){
                icon = R.drawable.ic_wt_cloudy;
            }else if("Hazy Sunshine".equals(weather)){
                icon = R.drawable.ic_wt_cloudy;
            }else if("Mostly Cloudy".equals(weather)){
                icon = R.drawable.ic_wt_cloudy;
            }else if("Cloudy".equals(weather)){
                icon = R.drawable.ic_wt_cloudy;
            }else if("Dreary (Overcast)".equals(weather)){
                icon = R.drawable.ic_wt_overcastic;
            }else if("Fog".equals(weather)){
                icon = R.drawable.ic_wt_fog;
            }else if("Showers".equals(weather)){
                icon = R.drawable.ic_wt_shower;
            }else if("Mostly Cloudy w/ Showers".equals(weather)){
                icon = R.drawable.ic_wt_shower;
            }else if("Partly Sunny w/ Showers".equals(weather)){
                icon = R.drawable.ic_wt_shower;
            }else if("T-Storms".equals(weather)){
                icon = R.drawable.ic_wt_thundershower;
            }else if("Mostly Cloudy w/ T-Storms".equals(weather)){
                icon = R.drawable.ic_wt_thundershower;
            }else if("Partly Sunny w/ T-Storms".equals(weather)){
                icon = R.drawable.ic_wt_thundershower;
            }else if("Rain".equals(weather)){
                icon = R.drawable.ic_wt_lightrain;
            }else if("Flurries".equals(weather)){
                icon = R.drawable.ic_wt_shower;
            }else if("Mostly Cloudy w/ Flurries".equals(weather)){
                icon = R.drawable.ic_wt_shower;
            }else if("Partly Sunny w/ Flurries".equals(weather)){
                icon = R.drawable.ic_wt_shower;
            }else if("Snow".equals(weather)){
                icon = R.drawable.ic_wt_lightsnow;
            }else if("Mostly Cloudy w/ Snow".equals(weather)){
                icon = R.drawable.ic_wt_middlesnow;
            }else if("Ice".equals(weather)){
                icon = R.drawable.ic_wt_lightsnow;
            }else if("Sleet".equals(weather)){
                icon = R.drawable.ic_wt_rain_snow;
            }else if("Freezing Rain".equals(weather)){
                icon = R.drawable.ic_wt_lightrain;
            }else if("Rain and Snow".equals(weather)){
                icon = R.drawable.ic_wt_rain_snow;
            }else if("Hot".equals(weather)){
                icon = R.drawable.ic_wt_sunny;
            }else if("Cold".equals(weather)){
                icon = R.drawable.ic_wt_lightsnow;
            }else if("Windy".equals(weather)){
                icon = R.drawable.ic_wt_cloudy;
            }else if("Clear".equals(weather)){
                icon = R.drawable.ic_wt_sunny;
            }else if("Mostly Clear".equals(weather)){
                icon = R.drawable.ic_wt_sunny;
            }else if("Partly Cloudy".equals(weather)){
                icon = R.drawable.ic_wt_sunny;
            }else if("intermittent Clouds".equals(weather)){
                icon = R.drawable.ic_wt_cloudy;
            }else if("Hazy Moonlight".equals(weather)){
                icon = R.drawable.ic_wt_cloudy;
            }else if("Mostly Cloudy".equals(weather)){
                icon = R.drawable.ic_wt_cloudy;
            }else if("Partly Cloudy w/ Showers".equals(weather)){
                icon = R.drawable.ic_wt_shower;
            }else if("Mostly Cloudy w/ Showers".equals(weather)){
                icon = R.drawable.ic_wt_shower;
            }else if("Partly Cloudy w/ T-Storms".equals(weather)){
                icon = R.drawable.ic_wt_thundershower;
            }else if("Mostly Cloudy w/ T-Storms".equals(weather)){
                icon = R.drawable.ic_wt_thundershower;
            }else if("Mostly Cloudy w/ Flurries".equals(weather)){
                icon = R.drawable.ic_wt_shower;
            }else if("Mostly Cloudy w/ Snow".equals(weather)){
                icon = R.drawable.ic_wt_middlesnow;
            }
        }
        return icon;
    }

    /**
     * Codes 1 to 3 give sunny, 4 to 7 cloudy, 8 overcast, 11 fog, 12 to 14 shower, 15 to 17
     * thundershower, 18 light rain, 19 to 21 shower, 22 light snow, 23 middle snow, 24 light snow,
     * 25 rain-and-snow, 26 light rain, 29 rain-and-snow, 30 sunny, 31 light snow, 32 cloudy, 33 to
     * 35 sunny, 36 to 38 cloudy, 39 and 40 shower, 41 and 42 thundershower, 43 shower and 44
     * middle snow. Example: getIcon(23) returns middle snow.
     */
    public static final int getIcon(int weatherValue){
        // Codes 9, 10, 27 and 28, zero, negatives and values above 44 match no branch and return
        // this cloudy default.
        int icon = R.drawable.ic_wt_cloudy;
        if(weatherValue == 1){
            icon = R.drawable.ic_wt_sunny;
        }else if(weatherValue == 2){
            icon = R.drawable.ic_wt_sunny;
        }else if(weatherValue == 3){
            icon = R.drawable.ic_wt_sunny;
        }else if(weatherValue == 4){
            icon = R.drawable.ic_wt_cloudy;
        }else if(weatherValue == 5){
            icon = R.drawable.ic_wt_cloudy;
        }else if(weatherValue == 6){
            icon = R.drawable.ic_wt_cloudy;
        }else if(weatherValue == 7){
            icon = R.drawable.ic_wt_cloudy;
        }else if(weatherValue == 8){
            icon = R.drawable.ic_wt_overcastic;
        }else if(weatherValue == 11){
            icon = R.drawable.ic_wt_fog;
        }else if(weatherValue == 12){
            icon = R.drawable.ic_wt_shower;
        }else if(weatherValue == 13){
            icon = R.drawable.ic_wt_shower;
        }else if(weatherValue == 14){
            icon = R.drawable.ic_wt_shower;
        }else if(weatherValue == 15){
            icon = R.drawable.ic_wt_thundershower;
        }else if(weatherValue == 16){
            icon = R.drawable.ic_wt_thundershower;
        }else if(weatherValue == 17){
            icon = R.drawable.ic_wt_thundershower;
        }else if(weatherValue == 18){
            icon = R.drawable.ic_wt_lightrain;
        }else if(weatherValue == 19){
            icon = R.drawable.ic_wt_shower;
        }else if(weatherValue == 20){
            icon = R.drawable.ic_wt_shower;
        }else if(weatherValue == 21){
            icon = R.drawable.ic_wt_shower;
        }else if(weatherValue == 22){
            icon = R.drawable.ic_wt_lightsnow;
        }else if(weatherValue == 23){
            icon = R.drawable.ic_wt_middlesnow;
        }else if(weatherValue == 24){
            icon = R.drawable.ic_wt_lightsnow;
        }else if(weatherValue == 25){
            icon = R.drawable.ic_wt_rain_snow;
        }else if(weatherValue == 26){
            icon = R.drawable.ic_wt_lightrain;
        }else if(weatherValue == 29){
            icon = R.drawable.ic_wt_rain_snow;
        }else if(weatherValue == 30){
            icon = R.drawable.ic_wt_sunny;
        }else if(weatherValue == 31){
            icon = R.drawable.ic_wt_lightsnow;
        }else if(weatherValue == 32){
            icon = R.drawable.ic_wt_cloudy;
        }else if(weatherValue == 33){
            icon = R.drawable.ic_wt_sunny;
        }else if(weatherValue == 34){
            icon = R.drawable.ic_wt_sunny;
        }else if(weatherValue == 35){
            icon = R.drawable.ic_wt_sunny;
        }else if(weatherValue == 36){
            icon = R.drawable.ic_wt_cloudy;
        }else if(weatherValue == 37){
            icon = R.drawable.ic_wt_cloudy;
        }else if(weatherValue == 38){
            icon = R.drawable.ic_wt_cloudy;
        }else if(weatherValue == 39){
            icon = R.drawable.ic_wt_shower;
        }else if(weatherValue == 40){
            icon = R.drawable.ic_wt_shower;
        }else if(weatherValue == 41){
            icon = R.drawable.ic_wt_thundershower;
        }else if(weatherValue == 42){
            icon = R.drawable.ic_wt_thundershower;
        }else if(weatherValue == 43){
            icon = R.drawable.ic_wt_shower;
        }else if(weatherValue == 44){
            icon = R.drawable.ic_wt_middlesnow;
        }
        return icon;
    }
}
