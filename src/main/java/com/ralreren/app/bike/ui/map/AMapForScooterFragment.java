/*
 * Shows the home map with the user's position, a pulsing marker at the latest fix, and a search
 * box whose dropdown lists either saved history entries or live POI results; choosing one opens
 * CyclingDirectionActivity with the route's start and end points. The location client is started
 * in onCreateView. Each successful fix goes to the map's location-source listener, moves the
 * marker and is kept in the location field, which later gives the route start point and the search
 * city. The dropdown starts on historAdapter and switches to SearchResultAdapter once a POI search
 * returns, and onItemClick tells which list is shown by whether pois is null. Picking a POI also
 * writes a history row through the DAO.
 */
package com.ralreren.app.bike.ui.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.ralreren.app.bike.DBManager;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.dao.HistorySearchDao;
import com.ralreren.app.bike.data.HistorySearch;
import com.ralreren.app.bike.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 首页的地图,显示地图和我当前的位置
 */

public class AMapForScooterFragment extends SupportFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextWatcher, LocationSource, AMap.OnMapTouchListener,
        PoiSearch.OnPoiSearchListener,AMap.OnMapClickListener {
    private static final String TAG = "AMapForScooterFragment";

    private View mRoot;
    private MapView mMapView;
    private AMap aMap;
    private AMap mMap;
    private ImageView mMyPosition;
    private ImageView mBack;
    private AutoCompleteTextView mSearchText;
    private ImageView mSearchClean;
    /**
     * Latest successful fix, or null until the first one arrives; the position button, the search
     * city code and both routing paths check it.
     */
    private AMapLocation location;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption = null;
    private Marker growMarker;
    private PoiItem poiItem;
    private RouteSearch routeSearch;
    /**
     * Results of the most recent successful POI search, null before any. Its nullness is the
     * switch between history mode and POI mode in the focus listener and in onItemClick.
     */
    private ArrayList<PoiItem> pois;
    private SearchResultAdapter adapter;
    private boolean useAmap;
    private TextureMapView aMapView;
    private PoiSearch.Query startSearchQuery;
    private MyLocationStyle myLocationStyle;
    private HistorySearch mHistorySearch;
    /**
     * History rows, loaded once in initAutoComplete and reversed from the query's order; positions
     * in the history dropdown index straight into this list.
     */
    private List<HistorySearch> mHistorySearchList;
    private HistorySearchDao mHistorySearchDao;
    private historAdapter historAdapter;
    private List<LatLonPoint> polyline;
    /**
     * Set by saveResulteHint when an existing row's name equals the chosen POI's title, and reset
     * at the start of each save.
     */
    private boolean HAS_SEARCHED = false;

    public static AMapForScooterFragment newInstance() {
        return new AMapForScooterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_scooter_map, container, false);
        // Location updates are requested here, before onViewCreated has built the map, the marker
        // or the search views.
        initAmapLocation(savedInstanceState);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMapView = (MapView) mRoot.findViewById(R.id.nav_task_map);
        mMyPosition = (ImageView) mRoot.findViewById(R.id.map_position);
        mBack = (ImageView) mRoot.findViewById(R.id.map_luopan);
        mSearchText = (AutoCompleteTextView) mRoot.findViewById(R.id.locationtask_search);
        mSearchClean = (ImageView) mRoot.findViewById(R.id.search_clear);
        mMyPosition.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSearchClean.setOnClickListener(this);
        mSearchText.addTextChangedListener(this);
        mSearchText.setOnItemClickListener(this);
        // Setting empty text runs onTextChanged with length 0, which hides the clear button and
        // starts no search.
        mSearchText.setText("");
        mSearchText.setOnKeyListener(onKey);
        initView(savedInstanceState);
        // Runs after initView, so the map is set up before the history adapter and focus listener
        // are attached.
        initAutoComplete("history", mSearchText);
    }

    /**
     * Opens a new DAO session, loads every history row, reverses the list and installs
     * historAdapter on the search box. The focus listener opens the history dropdown on focus only
     * while pois is still null. Once any POI search has succeeded, focusing the box no longer
     * shows history. The history argument is not read.
     */
    private void initAutoComplete(String history, AutoCompleteTextView mSearchText) {
        mHistorySearchDao = DBManager.getInstance(getContext()).getDaoMaster().newSession().getHistorySearchDao();
        mHistorySearchList = mHistorySearchDao.queryBuilder().list();
        Collections.reverse(mHistorySearchList);
        Log.d(TAG, "initAutoComplete: " + mHistorySearchList.size());
        historAdapter = new historAdapter(getActivity(), 0);
        mSearchText.setAdapter(historAdapter);
        mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if (hasFocus && mHistorySearchList != null) {
                    Log.d(TAG, "onFocusChange:== " + mHistorySearchList.size());
                    if (pois == null)
                        view.showDropDown();
                } else if (hasFocus && mHistorySearchList == null) {
                    Log.d(TAG, "onFocusChange: mHistorySearchList==null");
                }
            }
        });
    }

    /**
     * Tapping the map sets the my-location mode to LOCATE, replacing the FOLLOW mode that the
     * position button sets.
     */
    @Override
    public void onMapClick(LatLng latLng) {

        mMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);


    }

    /**
     * mMapView.onCreate must run with the saved state before getMap is called. The map uses this
     * fragment as its location source, so activate hands over the listener that the location
     * client later feeds. The built-in location and zoom buttons are hidden because the layout
     * supplies its own position button.
     */
    private void initView(Bundle savedInstanceState) {
        mMapView.setBackgroundColor(Color.GRAY);
        mMapView.onCreate(savedInstanceState);
        if (mMap == null) {
            mMap = mMapView.getMap();
        }
        mMap.setMapType(AMap.MAP_TYPE_NORMAL);//底图显示标准模式
        mMapView.setFocusable(true);
        mMapView.setFocusableInTouchMode(true);//触控事件
        mMap.setLocationSource(this);//显示当前位置
        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);//是否显示默认定位按钮//地图上的定位按钮
        mMap.setMyLocationEnabled(true);
        uiSettings.setZoomControlsEnabled(false);//地图上默认显示的+-号按钮
        mMap.setOnMapTouchListener(this);
        mMap.setOnMapClickListener(this);
        //自定义跳动的定位图像
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.location_02);//引入跳动图标
        giflist.add(bitmapDescriptor);
        // The icon list holds a single frame, so the marker shows one static image; its visible
        // motion comes from the scale animation started on each fix.
        growMarker = mMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icons(giflist).period(20));//创建跳动的图标
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.group_3));//设置小蓝点的图
        // A fully transparent stroke and fill (alpha 0) hide the accuracy circle around the
        // location icon.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
        mMap.setMyLocationStyle(myLocationStyle);
        CameraUpdate update;
        // The map opens at zoom level 15, the same level the position button restores.
        update = CameraUpdateFactory.zoomTo(15);
        mMap.moveCamera(update);
    }

    //位置
    private void startGrowAnimation() {
        // Scales the marker from 0 to full size over 1000 ms. It is restarted on every fix, and
        // fixes come every 2000 ms, so each pop finishes before the next one starts.
        if (growMarker != null) {
            Animation animation = new ScaleAnimation(0, 1, 0, 1);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(1000);
            growMarker.setAnimation(animation);
            growMarker.startAnimation();
        }
    }

    //获取地理坐标
    private void initAmapLocation(Bundle savedInstanceState) {
        mLocationClient = new AMapLocationClient(getContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }


    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Stops the updates and then releases the location client that onCreateView created.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_position:
                if (!NetWorkUtil.isConnected(getActivity())) {
                    Toast.makeText(getActivity(), R.string.net_poor_please_check, Toast.LENGTH_SHORT).show();
                } else {
                    if (location != null) {
                        CameraUpdate update;
                        update = CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                        mMap.moveCamera(update);
                        mMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
                        Log.d(TAG, "onClick: onclick");


                    }
                }

                break;
            case R.id.map_luopan:
                getActivity().finish();
                break;
            case R.id.search_clear:
                mSearchText.setText("");
                mSearchClean.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * An error code of 0 counts as success. The fix then goes to the map's listener set by
     * activate, the pulsing marker moves and replays its animation, and the fix is stored in
     * location. Any other code is logged and a network toast is shown, and the previous fix is
     * kept.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    Log.e("AmapSuccess", "location success:" + aMapLocation.getLatitude() + aMapLocation.getLongitude());
                    changedListener.onLocationChanged(aMapLocation);
                    growMarker.setPosition(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                    startGrowAnimation();
                    location = aMapLocation;
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    Toast.makeText(getContext(), getString(R.string.net_poor_please_check), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    //点击屏幕其他地方关闭软键盘
    @Override
    public void onTouch(MotionEvent motionEvent) {

        // Any touch on the map takes focus away from the search box and closes the keyboard, so
        // the history dropdown's focus trigger can fire again on the next tap.
        mMapView.requestFocus();
        mSearchText.clearFocus();
        hideSoftInputMethod(mSearchText);
        Log.d(TAG, "onTouch: onClick ontouchMap");
    }

    /**
     * 关闭软键盘
     */
    private void hideSoftInputMethod(View view) {
        // The window token always comes from mSearchText; the view argument only supplies the
        // context used to get the input service.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button follows the text: hidden when it is empty, shown otherwise.
        if (s.length() == 0) {
            mSearchClean.setVisibility(View.GONE);
        }
        if (s.length() > 0) {
            mSearchClean.setVisibility(View.VISIBLE);
            char lastChar = s.charAt(s.length() - 1);
            // Every non-empty edit starts a new search, so typing the four letters of "park" sends
            // four queries, and the last one to return fills the dropdown.
            searchLocationInField();
        }
    }

    private void searchLocationInField() {

        // Without a fix, the query uses the fixed city code "010"; otherwise it uses the city code
        // of the last fix.
        if (location == null) {
            Log.d(TAG, "searchLocationInField: location==null");
            startSearchQuery = new PoiSearch.Query(mSearchText.getText().toString(), "", "010");
        } else {
            Log.d(TAG, "searchLocationInField: getText()====" + mSearchText.getText().toString());
            startSearchQuery = new PoiSearch.Query(mSearchText.getText().toString(), "", location.getCityCode());
        }
        // Asks only for the first page of up to 20 results; the answer arrives asynchronously in
        // onPoiSearched.
        startSearchQuery.setPageNum(0);
        startSearchQuery.setPageSize(20);
        PoiSearch poiSearch = new PlaceSearch(getActivity(), startSearchQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * When pois is null the dropdown shows history, so position picks a row of mHistorySearchList;
     * otherwise it picks from pois. Both paths need a fix for the start point and show a toast
     * without one. Both pass navi.emulator 0, so CyclingDirectionActivity starts real navigation
     * rather than emulated navigation, and both pop this fragment with onBackPressedSupport.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //判断是规划历史
        if (pois == null) {
            // Clearing the text first leaves the box empty on return, and an empty text starts no
            // new search.
            mSearchText.setText("");
            if (location == null) {
                Toast.makeText(getActivity(), R.string.location_error_wait, Toast.LENGTH_SHORT).show();
            } else {
                if (location != null && mHistorySearchList != null) {
                    Log.d(TAG, "onItemClick: search route");
                    //去到下一个
                    Intent intent = new Intent(getContext(), CyclingDirectionActivity.class);
                    intent.putExtra("start.longitude", location.getLongitude());
                    intent.putExtra("start.latitude", location.getLatitude());
                    intent.putExtra("dest.longitude", mHistorySearchList.get(position).getEndpoint_lon());
                    intent.putExtra("dest.latitude", mHistorySearchList.get(position).getEndpoint_lat());
                    intent.putExtra("navi.emulator", 0);
                    startActivity(intent);
                    onBackPressedSupport();
                    Log.d(TAG, " CyclingDirection111   onItemClick: ");

                }
            }


        } else {

            poiItem = pois.get(position);
            // The history row is saved before the location check, so a chosen POI is recorded even
            // when no fix exists yet.
            saveResulteHint();
            Log.d(TAG, "onItemClick:poitem position " + poiItem.getLatLonPoint().getLatitude() + "   " + poiItem.getLatLonPoint().getLongitude());

            if (location == null) {
                Toast.makeText(getActivity(), R.string.location_error_wait, Toast.LENGTH_SHORT).show();
            } else {
                if (location != null) {
                    Log.d(TAG, "onItemClick: " + poiItem.getLatLonPoint().getLongitude());
                    Log.d(TAG, "onItemClick: " + poiItem.getLatLonPoint().getLatitude());
                    Intent intent = new Intent(getContext(), CyclingDirectionActivity.class);
                    intent.putExtra("start.longitude", location.getLongitude());
                    intent.putExtra("start.latitude", location.getLatitude());
                    intent.putExtra("dest.longitude", poiItem.getLatLonPoint().getLongitude());
                    intent.putExtra("dest.latitude", poiItem.getLatLonPoint().getLatitude());
                    intent.putExtra("navi.emulator", 0);
                    onBackPressedSupport();
                    startActivity(intent);


                }
                // Runs only when a fix exists, so after the no-fix toast the text and keyboard
                // stay as they are.
                mSearchText.setText("");
                hideSoftInputMethod(mSearchText);
            }
        }

    }

    /**
     * Builds a row from the current search text and the chosen POI's coordinates. When more than
     * 10 rows exist, the first row returned by loadAll is deleted. For example, 11 rows become 10,
     * and the insert brings the count back to 11. The duplicate check walks the list loaded before
     * that delete and compares each stored name with the POI's title, not with the typed text.
     */
    private void saveResulteHint() {
        HAS_SEARCHED = false;
        mHistorySearch = new HistorySearch();
        mHistorySearch.setSearch_name(mSearchText.getText().toString());
        mHistorySearch.setEndpoint_lat(poiItem.getLatLonPoint().getLatitude());
        mHistorySearch.setEndpoint_lon(poiItem.getLatLonPoint().getLongitude());


        //对本地数据库进行判断,
        //1.长度是不是超过了10,删除最老的一个.
        List<HistorySearch> historySearchCursor = mHistorySearchDao.loadAll();
        if (historySearchCursor.size() > 10) {               //判断长度
            Log.d(TAG, "saveResulteHint删除");
            mHistorySearchDao.delete(historySearchCursor.get(0));  //删除第0个,也就是最老的那个
        }
        //2.去除重复的
        for (HistorySearch h : historySearchCursor) {
            if (h.getSearch_name().equals(poiItem.getTitle())) {
                HAS_SEARCHED = true;
            }
        }
        if (!HAS_SEARCHED) {
            mHistorySearchDao.insertOrReplace(mHistorySearch);  //添加进数据库
        }

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        Log.d(TAG, "activate: activate");
        changedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        changedListener = null;
    }

    OnLocationChangedListener changedListener;

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Codes 0 and 1000 are taken as success and anything else is only logged. On success a new
        // SearchResultAdapter replaces the history adapter, and pois becomes non-null, so later
        // item clicks take the POI path.
        if (i == 0 || i == 1000) {
            Log.d(TAG, "onPoiSearched: onpoisearch");
            mSearchText.setFocusable(true);
            adapter = new SearchResultAdapter(getActivity(), 0);
            mSearchText.setAdapter(adapter);
            pois = poiResult.getPois();
            mSearchText.showDropDown();
            Log.d(TAG, "onPoiSearched: " + pois);
            adapter.notifyDataSetChanged();

        } else {
            Log.d(TAG, "onPoiSearched:i errorcode " + i);

        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    View.OnKeyListener onKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key code 66 is Enter. On key-down it searches again if the box has text, or shows a
            // toast if it is empty, and returns true so the key press stops here. Key-up and every
            // other key return false and reach the view's default handling.
            if (keyCode == 66 && event.getAction() == event.ACTION_DOWN) {
                Log.d(TAG, "onKey: ");
                if (mSearchText.getText().length() > 0) {

                    searchLocationInField();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.search_not_point), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            return false;
        }
    };


    /**
     * Ignores ArrayAdapter's own item storage and reads pois directly, so its count and items
     * follow whatever list the latest search stored. The inflated row layout must be a TextView,
     * because getView casts it to one.
     */
    private class SearchResultAdapter extends ArrayAdapter<Object> {
        private LayoutInflater inflater;

        public SearchResultAdapter(Context context, int textViewid) {
            super(context, textViewid);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return pois.size();
        }

        @Override
        public Object getItem(int position) {
            return pois.get(position);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_naviroute_searchresult, parent, false);
            }
            TextView textView = (TextView) convertView;
            PoiItem poiItem = (PoiItem) getItem(position);

            textView.setText(poiItem.getTitle());
            return convertView;
        }

    }

    //真实的历史记录适配器
    private class historAdapter extends ArrayAdapter<Object> {
        private LayoutInflater inflater;

        public historAdapter(Context context, int textviewid) {
            super(context, textviewid);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mHistorySearchList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHistorySearchList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_naviroute_searchresult, parent, false);
            }
            TextView textView = (TextView) convertView;
            HistorySearch poiItem = (HistorySearch) getItem(position);
            textView.setText(poiItem.getSearch_name());
            return convertView;
        }
    }


}
