/*
 * Shows a map in the position container, using either an AMap TextureMapView or a Google MapView,
 * picked from LocationUtils.isUseAmap once the enter animation ends. On the Google path Play
 * Services is checked first, and the map arrives later in onMapReady. onMapReady registers this
 * fragment as the map's listener and calls enableMyLocation, which turns on the my-location layer
 * if fine location is granted or asks for it otherwise. The answer comes back through
 * onRequestPermissionsResult, which either retries enableMyLocation or sets a flag that onResume
 * reports and clears. The back button pops the fragment.
 */
package com.ralreren.app.bike.ui.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.utils.LocationUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

public class MapViewFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback,
        LocationSource, GoogleMap.OnMapLongClickListener, ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleMap.OnMyLocationButtonClickListener {

    private static final String TAG = "MapViewFragment";
    /**
     * Map views are not declared here; the chosen one is created in code and added to this
     * container.
     */
    @BindView(R.id.position_container)
    FrameLayout mContainer;
    /**
     * AMap handle, set only on the AMap path, from the view created in initAmap.
     */
    private AMap aMap;
    private TextureMapView aMapView;
    /**
     * Engine chosen at onEnterAnimationEnd; the other engine's view and map fields stay null.
     */
    private boolean useAmap;
    /**
     * Null until onMapReady delivers the Google map; enableMyLocation checks it before use.
     */
    private GoogleMap gMap;
    private GoogleApiClient mGoogleApiClient;
    private MapView gMapView;
    private PendingResult<PlaceLikelihoodBuffer> mCurrentPlace;

    @BindView(R.id.position_back)
    ImageButton mBack;

    /**
     * Sends back-button taps to onClick on this fragment.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBack.setOnClickListener(this);
    }

    public static MapViewFragment newInstance() {

        Bundle args = new Bundle();

        MapViewFragment fragment = new MapViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_scooter_position;
    }

    /**
     * The map is built only after the enter animation, so no map view exists during the
     * transition.
     */
    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        // Asks for the container's transparent region to be computed before a map view is added to
        // it.
        mContainer.requestTransparentRegion(mContainer);
        useAmap = LocationUtils.isUseAmap();
        if (useAmap) {
            initAmap(savedInstanceState);
        } else {
            initGmap(savedInstanceState);

        }

    }

    /**
     * If MapsInitializer.initialize throws RemoteException, the stack trace is printed and the
     * view is still created. The new view gets onCreate with the saved state and then onResume
     * straight away, because it joins after the fragment is already showing. Nothing else in this
     * class forwards lifecycle events to it.
     */
    private void initAmap(Bundle savedInstanceState) {
        try {
            MapsInitializer.initialize(RalrerenBike.getInstance());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        aMapView = new TextureMapView(getActivity());
        mContainer.addView(aMapView);
        aMapView.onCreate(savedInstanceState);
        aMapView.onResume();
        // An AMap handle that is already set is kept.
        if (aMap == null) {
            aMap = aMapView.getMap();
        }
    }

    private void initGmap(Bundle savedInstanceState) {

        int gp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(RalrerenBike.getInstance());
        // Without Play Services only a toast appears and no map view is added, so gMap stays null
        // and onMapReady never runs.
        if (gp != ConnectionResult.SUCCESS) {
            ToastUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.play_service));
        } else {
            com.google.android.gms.maps.MapsInitializer.initialize(RalrerenBike.getInstance());
            gMapView = new MapView(getActivity());
            mContainer.addView(gMapView);
            gMapView.onCreate(savedInstanceState);
            gMapView.onResume();
            if (gMap == null) {
                // The map is delivered later through onMapReady on this fragment.
                gMapView.getMapAsync(this);
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is routed here; pop leaves this screen.
            case R.id.position_back:
                pop();
                break;
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    /**
     * Stores the map, makes this fragment its location source and its long-click and
     * my-location-button listener, and then enables the location layer or requests the permission
     * for it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.setLocationSource(this);
        gMap.setOnMapLongClickListener(this);
        gMap.setOnMyLocationButtonClickListener(this);
        enableMyLocation();
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    /**
     * Handles the answer to the request made in enableMyLocation. A grant calls enableMyLocation
     * again, and this time it passes the check. A denial is not shown here; it is kept in
     * mPermissionDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // Report the missing permission when the fragment resumes.
            mPermissionDenied = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after reporting, so each denial is reported on one resume only.
        if (mPermissionDenied) {
            // Permission was not granted, report it.
            showMissingPermissionError();
            mPermissionDenied = false;
        }
    }

    private void showMissingPermissionError() {
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Return false so that we don't consume the event and the default behavior still occurs
        // (the camera animates to the user's current position).
        return false;
    }

    /**
     * The same code is passed with the request in enableMyLocation and matched in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * Set on denial and consumed in onResume.
     */
    private boolean mPermissionDenied = false;

    /**
     * Enables the My Location layer if the fine location permission has been granted,
     * otherwise requests the permission.
     */
    private void enableMyLocation() {
        // When access is granted but gMap is still null, nothing happens.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionUtils.requestPermission(getActivity(), LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (gMap != null) {
            // Access to the location has been granted to the app.
            gMap.setMyLocationEnabled(true);
        }
    }
}
