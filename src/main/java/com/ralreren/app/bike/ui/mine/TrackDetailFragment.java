/*
 * Shows the details of one ride log. After the enter animation it builds either an AMap or a
 * Google map view inside mContainer, chosen by LocationUtils.isUseAmap. It then requests the log
 * by logId, fills the stats text views and draws the GPS path with start and end markers on that
 * map. Sharing runs as a chain: a map snapshot is laid over the map, the share-only views are
 * shown, the decor view is captured into image, and a share action posted 2000 ms later sends it
 * to the chosen platform. Resume, pause, destroy and save calls are forwarded to whichever map
 * view exists.
 */
package com.ralreren.app.bike.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.bean.Gps;
import com.ralreren.app.bike.bean.RideLog;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.GMapUtil;
import com.ralreren.app.bike.utils.LocationUtils;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.TimeUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import retrofit2.Call;
import com.ralreren.app.bike.data.User;
import com.amap.api.maps.AMapOptions;

public class TrackDetailFragment extends BaseFragment {
    private static final String TAG = "TrackDetailFragment";

	@BindView(R.id.bar_center_tv)
	TextView mTitle;
	@BindView(R.id.bar_left_btn)
	ImageButton mBack;
	@BindView(R.id.bar_right_btn2)
	ImageButton mShare;
	@BindView(R.id.today_load_view)
	ViewStub mLoad;
	@BindView(R.id.today_content)
	LinearLayout mContent;

	/**
	 * Read from the log_id argument in onViewCreated. newInstance adds no arguments itself, so the
	 * caller has to put this key into the fragment's arguments.
	 */
	String logId;
	@BindView(R.id.total_miles)
	TextView mTotalDistence;
    @BindView(R.id.total_miles_text)
    TextView mTotalDisUnit;
    @BindView(R.id.total_energy)
    TextView mTotalEnergy;
    @BindView(R.id.total_energy_text)
    TextView mTotalEnergyUnit;
	@BindView(R.id.total_average_speed)
	TextView mAvgSpeed;
	@BindView(R.id.total_max_speed)
	TextView mMaxSpeed;
	@BindView(R.id.total_average_step)
	TextView mAvgStep;
	@BindView(R.id.total_max_step)
	TextView mMaxtep;
	@BindView(R.id.total_average_heart)
	TextView mAvgHeart;
	@BindView(R.id.total_time)
	TextView mTotalTime;
	@BindView(R.id.ride_start_time)
	TextView mRideEndTime;
	@BindView(R.id.ride_start_time1)
	TextView mRideEndTime1;
	@BindView(R.id.ride_month)
	TextView mRideMonth;
	@BindView(R.id.ride_month1)
	TextView mRideMonth1;
	@BindView(R.id.total_climbing_height)
	TextView mClimbingHeight;
	@BindView(R.id.statistic_map_container)
	FrameLayout mContainer;
	@BindView(R.id.share_bottom_bike)
	LinearLayout mShareBottomBike;
	@BindView(R.id.above_map_text)
	LinearLayout mAboveMapRideTime;

	@BindView(R.id.above_map_text2)
	LinearLayout mAboveMapRideTime2;
	@BindView(R.id.share_top_picture)
	ImageView mShareTopPicture;
	@BindView(R.id.item_bottom)
	LinearLayout mItemBottom;

	/**
	 * Holds the last cropped decor-view capture taken in the mapshot callback.
	 */
	private Bitmap screenShop;

    private TextureMapView aMapView;

    private AMap aMap;

    /**
     * Bound to the looper of the thread that constructs the fragment. setupView and both path
     * drawers post their UI work through it.
     */
    private Handler handler = new Handler();
	/**
	 * These flags record which init branch ran in onEnterAnimationEnd. isGmap is set even when
	 * initGmap returns early without Play Services, and AmapOrGmapScreen relies on that case.
	 */
	boolean isAmap = false;
	boolean isGmap = false;
    private MapView gMapView;

	private GoogleMap gMap;

	/**
	 * Path points that arrive before the Google map is ready. They are taken and cleared in
	 * onMapReady.
	 */
	private List<Gps> mPendingGps;

	private Circle circle;

	public static final LatLng BEIJING = new LatLng(39.90403, 116.407525);// 北京市经纬度
	public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);// 上海市经纬度
    /**
     * The image handed to ShareAction. AmapOrGmapScreen resets it to null, and it is set again
     * only after a capture, so a share that fires before the capture finishes is skipped.
     */
    private UMImage image;
    /**
     * The snapshot overlay added to mContainer in mapshot and removed again after the capture.
     */
    private ImageView imageView;

	public static TrackDetailFragment newInstance() {
		Bundle args = new Bundle();
		TrackDetailFragment fragment = new TrackDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The pending ride-log request. It is cancelled when the user leaves through the back button
	 * or the back key.
	 */
	private Call mCall;
    private boolean useAmap;
    private FrameLayout mTitleBar;
    private AMap mMap;

    @Override
	protected int getContentViewId() {
		return R.layout.fragment_track_detail;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		mBack.setImageResource(R.drawable.back_icon);
		mShare.setImageResource(R.drawable.icon_share);
		mTitle.setTypeface(TypefaceManager.fromApplication().getAvenirNextDemiBold());
		// This throws if the fragment has no arguments Bundle. newInstance always supplies one,
		// even if it is empty.
		logId = getArguments().getString("log_id");
        mTitleBar = (FrameLayout) view.findViewById(R.id.title_bar);
        mContainer.requestTransparentRegion(mContainer);
    }

    /**
     * The map is built only after the enter animation has ended. It is set up before
     * loadTodayRecord, so aMap already exists when the AMap path is drawn. The Google map still
     * needs the mPendingGps hand-off.
     */
    @Override protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        useAmap = LocationUtils.isUseAmap();
		if(useAmap) {
			initAmap(savedInstanceState);
			isAmap = true;
		} else {
			initGmap(savedInstanceState);
			isGmap = true;
		}
		loadTodayRecord();
	}

	private void initAmap(Bundle savedInstanceState) {
		try {
			// The AMap initializer declares RemoteException. It is only logged here, and the setup
			// continues.
			MapsInitializer.initialize(RalrerenBike.getInstance());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		aMapView = new TextureMapView(getActivity());
		mContainer.addView(aMapView);
		// A colour value of 0 is fully transparent.
		aMapView.setBackgroundColor(0);
		aMapView.onCreate(savedInstanceState);
		// onResume is forwarded right away because this view is created after the fragment may
		// already have resumed. The fragment's own onResume only reaches map views that exist at
		// that point.
		aMapView.onResume();
		// The map is fetched only once per map view.
		if (aMap == null) {
			aMap = aMapView.getMap();
		}
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        uiSettings.setZoomControlsEnabled(false);
	}

	/**
	 * Returns the four corners in the order southwest, southeast, northeast, northwest. halfWidth
	 * offsets the longitude and halfHeight offsets the latitude. For example, center (30, 120)
	 * with halfWidth 1 and halfHeight 2 gives (28,119), (28,121), (32,121), (32,119).
	 */
	private List<LatLng> createRectangle(LatLng center, double halfWidth, double halfHeight) {
		return Arrays.asList(new LatLng(center.latitude - halfHeight, center.longitude - halfWidth),
				new LatLng(center.latitude - halfHeight , center.longitude + halfWidth),
				new LatLng(center.latitude + halfHeight, center.longitude + halfWidth),
				new LatLng(center.latitude + halfHeight, center.longitude - halfWidth));
	}

	private void initGmap(Bundle savedInstanceState) {
		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(RalrerenBike.getInstance());
		// Without Play Services only a toast is shown, and neither gMapView nor gMap is created. A
		// later path is then parked in mPendingGps, and sharing takes the synchronous branch in
		// AmapOrGmapScreen.
		if (available != ConnectionResult.SUCCESS) {
			ToastUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.play_service));
			return;
		}

			com.google.android.gms.maps.MapsInitializer.initialize(RalrerenBike.getInstance());
			gMapView = new MapView(getActivity());
			mContainer.addView(gMapView);
			gMapView.onCreate(savedInstanceState);
			gMapView.onResume();
			if (gMap == null) {
				// gMap is set only in this callback. Until it runs, setupGmapGpsPath keeps the
				// points, and the path is drawn here.
				gMapView.getMapAsync(new OnMapReadyCallback() {
					@Override public void onMapReady(GoogleMap googleMap) {
						gMap = googleMap;
						com.google.android.gms.maps.UiSettings uiSettings = googleMap.getUiSettings();
						uiSettings.setZoomControlsEnabled(false);
						uiSettings.setCompassEnabled(true);
						if (mPendingGps != null) {
							List<Gps> pending = mPendingGps;
							// The field is cleared before the call, so setupGmapGpsPath draws
							// instead of parking the list again.
							mPendingGps = null;
							setupGmapGpsPath(pending);
						}
					}
				});
			}
	}

	private void loadTodayRecord() {
		// The loader is shown before the request. Both onSuccess and onFinish hide it again.
		mLoad.setVisibility(View.VISIBLE);
		mCall = HttpHelper.requestRideLog(logId, new HttpCallback<RideLog>() {
			@Override protected void onSuccess(RideLog data) {
				// The null checks cover the bound views not being there when the callback runs.
				if (mLoad != null) {
					mLoad.setVisibility(View.GONE);
				}
				if (mContent != null) {
					// Content is made visible even when data is null, and then only the no-data
					// toast follows.
					mContent.setVisibility(View.VISIBLE);
				}
				if (data == null) {
					ToastUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.no_data_now));
					return;
				}
				setupView(data);
				List<Gps> listGps = data.getGpsPoint();
                // useAmap picks the drawer that matches the map built in onEnterAnimationEnd.
                if(useAmap){
                    setupAmapGpsPath(listGps);
                } else{
                    setupGmapGpsPath(listGps);
                }
			}

			@Override protected void onError() {
				if (mContent != null) {
					// On error the content stays INVISIBLE, not GONE, so it keeps its layout
					// space.
					mContent.setVisibility(View.INVISIBLE);
				}
			}

			@Override protected void onFinish() {
				if (mLoad != null) {
					mLoad.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Returns without drawing for a null or empty list. If the async map is not ready yet, the
	 * list is kept and drawn once the map is ready.
	 * latlngs is never empty for a non-empty input because the first point is always kept, so
	 * index 0 and size-1 exist.
	 */
	private void setupGmapGpsPath(List<Gps> listGps) {
		if(listGps == null || listGps.isEmpty()) {
			return;
		}
		if(gMap == null) {
			mPendingGps = listGps;
			return;
		}
		final List<com.google.android.gms.maps.model.LatLng> latlngs = convertToGmapLatlng(listGps);
		final com.google.android.gms.maps.model.LatLng startLatLng = latlngs.get(0);
		// After duplicate removal a path that stays in one place collapses to one point. The start
		// and end markers then sit on the same position.
		final com.google.android.gms.maps.model.LatLng endLatLng = latlngs.get(latlngs.size() - 1);
		handler.post(new Runnable() {
			@Override public void run() {
				gMap.addPolyline(new PolylineOptions().color(UIUtils.getColor(R.color.biu_green)).width(18).addAll(latlngs));
				gMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_starting))
						.position(startLatLng));
				gMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_ending))
						.position(endLatLng));
				LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
				for (com.google.android.gms.maps.model.LatLng latLng : latlngs) {
					boundsBuilder.include(latLng);
				}
				LatLngBounds build = boundsBuilder.build();
				// If the bounds' corner-to-corner distance is under 100, as computed by GMapUtil,
				// the camera centres on the bounds' midpoint at zoom 15. Otherwise it fits the
				// bounds with a padding of 120. A single point has equal corners, so its distance
				// is 0 and the first branch is taken.
				if(GMapUtil.calculateLineDistance(build.northeast, build.southwest) < 100) {
					CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(
							(build.northeast.latitude + build.southwest.latitude)/2, (build.northeast.longitude + build.southwest.longitude)/2), 15);
					gMap.moveCamera(cu);
				} else {
					CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 120);
					gMap.moveCamera(cu);
				}
			}
		});
	}

	/**
	 * Only consecutive points that are equal by Gps.equals are dropped, and the first point is
	 * always kept. For example, A, A, B, A becomes A, B, A. The list is sized to the input, and
	 * its order follows the input.
	 */
	private List<LatLng> convertToAmapLatlng(List<Gps> gps) {
		List<LatLng> latLngs = new ArrayList<>(gps.size());
		Gps lastGps = null;
		for (Gps g : gps) {
			if(lastGps != null) {
				if(lastGps.equals(g)) {
					continue;
				}
			}
			latLngs.add(new LatLng(g.getLat(), g.getLan()));
			lastGps = g;
		}
		return latLngs;
	}

	/**
	 * Has the same consecutive de-duplication as convertToAmapLatlng but builds Google LatLng
	 * objects.
	 */
	private List<com.google.android.gms.maps.model.LatLng> convertToGmapLatlng(List<Gps> gps) {
		List<com.google.android.gms.maps.model.LatLng> latLngs = new ArrayList<>(gps.size());
		Gps lastGps = null;
		for (Gps g : gps) {
			if(lastGps != null) {
				if(lastGps.equals(g)) {
					continue;
				}
			}
			latLngs.add(new com.google.android.gms.maps.model.LatLng(g.getLat(), g.getLan()));
			lastGps = g;
		}
		return latLngs;
	}

	private void setupView(final RideLog data) {
		handler.post(new Runnable() {
			@Override public void run() {
				// In English measure, distance and both speeds are multiplied by 0.6213712, so 20
				// shows as about 12.43. Climb height is multiplied by 3.2808399, so 100 shows as
				// about 328. Calories are shown raw.
				if(AppData.getUserMeasure() == User.MEASURE_ENGLISH) {
					mTotalDistence.setText(DecimalUtils.format0_00Text(data.getDistance()*0.6213712f));
					mTotalDisUnit.setText(R.string.track_total_miles_english);
					mAvgSpeed.setText(DecimalUtils.format0_00Text(data.getAvgSpeed()*0.6213712f) + "mph");
					mMaxSpeed.setText(DecimalUtils.format0_00Text(data.getMaxSpeed()*0.6213712f) + "mph");
					mTotalEnergy.setText(String.valueOf(data.getCalorie()));
					mTotalEnergyUnit.setText(R.string.track_total_energy_e);
					mClimbingHeight.setText(DecimalUtils.format0Text(data.getClimbHeight()*3.2808399) + "ft");
				} else {
					mTotalDistence.setText(DecimalUtils.format0_00Text(data.getDistance()));
					mTotalDisUnit.setText(R.string.track_total_miles_measure);
					mAvgSpeed.setText(DecimalUtils.format0_00Text(data.getAvgSpeed()) + "km/h");
					mMaxSpeed.setText(DecimalUtils.format0_00Text(data.getMaxSpeed()) + "km/h");
					// In metric measure, the calorie value is multiplied by 4.1858518208, so 100
					// gives about 418.59 before format0Text formats it. Distance, speeds and climb
					// height are shown unscaled.
					mTotalEnergy.setText(DecimalUtils.format0Text(data.getCalorie()*4.1858518208));
					mTotalEnergyUnit.setText(R.string.track_total_energy);
					mClimbingHeight.setText(data.getClimbHeight() + "m");
				}
				// These share strings are filled whatever the measure. Distance stays unscaled and
				// calories stay raw, and the Weibo share text embeds them as built here.
				mTotalDistanceShare = DecimalUtils.format0_00Text(data.getDistance());
				mRideTimeShare = TimeUtils.formatSecondsHms(data.getRideTime());
				mTotalTime.setText(TimeUtils.formatSecondsHms(data.getRideTime()));
				mCalorieEnergy = DecimalUtils.format0_00Text(data.getCalorie());
				mAvgStep.setText(data.getAvgStepFreq() + "rpm");
				mMaxtep.setText(data.getMaxStepFreq() + "rpm");
				mAvgHeart.setText(data.getAvgHeartRate() + "bpm");
				// The same start-time text goes to two pairs of views. The second pair belongs to
				// the layout that showShare reveals for the capture.
				mRideEndTime.setText(TimeUtils.formatHourMinute(data.getStartTime()+""));
				mRideMonth.setText(TimeUtils.formatDateDotted(data.getStartTime()));
				mRideEndTime1.setText(TimeUtils.formatHourMinute(data.getStartTime()+""));
				mRideMonth1.setText(TimeUtils.formatDateDotted(data.getStartTime()));
			}
		});
	}

	private void setupAmapGpsPath(List<Gps> gps) {
		// Unlike the Google path, nothing is kept for later when aMap is null, so the path is
		// simply not drawn.
		if(gps == null || gps.isEmpty() || aMap == null) {
			return;
		}
		final List<LatLng> latlngs = convertToAmapLatlng(gps);
		final LatLng startLatLng = latlngs.get(0);
		final LatLng endLatLng = latlngs.get(latlngs.size() - 1);
		handler.post(new Runnable() {
			@Override public void run() {
				aMap.addPolyline(new com.amap.api.maps.model.PolylineOptions().color(UIUtils.getColor(R.color.biu_green)).width(18).addAll(latlngs));
				aMap.addMarker(new com.amap.api.maps.model.MarkerOptions().icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_starting))
						.position(startLatLng));
				aMap.addMarker(new com.amap.api.maps.model.MarkerOptions().icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_ending))
						.position(endLatLng));
				com.amap.api.maps.model.LatLngBounds.Builder boundsBuilder = new com.amap.api.maps.model.LatLngBounds.Builder();
				for (LatLng latLng : latlngs) {
					boundsBuilder.include(latLng);
				}
				com.amap.api.maps.model.LatLngBounds build = boundsBuilder.build();
				// AMapUtils.calculateLineDistance returns metres. A bounds diagonal under 100 m
				// centres the camera at zoom 16. A longer one fits the bounds with a padding of
				// 50.
				if(AMapUtils.calculateLineDistance(build.northeast, build.southwest) < 100) {
					com.amap.api.maps.CameraUpdate cu = com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(
							(build.northeast.latitude + build.southwest.latitude)/2, (build.northeast.longitude + build.southwest.longitude)/2), 16);
					aMap.moveCamera(cu);
				} else {
					com.amap.api.maps.CameraUpdate cu = com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50);
					aMap.moveCamera(cu);
				}
			}
		});
	}

	/**
	 * The map snapshot is laid over the map container as an ImageView, together with the
	 * share-only views, so the decor-view capture includes it. After 800 ms the capture is taken,
	 * image is set and the overlay is removed.
	 */
	private AMap.OnMapScreenShotListener mapshot=new AMap.OnMapScreenShotListener() {
		@Override
		public void onMapScreenShot(Bitmap bitmap) {

			imageView = new ImageView(getContext());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(layoutParams);
			Log.d(TAG, "onMapScreenShot: bitmap");
			imageView.setImageBitmap(bitmap);
			// The overlay must sit in the view tree before the capture, so the decor-view drawing
			// cache contains the map image.
			mContainer.addView(imageView);
			showShare();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					screenShop = getScreenShop();
					image = new UMImage(getContext(), screenShop);
					// getScreenShop has already reset the share-only views by this point, and
					// removing the overlay shows the live map again.
					mContainer.removeView(imageView);

				}
			}, 800);
		}
		@Override
		public void onMapScreenShot(Bitmap bitmap, int i) {
		}
	};

	/**
	 * Used for WeChat, Moments and Weibo. Each of its callbacks is empty.
	 */
	private UMShareListener mUMShareListener = new UMShareListener() {
		@Override public void onResult(SHARE_MEDIA platform) {

		}

		@Override public void onError(SHARE_MEDIA platform, Throwable t) {

		}

		@Override public void onCancel(SHARE_MEDIA platform) {

		}
	};
	private UMShareListener mQQUMShareListener = new UMShareListener() {
		@Override public void onResult(SHARE_MEDIA platform) {

		}

		@Override public void onError(SHARE_MEDIA platform, Throwable t) {
			// A QQ share error is reported as a missing QQ client.
			Toast.makeText(getContext(), R.string.no_qq_client, Toast.LENGTH_SHORT).show();
		}

		@Override public void onCancel(SHARE_MEDIA platform) {

		}
	};

	@OnClick({ R.id.bar_left_btn, R.id.bar_right_btn2 })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bar_left_btn:
				if (mCall != null) {
					mCall.cancel();
				}
				// The request is cancelled first, so its callback does not run against a popped
				// fragment.
				pop();
				break;
			case R.id.bar_right_btn2:
				showSocialShare();
				break;
		}
	}

	private String mTotalDistanceShare;
	private String mCalorieEnergy;
	private String mRideTimeShare;
	/**
	 * Builds a bottom sheet with cancel plus four platform buttons. Each platform button dismisses
	 * the sheet, checks the network, starts a capture through AmapOrGmapScreen, and posts the
	 * share 2000 ms later.
	 */
	private void showSocialShare() {
		final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_share, null);
		dialog.setContentView(view);
		// This works on the support library's bottom-sheet container id, which lies outside the
		// inflated view_share layout.
		dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(R.color.white2);

		dialog.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!NetWorkUtil.isConnected(getContext())) {
					Toast.makeText(getActivity(), R.string.net_poor_please_check, Toast.LENGTH_SHORT).show();
				} else {
					// The share itself is posted 2000 ms later, which leaves time for the map
					// snapshot callback plus its 800 ms capture to set image first.
					AmapOrGmapScreen();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Sharing is skipped if the fragment is detached or the capture has
							// not set image within the delay.
							if (getActivity() == null || image == null) {
								return;
							}
							new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mUMShareListener).withMedia(image)
									.share();
						}
					}, 2000);
				}
			}
		});

		dialog.findViewById(R.id.share_friends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!NetWorkUtil.isConnected(getContext())) {
					Toast.makeText(getActivity(), R.string.net_poor_please_check, Toast.LENGTH_SHORT).show();
				} else {
					AmapOrGmapScreen();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getActivity() == null || image == null) {
								return;
							}
							new ShareAction(getActivity())
									.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
									.setCallback(mUMShareListener)
									.withMedia(image)
									.share();
						}
					}, 2000);
				}
			}
		});

		dialog.findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!NetWorkUtil.isConnected(getContext())) {
					Toast.makeText(getActivity(), R.string.net_poor_please_check, Toast.LENGTH_SHORT).show();
				} else {
					AmapOrGmapScreen();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getActivity() == null || image == null) {
								return;
							}
							new ShareAction(getActivity())
									.setPlatform(SHARE_MEDIA.QQ)
									.setCallback(mQQUMShareListener)
									.withMedia(image)
									.share();
						}
					}, 2000);
				}
			}
		});

		dialog.findViewById(R.id.share_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!NetWorkUtil.isConnected(getContext())) {
					Toast.makeText(getActivity(), R.string.net_poor_please_check, Toast.LENGTH_SHORT).show();
				} else {
					AmapOrGmapScreen();
					// The text embeds mTotalDistanceShare, mRideTimeShare and mCalorieEnergy as
					// set by setupView. Like the other platforms, it waits for the screenshot.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getActivity() == null || image == null) {
								return;
							}
							new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA).setCallback(mUMShareListener).withMedia(image)
									.withText("#\u9d5f\u5f15\u524d\u884c\uff0c\u9a91Le\u65e0\u7a77#\uff0c@\u793a\u4f8b\u8d26\u53f7 \u4f34\u6211\u9a91\u884c\uff0c" + mTotalDistanceShare + " km\uff0c"+mRideTimeShare+"\uff0c\u6d88\u8017"+mCalorieEnergy+" \u5361\u8def\u91cc\u70ed\u91cf\u3002")
									.share();
						}
					}, 2000);
				}
			}
		});

		dialog.show();
	}

	/**
	 * Both map branches only request a snapshot, and image is assigned later in mapshot. Without a
	 * Google map the capture is taken synchronously right after switching to the share layout.
	 */
	private void AmapOrGmapScreen() {
		// image is cleared first, so a share posted for this capture cannot send a stale image
		// from an earlier one.
		image = null;
		if (isGmap && gMap != null) {
			gMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
				@Override public void onSnapshotReady(Bitmap bitmap) {
					mapshot.onMapScreenShot(bitmap);
				}
			});
		} else if (isGmap) {
			showShare();
			Bitmap screenShot = getScreenShop();
			image = new UMImage(getContext(), screenShot);
		} else if (aMap != null) {
			aMap.getMapScreenShot(mapshot);
		}
	}

	private Bitmap getScreenShop() {
		View decorview = getActivity().getWindow().getDecorView();
		// The decor view's drawing cache holds the whole window, including any overlay that
		// mapshot added.
		decorview.setDrawingCacheEnabled(true);
		decorview.buildDrawingCache();
		Bitmap b1 = decorview.getDrawingCache();
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The crop starts 43 pixels below the top of the visible frame. With frame.top = 63 on a
		// 1080x1920 display, the bitmap starts at y = 106 and is 1080 by 1814.
		int statusBarHeight = frame.top + 43;
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		Log.d(TAG, "getScreenShop: statusbar"+statusBarHeight);
		Log.d(TAG, "getScreenShop:width "+width);
		Log.d(TAG, "getScreenShop: height"+height);
		// createBitmap needs the rectangle to fit inside the cache bitmap. The width and height
		// come from the default display, not from the decor view.
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight);
		decorview.destroyDrawingCache();
		// The capture is done, so the normal layout is restored, reversing showShare. The title
		// bar is also set visible here.
		mTitleBar.setVisibility(View.VISIBLE);
		mAboveMapRideTime.setVisibility(View.VISIBLE);
		mAboveMapRideTime2.setVisibility(View.INVISIBLE);
		mShareBottomBike.setVisibility(View.GONE);
		mShareTopPicture.setVisibility(View.INVISIBLE);
		return b;
	}


	/**
	 * Switches the ride-time block to the share variant and shows the share-only bottom and top
	 * views. It must run before getScreenShop, which reverses these changes.
	 */
	private void showShare() {
		mAboveMapRideTime.setVisibility(View.INVISIBLE);
		mAboveMapRideTime2.setVisibility(View.VISIBLE);
		mShareBottomBike.setVisibility(View.VISIBLE);
		mShareTopPicture.setVisibility(View.VISIBLE);
	}


	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI umShareAPI = UMShareAPI.get(getActivity());
		// UMShareAPI needs the activity result to finish the platform login or share flow.
		umShareAPI.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult: " + requestCode + "  " + resultCode + "   " + data);
	}

	@Override protected FragmentAnimator onCreateFragmentAnimator() {
		return new DefaultHorizontalAnimator();
	}

	@Override public boolean onBackPressedSupport() {
		if (mCall != null) {
			mCall.cancel();
		}
		pop();
		// Returning true consumes the back event after cancelling the request and popping.
		return true;
	}

	@Override public void onResume() {
        super.onResume();
		if(aMapView != null) {
			aMapView.onResume();
		}
		if(gMapView != null) {
			gMapView.onResume();
		}
	}

	@Override public void  onPause() {
        super.onPause();
		if(aMapView != null) {
			aMapView.onPause();
		}
		if(gMapView != null) {
			gMapView.onPause();
		}
	}

	@Override public void onDestroyView() {
		if(aMapView != null) {
			mContainer.removeView(aMapView);
			aMapView.onDestroy();
			aMapView = null;
			// The map references are cleared together with their views. A later initAmap then
			// fetches the map from the new view, and later drawing calls find null.
			aMap = null;
		}
		if(gMapView != null) {
			mContainer.removeView(gMapView);
			gMapView.onDestroy();
			gMapView = null;
			gMap = null;
		}
        super.onDestroyView();
    }

	@Override public void onSaveInstanceState(Bundle outState) {
		if(aMapView != null) {
			// Both forwards write into the same outState. In practice only one map view exists,
			// matching the branch in onEnterAnimationEnd.
			aMapView.onSaveInstanceState(outState);
		}
		if(gMapView != null) {
			gMapView.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}


}
