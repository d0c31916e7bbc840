/*
 * Shows a bike's route on either an AMap or a Google map, chosen once in onCreate by
 * LocationUtils.isUseAmap, and lets the user toggle the bike's alarm. init fetches one position
 * for the device IMEI. On success, startTracking centers the camera on that point and schedules a
 * TimerTask that fetches a fix every 10 s and appends it to the matching point list. While the
 * screen is resumed, the task also posts MSG_POSITION_UPDATE so MyHandler redraws the route. Push
 * callbacks post the alarm state to the same handler, and every message it handles also ends any
 * pending alarm-request UI. onDestroy unregisters the listener, destroys the map view and cancels
 * the timer.
 */
package com.ralreren.app.bike.ui.bike;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.PositionAndAlarm;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.push.PushMessageManager;
import com.ralreren.app.bike.ui.view.LoadingProgressDialog;
import com.ralreren.app.bike.utils.DeviceUtils;
import com.ralreren.app.bike.utils.DialogUtils;
import com.ralreren.app.bike.utils.LocationUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PositionViewActivity extends Activity implements View.OnClickListener {
	/**
	 * The what codes read by MyHandler: a position update redraws the route, and the two alert
	 * codes only change the button label.
	 */
	private static final int MSG_POSITION_UPDATE = 1;
	private static final int MSG_ALERT_OFF = 3;
	private static final int MSG_ALERT_ON = 4;

	/**
	 * Created the first time startTracking runs and cancelled and nulled in onDestroy.
	 */
	private Timer timer = null;
	private FrameLayout mContainer;
	/**
	 * Fixed in onCreate; it picks which of the a* and g* field sets is used, and the other set
	 * stays null or empty.
	 */
	private boolean useAmap;
	/**
	 * True only between onResume and onPause. The timer keeps fetching and appending while paused,
	 * so the first redraw after resuming includes every point collected meanwhile.
	 */
	private boolean bRunning = false; 
	private MapView aMapView;
	private AMap aMap;
	private com.google.android.gms.maps.MapView gMapView;
	private GoogleMap gMap; 
    private View mBg;

	/**
	 * Holds every fix in arrival order and is never trimmed; index 0 is the start point used for
	 * the camera and the green marker.
	 */
	private ArrayList<LatLng> aMapGpsArray = new ArrayList<LatLng>();
	private ArrayList<com.google.android.gms.maps.model.LatLng> gMapGpsArray = new ArrayList<com.google.android.gms.maps.model.LatLng>();
	/**
	 * The current map objects are kept so each redraw can remove the old polyline and end marker
	 * before adding new ones.
	 */
	private Polyline aPoly = null;
	private Marker aMarkBegin = null;
	private Marker aMarkEnd = null;
	private com.google.android.gms.maps.model.Polyline gPoly = null;
	private com.google.android.gms.maps.model.Marker gMarkBegin = null;
	private com.google.android.gms.maps.model.Marker gMarkEnd = null;
	private ProgressDialog dialog;
	private ImageButton mBack;
	private Button btn;
	/**
	 * Created when the activity is constructed on the main thread, so its messages are handled
	 * there; it reaches the activity only through a weak reference.
	 */
	private final MyHandler handler = new MyHandler(this);
	private PushMessageManager.OnPushMessageManagerListener mMsgListener;
   /**
    * Static, so it is shared by every instance of this screen; it keeps showRequestUI from opening
    * a second dialog while one request is pending.
    */
   private static boolean sendingAlarm = false;
   /** Counts alarm requests, so a fallback only closes the request that scheduled it. */
   private static int alarmRequestCount = 0;

	private static class MyHandler extends Handler {
		private final WeakReference<PositionViewActivity> mActivity;

		public MyHandler(PositionViewActivity activity) {
			mActivity = new WeakReference<PositionViewActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PositionViewActivity activity = mActivity.get();
         // Any message, including a plain position update, ends a pending alarm request;
         // closeRequestUI does nothing when none is pending.
         activity.closeRequestUI();
			switch (msg.what) {
				
				case MSG_POSITION_UPDATE:
					if (activity.useAmap) {
						if (activity.aPoly != null) {
							activity.aPoly.remove();
						}
						if (activity.aMarkEnd != null) {
							activity.aMarkEnd.remove();
						}
						// The whole route is redrawn from the full list each time, 10 px wide,
						// geodesic and green.
						activity.aPoly = activity.aMap.addPolyline(new PolylineOptions().addAll(activity.aMapGpsArray).width(10).geodesic(true)
						        .color(activity.getResources().getColor(R.color.green)));
						// startTracking has normally placed the start marker already; it is only
						// added here if it is missing.
						if (activity.aMarkBegin == null) {
							activity.aMarkBegin = activity.aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
							        .position(activity.aMapGpsArray.get(0)));
						}
						// The red end marker sits on the last fix; with three points it is placed
						// at index 2.
						activity.aMarkEnd = activity.aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
						        .position(activity.aMapGpsArray.get(activity.aMapGpsArray.size() - 1)));
					}
					else {
						if (activity.gPoly != null) {
							activity.gPoly.remove();
						}
						if (activity.gMarkEnd != null) {
							activity.gMarkEnd.remove();
						}
						activity.gPoly = activity.gMap.addPolyline(new com.google.android.gms.maps.model.PolylineOptions().addAll(activity.gMapGpsArray).width(10).geodesic(true)
						        .color(activity.getResources().getColor(R.color.green)));
						if (activity.gMarkBegin == null) {
							activity.gMarkBegin = activity.gMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
							        .position(activity.gMapGpsArray.get(0)));
						}
						activity.gMarkEnd = activity.gMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
						        .position(activity.gMapGpsArray.get(activity.gMapGpsArray.size() - 1)));
					}
					break;
					
				case MSG_ALERT_OFF:
					activity.btn.setText(activity.getString(R.string.alert_off));
					break;
					
				case MSG_ALERT_ON:
					activity.btn.setText(activity.getString(R.string.alert_on));
					break;
					
			}
		    super.handleMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position_view);
		mContainer = (FrameLayout) findViewById(R.id.position_map_container);
        mBg = (View) findViewById(R.id.position_background);
        useAmap = LocationUtils.isUseAmap();
        if (useAmap) {
        	initAmap(savedInstanceState);
        }
        else {
        	initGmap(savedInstanceState);
        }
		
		btn = (Button) findViewById(R.id.bt_alert);
		mBack = (ImageButton) findViewById(R.id.position_back);
		// The label names the opposite action: when AppData reports the alert as on, the button
		// reads alert_off.
		btn.setText(AppData.getAlert() ? getString(R.string.alert_off) : getString(R.string.alert_on));

		btn.setOnClickListener(this);
		mBack.setOnClickListener(this);

		// Each callback only posts a message, so the button changes are made by the handler on the
		// main thread.
		mMsgListener = new PushMessageManager.OnPushMessageManagerListener() {
			@Override
			public void onLockMessageReceived(boolean isLockMsg) {
				Message msg = Message.obtain();
				msg.what = MSG_ALERT_ON;
				// Only an unlock message resets the label to alert_on and clears the stored alert
				// flag; a lock message posts nothing.
				if (!isLockMsg) {
					handler.sendMessage(msg);
					AppData.setAlert(false);
				}
			}

			@Override
			public void OnWhistleMessageReceived(boolean alarm) {
				Message msg = new Message();
				// A true alarm state means the alarm is now on, so the label offers alert_off.
				msg.what = alarm ? MSG_ALERT_OFF : MSG_ALERT_ON;
				if (handler != null)
					handler.sendMessage(msg);
			}

			@Override
			public void OnAlarmMessageReceived(boolean alarm) {
				Message msg = Message.obtain();
				msg.what = alarm ? MSG_ALERT_OFF : MSG_ALERT_ON;
				handler.sendMessage(msg);
			}

			@Override
			public void OnUnbindMessageReceived(boolean isUnbind, String imei) {
			}
		};
		// Registered here and removed in onDestroy.
		PushMessageManager.getInstance().addListener(mMsgListener);
	}

	private void initAmap(Bundle savedInstanceState) {
		aMapView = new MapView(this);
		mContainer.addView(aMapView);
		// The map view needs the activity's lifecycle calls forwarded to it, starting with
		// onCreate and the saved state, before getMap is used.
		aMapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = aMapView.getMap();
		}
        init();
	}
	
	private void initGmap(Bundle savedInstanceState) {
		// Without Play Services no map view is created and init never runs, so gMapView stays null
		// and only a white background and a toast are shown.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(RalrerenBike.getInstance());
        if (resultCode != ConnectionResult.SUCCESS) {
        	ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.play_service));
            mBg.setBackgroundColor(getResources().getColor(android.R.color.white));
        }
        else {
        	try {
    	        MapsInitializer.initialize(PositionViewActivity.this.getApplicationContext());
    	    } catch (GooglePlayServicesNotAvailableException e) {
    	    	// The failure is only logged; the map view is still created and used.
    	    	e.printStackTrace();
    	    }
    		gMapView = new com.google.android.gms.maps.MapView(this);
    		mContainer.addView(gMapView);
    		gMapView.onCreate(savedInstanceState);
            if (gMap == null) {
            	gMap = gMapView.getMap();
            }
            init();
        }
	}
	
	/**
	 * Fetches one fix; only on success does startTracking center the map and start polling, so an error or
	 * null result leaves the screen without a track.
	 */
	private void init() {
		HttpHelper.getLastPosition(DeviceUtils.getImei(), new HttpCallback<PositionAndAlarm>() {

			@Override
			protected void onSuccess(PositionAndAlarm data) {
				if (data != null) {
					if (useAmap) {
						aMapGpsArray.add(new LatLng(data.getLat(), data.getLan()));
					}
					else {
						gMapGpsArray.add(new com.google.android.gms.maps.model.LatLng(data.getLat(), data.getLan()));
					}
					startTracking();
				}
				else {
					ToastUtil.show(UIUtils.getContext(), PositionViewActivity.this.getResources().getString(R.string.get_bike_position_error));
				}
			}

			@Override
			protected void onError() {
				ToastUtil.show(UIUtils.getContext(), PositionViewActivity.this.getResources().getString(R.string.get_bike_position_error));
			}

		});
	}
	
	private void startTracking() {
		// onDestroy clears the map view, so nothing is drawn or polled once the screen is gone.
		if (aMapView == null && gMapView == null) {
			return;
		}
		if (useAmap) {
			// The camera jumps to zoom 15 on the first fix.
			CameraUpdate center = CameraUpdateFactory.newLatLngZoom(aMapGpsArray.get(0), 15f);
			aMap.moveCamera(center);
			aMarkBegin = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
			        .position(aMapGpsArray.get(0)));
		}
		else {
			com.google.android.gms.maps.CameraUpdate center = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(gMapGpsArray.get(0), 15f);
			gMap.moveCamera(center);
			gMarkBegin = gMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
			        .position(gMapGpsArray.get(0)));
		}
		if (timer == null) {
			timer = new Timer();
		}
		// A zero delay makes the first poll run at once, then every 10000 ms. The single task
		// field can be scheduled only once per instance, and this holds because init calls
		// startTracking at most once.
		timer.schedule(task, 0, 10000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Runs on the Timer's background thread. Each run starts one HTTP fetch, and drawing happens
	 * only through the handler.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// 获取位置
			HttpHelper.getLastPosition(DeviceUtils.getImei(), new HttpCallback<PositionAndAlarm>() {

				@Override
				protected void onSuccess(PositionAndAlarm data) {
					if (data != null) {
						if (useAmap) {
							if (aMapGpsArray != null) {
								aMapGpsArray.add(new LatLng(data.getLat(), data.getLan()));
							}
						}
						else {
							if (gMapGpsArray != null) {
								gMapGpsArray.add(new com.google.android.gms.maps.model.LatLng(data.getLat(), data.getLan()));
							}
						}
						// A fix that arrives while paused is stored but not drawn.
						if (bRunning) {
							Message msg = new Message();
							msg.what = MSG_POSITION_UPDATE;
							handler.sendMessage(msg);
						}
					}
					else {
						ToastUtil.show(UIUtils.getContext(), PositionViewActivity.this.getResources().getString(R.string.get_bike_position_error));
					}
				}

				@Override
				protected void onError() {
					ToastUtil.show(UIUtils.getContext(), PositionViewActivity.this.getResources().getString(R.string.get_bike_position_error));
				}
			});
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.position_back:
				onBackPressed();
				break;
			case R.id.bt_alert:
				toAlert();
				break;
			default:
				break;
		}
	}

	/**
	 * The confirmation text matches the direction of the change, and onOk asks the server for the
	 * negation of the stored alert flag.
	 */
	private void toAlert() {
		String tip;
		if (AppData.getAlert()) {
			tip = getResources().getString(R.string.bike_close_alarm_tip);
		}
		else {
			tip = getResources().getString(R.string.bike_open_alarm_tip);
		}
		DialogUtils.showConfirmDialog(this, tip, new DialogUtils.DialogConfirmInter() {

			@Override
			public void onOk() {
            showRequestUI();
				// Success leaves the request UI open until a pushed alarm state reaches the
				// handler or the 10 s fallback fires; only an error closes it at once.
				HttpHelper.getBicycleAlert(AppData.getBicycleId(), !AppData.getAlert(), new HttpCallback<Object>() {
					@Override
					protected void onSuccess(Object data) {}
					
					@Override
					protected void onError() {
						closeRequestUI();
					}

				});
			}

			@Override
			public void onCancel() {}
		});
	}

	@Override
	public void onBackPressed() {
		// Sends requestBicyclePosition with false for this bicycle, ignores the result, and then
		// leaves the screen.
		HttpHelper.requestBicyclePosition(AppData.getBicycleId(), false, new HttpCallback<Object>() {
			@Override
			protected void onSuccess(Object data) {}
		});
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (aMapView != null) {
			aMapView.onResume();
		}
        if (gMapView != null) {
        	gMapView.onResume();
        }
		// bRunning turns redraws back on, and the label is refreshed because AppData may have
		// changed while the screen was away.
		bRunning = true;
		btn.setText(AppData.getAlert() ? getString(R.string.alert_off) : getString(R.string.alert_on));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (aMapView != null) {
			aMapView.onPause();
		}
        if (gMapView != null) {
        	gMapView.onPause();
        }
		bRunning = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (aMapView != null) {
			aMapView.onSaveInstanceState(outState);
		}
        if (gMapView != null) {
        	gMapView.onSaveInstanceState(outState);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the map views makes a late init success return early from startTracking, so
		// nothing is scheduled after the screen is gone.
		PushMessageManager.getInstance().removeListener(mMsgListener);
		if (aMapView != null) {
			mContainer.removeView(aMapView);
			aMapView.onDestroy();
			aMapView = null;
		}
        if (gMapView != null) {
        	mContainer.removeView(gMapView);
        	gMapView.onDestroy();
            gMapView = null;
        }
        closeRequestUI();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Dims and disables the button and shows a loading dialog; the dialog, the button and the
	 * static flag are shared with closeRequestUI.
	 */
	private void showRequestUI() {
      if (!sendingAlarm) {
		 btn.setAlpha(0.5f);
		 dialog = new LoadingProgressDialog(this);
		 dialog.show();
		 btn.setEnabled(false);
		 sendingAlarm = true;
		 // If the first request gets 1 and a second one starts with 2 before 10 s pass, the first
		 // fallback sees 2 != 1 and leaves the newer request open.
		 final int request = ++alarmRequestCount;
		 // Restores the button after 10 s if no pushed state arrives to close it earlier and no
		 // newer request has started.
		 new Handler().postDelayed(new Runnable() {
			 public void run() {
				if (request == alarmRequestCount) {
					closeRequestUI();
				}
			 }
		 }, 10000);
      }
	}

	/**
	 * Undoes showRequestUI and clears the flag so the next tap can start a new request; it does
	 * nothing if no request is pending.
	 */
	private void closeRequestUI() {
      if (sendingAlarm) {
		 btn.setAlpha(1f);
		 if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		 }
		 btn.setEnabled(true);
         sendingAlarm = false;
      }
	}
}
