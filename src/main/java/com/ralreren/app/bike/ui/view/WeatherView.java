/*
 * A frame that shows the current weather: temperature with a condition icon, wind speed and
 * direction, humidity and UV index. It inflates its own layout and requests a server load when
 * inflated, then renders each AccuWeather update it receives while attached. The update values are
 * cached, so a change to the user's unit preference can re-render without a new update, and
 * orientation callbacks rotate the wind icon. Listeners are registered on attach and removed on
 * detach.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.AccuWeather;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.utils.LanguageUtils;
import com.ralreren.app.bike.weather.OrientationListener;
import com.ralreren.app.bike.weather.OrientationManager;
import com.ralreren.app.bike.weather.WeatherChangedListener;
import com.ralreren.app.bike.weather.WeatherIcon;
import com.ralreren.app.bike.weather.WeatherManger;
import com.ralreren.app.bike.data.User;

public class WeatherView extends FrameLayout implements WeatherChangedListener,OrientationListener
,SharedPreferences.OnSharedPreferenceChangeListener{
	/**
	 * Guards the one-time lookup of child views during the first measure; until then the text and
	 * icon fields are null, and every render method uses them.
	 */
	private boolean isMeasured;
	private TextView cur_temperature,uv_index,wind_speed,wind_describe,humidity;
	private ImageView wind_icon;
	private String temperatureImperialValue;
	private String temperatureMetricValue;
	private String windMetricValue;
	private String windImperialValue;

	public WeatherView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
	}

	public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public WeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeatherView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
		WeatherManger.getInstance().registerWeatherChangedListener(this);
		OrientationManager.fromApplication().registerListener(this);
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
		WeatherManger.getInstance().unregisterWeatherChangedListener(this);
		OrientationManager.fromApplication().unregisterListener(this);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflating here adds the weather layout as children of this frame, after any children
		// from XML.
		inflate(getContext(), R.layout.layout_weather, this);
		WeatherManger.getInstance().loadFromServer();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!isMeasured) {
			
			cur_temperature = ((TextView)findViewById(R.id.cur_temperature));
			cur_temperature.setTypeface(TypefaceManager.fromApplication().getAvenirNextMedium());
			wind_speed = (TextView)findViewById(R.id.wind_speed);
			wind_speed.setTypeface(TypefaceManager.fromApplication().getAvenirNextMedium());
			wind_describe = (TextView)findViewById(R.id.wind_describe);
			wind_describe.setTypeface(TypefaceManager.fromApplication().getAvenirNextMedium());
			humidity = (TextView)findViewById(R.id.humidity);
			uv_index = (TextView)findViewById(R.id.uv_index);
			wind_icon = (ImageView)findViewById(R.id.wind_icon);
			isMeasured = true;
		}
	}
	
	private void setupView(AccuWeather weather) {
		if(weather!=null){
			int windDegree;
			// map degrees above 180 into the negative range
			if(weather.Wind.Direction.Degrees>180){
				// For example, 270 becomes -(360 - 270) = -90 and 181 becomes -179; values up to
				// 180 pass unchanged.
				windDegree = -(360-weather.Wind.Direction.Degrees);
			}else{
				windDegree = weather.Wind.Direction.Degrees;
			}
			OrientationManager.fromApplication().setWindDegreeValue(windDegree);
			humidity.setText(String.valueOf(weather.RelativeHumidity)+"%");
			uv_index.setText(String.valueOf(weather.UVIndex));
			temperatureImperialValue = weather.Temperature.Imperial.Value;
			temperatureMetricValue = weather.Temperature.Metric.Value;
			windMetricValue = weather.Wind.Speed.Metric.Value;
			windImperialValue = weather.Wind.Speed.Imperial.Value;
			// Temperatures are cut at the decimal point, not rounded: "21.7" shows as "21" and
			// "-3.5" as "-3". Wind speeds are shown as received.
			if(temperatureMetricValue!=null && temperatureMetricValue.contains(".")){
				int index = temperatureMetricValue.indexOf(".");
				temperatureMetricValue = temperatureMetricValue.substring(0, index);
			}
			if(temperatureImperialValue!=null && temperatureImperialValue.contains(".")){
				int index = temperatureImperialValue.indexOf(".");
				temperatureImperialValue = temperatureImperialValue.substring(0, index);
			}
			// Runs only after the cached values are set, because setupUnit reads them.
			setupUnit();
			if(LanguageUtils.isZh()){
				wind_describe.setText(weather.Wind.Direction.Localized);
			}else{
				wind_describe.setText(weather.Wind.Direction.English);
			}
			// The condition icon goes on the left side of the temperature text.
			cur_temperature.setCompoundDrawablesWithIntrinsicBounds(WeatherIcon.getIcon(weather.WeatherIcon), 0, 0, 0);
		}
	}

	private void setupUnit() {
		int userMeasure = AppData.getUserMeasure();
		// A stored value of 0 falls back to metric; a value that matches neither constant leaves
		// the previous text in place.
		if(userMeasure==0||userMeasure==User.MEASURE_METRIC){
			cur_temperature.setText(temperatureMetricValue + " °C");
			wind_speed.setText(windMetricValue+" km/h");
		}else if(userMeasure==User.MEASURE_ENGLISH){
			cur_temperature.setText(temperatureImperialValue + " °F");
			wind_speed.setText(windImperialValue+" mph");
		}
	}
	
	public void setWindDirection(float mDirection,float mTargetDirection,int windDegreeValue){
		// A wind value of -1 resets the icon to no rotation; otherwise the icon turns to the
		// target direction minus 45 degrees, so a target of 90 gives 45.
		if(windDegreeValue==-1){
			wind_icon.setRotation(0);
		}else{
			wind_icon.setRotation((mTargetDirection)-45);
		}
	}

	@Override
	public void onOrientationChanged(float mDirection,float mTargetDirection,int windDegreeValue) {
		setWindDirection(mDirection, mTargetDirection, windDegreeValue);
	}

	@Override
	public void onWeatherChanged(AccuWeather weather) {
		setupView(weather);
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the "user_measure" key re-renders, using the cached values from the last update,
		// and only once an update has cached any value.
		if(TextUtils.equals(key, "user_measure") && (temperatureMetricValue!=null || temperatureImperialValue!=null
				|| windMetricValue!=null || windImperialValue!=null)){
			setupUnit();
		}
	}
}
