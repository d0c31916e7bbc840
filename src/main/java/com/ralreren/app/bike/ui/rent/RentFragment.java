/*
 * Shows a paged list of bike-rental stations for one city, with pull-down refresh, pull-up paging,
 * a city-picker popup and a scan-code button. onViewCreated calls loadCityData, which takes the
 * first city returned and stores it through AppData. It then sets cityId and calls
 * loadRentStationData. A location listener registered in onCreateView also triggers one station
 * load on the first fix, and on every fix it passes the position to the adapter. The fields
 * mRequestState and page, set by the pull handlers and the city picker, decide whether onSuccess
 * replaces, clears-and-replaces or appends rows. Station loads do nothing until cityId is set, and
 * the scan button's visibility follows the stored bicycle id.
 */
package com.ralreren.app.bike.ui.rent;

import activity.CaptureActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.adapter.CityAdapter;
import com.ralreren.app.bike.adapter.RentAdapter;
import com.ralreren.app.bike.bean.City;
import com.ralreren.app.bike.bean.Station;
import com.ralreren.app.bike.blur.BlurAsyncTask;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.location.LeLocationManager;
import com.ralreren.app.bike.location.LocationChangedListener;
import com.ralreren.app.bike.ui.HostFragment;
import com.ralreren.app.bike.utils.FastClickUtils;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 租自行车Fragment
 */
@SuppressLint("NewApi")
public class RentFragment extends HostFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        SharedPreferences.OnSharedPreferenceChangeListener {

    //标识请求类型
    private int mRequestState = FIRSTLOAD;
    /**
     * Inflated only once and kept across onCreateView calls, so a recreated view hierarchy reuses
     * the same root.
     */
    private View root;
    private PullToRefreshListView mPullToRefresh;
    private RelativeLayout mTitle;
    private ImageButton mScanCode;
    private ImageButton mCityBtn;
    private TextView mCity;
    private ViewStub mLoading;
    private LinearLayout mList;
    private PopupWindow pw;
    private View dialogView;
    private ListView mListView_city;
    private CityAdapter rentCityAdapter;
    /**
     * Blur task started by showPop and cancelled when the popup is dismissed.
     */
    private AsyncTask<Void, Void, Void> asyncTask;
    private Button mRetry;
    private LinearLayout mErrorView;
    /**
     * Reused by showPop to read the window's visible frame without allocating each time.
     */
    private Rect frameRect;
    private City mRentCity;
    /**
     * Null until the city list has loaded; loadRentStationData returns without a request while it
     * is null.
     */
    private String cityId;
    private LeLocationManager locationManager;
    private LocationChangedListener locationChangedListener;
    private RentAdapter mAdapter;
    /**
     * Page number sent with each station request; 1 for a fresh load, raised by a pull-up and
     * lowered again when that extra page comes back empty.
     */
    private int page = 1;
    private double mLatitude;
    private double mLongitude;
    /**
     * Set only on the first location fix and sent with every station request; it is null before
     * then.
     */
    private Location mLocation;
    /** 是否已经定位*/
    private boolean isLocated = false;
    private TextView mNoData;
    /**
     * Set while the city popup is open so the city button cannot open a second one.
     */
    private boolean isPopShow = false;
    /**
     * View handed to the blur task; it is faded out and hidden when the popup closes.
     */
    private View mPullToRefreshBg;
    /**
     * Page size sent with each station request.
     */
    private static final int rows = 10;
    /**
     * Values of mRequestState, read in loadRentStationData's onSuccess to choose how new rows are
     * merged.
     */
    public static final int FIRSTLOAD = 1;
    public static final int PULLDOWNLOAD = 2;
    public static final int PULLUPLOAD = 3;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == root) {
            root = inflater.inflate(R.layout.fragment_rent, container, false);
        }
        mPullToRefresh = (PullToRefreshListView) root.findViewById(R.id.rent_list_rflv);
        mTitle = (RelativeLayout) root.findViewById(R.id.rl_rent_title);
        mScanCode = (ImageButton) root.findViewById(R.id.rent_scan_code);
        mCity = (TextView) root.findViewById(R.id.rent_city_tv);
        mCityBtn = (ImageButton) root.findViewById(R.id.rent_city_ibtn);
        mErrorView = (LinearLayout) root.findViewById(R.id.base_error_ll);
        mRetry = (Button) root.findViewById(R.id.base_error_btn);
        mLoading = (ViewStub) root.findViewById(R.id.rent_load_view);
        mList = (LinearLayout) root.findViewById(R.id.rent_list_ll);
        mNoData = (TextView) root.findViewById(R.id.no_data_rent);
        mPullToRefreshBg = root.findViewById(R.id.rent_bg);
        mAdapter = new RentAdapter();
        rentCityAdapter = new CityAdapter();
        locationManager = LeLocationManager.fromApplication();
        // Unregisters the listener from an earlier onCreateView before creating a new one, so the
        // manager never holds two listeners for this fragment.
        if (locationChangedListener != null)
            locationManager.unregisterLocationChangedListener(locationChangedListener);
        locationChangedListener = new LocationChangedListener() {

            @Override
            public void onLocationChanged(Location aMapLocation) {
                mLatitude = aMapLocation.getLatitude();
                mLongitude = aMapLocation.getLongitude();
                //默认 定位成功后先请求数据，以后定位不再请求
                if (!isLocated) {
                    // PULLDOWNLOAD makes onSuccess clear the adapter before setting rows, so the
                    // first located result replaces anything already listed.
                    mRequestState = PULLDOWNLOAD;
                    mLocation = aMapLocation;
                    isLocated = true;
                    // If the city list has not arrived yet, cityId is null and this call returns
                    // at once; isLocated is already true, so the city load's own call is what
                    // fetches stations.
                    loadRentStationData();
                }
                //更新距离
                mAdapter.setPosition(aMapLocation);
            }
        };
        locationManager.registerLocationChangedListener(locationChangedListener);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // BOTH enables pulling from either end, routed to onPullDownToRefresh and
        // onPullUpToRefresh.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        initPullToRefresh();
        mPullToRefresh.setAdapter(mAdapter);
        mPullToRefresh.setOnRefreshListener(this);
        mScanCode.setOnClickListener(this);
        mCityBtn.setOnClickListener(this);
        mPullToRefresh.setOnItemClickListener(this);
        mRetry.setOnClickListener(this);
        mNoData.setText(UIUtils.getString(R.string.no_data_station));
        // The scan button shows only while no bicycle id is stored; onSharedPreferenceChanged
        // keeps it in step later.
        mScanCode.setVisibility(TextUtils.isEmpty(AppData.getBicycleId()) ? View.VISIBLE : View.GONE);
        // Unregistered in onDestroy.
        AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
        loadCityData();
    }

    private void initPullToRefresh() {
        // The proxy for (true, false) sets labels on the top loading layout only; the (false,
        // true) proxy below sets the bottom one.
        ILoadingLayout startLabels = mPullToRefresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(UIUtils.getString(R.string.refresh_pull_down_update));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(UIUtils.getString(R.string.refresh_updating));// 刷新时
        startLabels.setReleaseLabel(UIUtils.getString(R.string.refresh_release_update));// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = mPullToRefresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(UIUtils.getString(R.string.refresh_pull_up_load));
        endLabels.setRefreshingLabel(UIUtils.getString(R.string.refresh_loading));
        endLabels.setReleaseLabel(UIUtils.getString(R.string.refresh_release_load));
    }

    /**
     * Sends one page request for cityId and merges the result into mAdapter according to
     * mRequestState.
     */
    private void loadRentStationData() {
        mNoData.setVisibility(View.INVISIBLE);
        if (cityId == null) return;
        // Asks for rows (10) stations at the current page, e.g. page 3 covers the third block of
        // ten.
        HttpHelper.getStationList(cityId, rows, page, mLocation, new HttpCallback<Station>() {

            @Override
            protected void onSuccess(Station data) {
                mList.setVisibility(View.VISIBLE);
                if (data.rows != null && data.rows.size() != 0) {
                    // For example, a pull-up with page 2 appends the second block after the first,
                    // while a pull-down with page 1 clears and sets.
                    switch (mRequestState) {
                        case FIRSTLOAD:
                            mAdapter.setData(data.rows);
                            break;
                        case PULLDOWNLOAD:
                            mAdapter.clear();
                            mAdapter.setData(data.rows);
                            break;
                        case PULLUPLOAD:
                            mAdapter.addFooterData(data.rows);
                            break;
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty response with nothing listed, or to a load or refresh, empties the
                    // list and shows the "no data" text. Otherwise this is an empty extra page.
                    if (mRequestState != PULLUPLOAD || mAdapter.getData().size() == 0) {
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                        mNoData.setVisibility(View.VISIBLE);
                    } else{
                        // Undoes the increment made in onPullUpToRefresh, so after an empty page 3
                        // the next pull-up asks for page 3 again rather than 4.
                        page--;
                        ToastUtil.show(UIUtils.getContext(),UIUtils.getString(R.string.biu_nomore_date)); 
                    }
                }
                // Ends the refresh indicator on every success path, whichever branch ran.
                mPullToRefresh.onRefreshComplete();
            }

            @Override
            protected void onError() {
                // Shows the error view, whose retry button calls loadCityData to start over.
                mList.setVisibility(View.INVISIBLE);
                mErrorView.setVisibility(View.VISIBLE);
                mPullToRefresh.onRefreshComplete();
            }

        });
    }

    /**
     * Fetches the city list, selects its first city, saves it to AppData and then loads that
     * city's stations.
     */
    private void loadCityData() {
        // The loading stub is shown only when no stations are listed yet, so a refresh over
        // existing rows shows none.
        if (mAdapter.getData() != null && mAdapter.getData().size() == 0)
            mLoading.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.INVISIBLE);
        HttpHelper.getStationCity(new HttpCallback<List<City>>() {
            @Override
            protected void onSuccess(List<City> data) {
                mLoading.setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
                if (data != null && data.size() != 0) {
                    // The city list is cleared before the cities are added, so a retry replaces it.
                    rentCityAdapter.clear();
                    rentCityAdapter.addData(data);
                    // AppData receives a new City carrying only the id and name copied from the
                    // first entry.
                    City city = new City();
                    // The first city in the server's list is the default selection.
                    mRentCity = data.get(0);
                    city.setId(mRentCity.getId());
                    city.setName(mRentCity.getName());
                    mCity.setText(mRentCity.getName());
                    AppData.setStationCity(city);

                    cityId = mRentCity.getId();
                    loadRentStationData();
                } else {
                    ToastUtil.show(UIUtils.getContext(),UIUtils.getString(R.string.biu_city_empty)); 
                }
            }

            @Override
            protected void onError() {
                mLoading.setVisibility(View.GONE);
                mList.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rent_scan_code:
                Intent openCameraIntent = new Intent(this.getActivity(), CaptureActivity.class);
                // Started through the activity with request code 3, so the scan result goes to the
                // activity's onActivityResult.
                getActivity().startActivityForResult(openCameraIntent, 3);
                break;
            case R.id.rent_city_ibtn:
                // Ignores rapid repeat taps and taps while the popup is already open.
                if (!FastClickUtils.isFastDoubleClick() && !isPopShow) {
                    showPop();
                    mErrorView.setVisibility(View.INVISIBLE);
                    // Refreshes the popup's city list without changing the selected city or
                    // reloading stations.
                    reLoadCityData();
                    // dialogView is inflated by showPop just above, so the lookup always finds it
                    // here.
                    mListView_city = (ListView) dialogView.findViewById(R.id.biu_city_lv);
                    if (rentCityAdapter != null)
                        mListView_city.setAdapter(rentCityAdapter);
                    // Replaced on every popup opening; picking a city reloads stations only when a
                    // station city is stored in AppData.
                    mListView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            City clickCity = (City) rentCityAdapter.getItem(position);
                            mCity.setText(clickCity.getName());
                            City stationCity = AppData.getStationCity();
                            if (stationCity != null) {
                                // A different city resets to page 1 with FIRSTLOAD and empties the
                                // adapter; the same city refreshes page 1, as a pull-down if rows
                                // exist, otherwise as a first load.
                                if (!TextUtils.equals(stationCity.getId(), clickCity.getId())) {
                                    mRequestState = FIRSTLOAD;
                                    page = 1;
                                    AppData.setStationCity(clickCity);
                                    mAdapter.clear();
                                    cityId = clickCity.getId();
                                } else {
                                    page = 1;
                                    if (mAdapter.getData().size() != 0)
                                        mRequestState = PULLDOWNLOAD;
                                    else {
                                        mRequestState = FIRSTLOAD;
                                    }
                                }
                                loadRentStationData();
                            }
                            pw.dismiss();
                        }
                    });
                }
                break;
            case R.id.base_error_btn:
                mErrorView.setVisibility(View.INVISIBLE);
                loadCityData();
                break;
        }
    }

    @SuppressLint("RtlHardcoded")
    private void showPop() {
        isPopShow = true;
        // The content view is inflated once and reused, but a new PopupWindow wraps it on each
        // call.
        if (dialogView == null)
            dialogView = UIUtils.inflate(R.layout.dialog_biu_city);
        pw = new PopupWindow(dialogView, UIUtils.getDimens(R.dimen.x225), UIUtils.getDimens(R.dimen.y350));
        pw.setAnimationStyle(R.style.popwin_anim_style);
        asyncTask = new BlurAsyncTask(mList, mPullToRefreshBg, UIUtils.getContext()).execute();
        // 需要设置一下此参数，点击外边可消失
        pw.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.pop_bg));
        // 设置此参数获得焦点，否则无法点击
        pw.setFocusable(true);
        // 设置点击窗口外边窗口消失
        pw.setOutsideTouchable(true);

        if (frameRect == null)
            frameRect = new Rect();
        // The top of the visible display frame is the status bar height, e.g. 48 px, so the
        // popup's y offset is 48 plus the title height.
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frameRect);
        final int statusBarHeight = frameRect.top;

        pw.showAtLocation(root, Gravity.RIGHT | Gravity.TOP, 0, statusBarHeight + mTitle.getHeight());
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPopShow = false;
                // Cancels the blur if it is still running, so it cannot finish after the popup has
                // closed.
                if (asyncTask != null && !asyncTask.isCancelled()) {
                    asyncTask.cancel(true);
                    asyncTask = null;
                }
                // View.setAlpha and animate() need API level 12, so older devices hide the
                // background at once.
                if (Build.VERSION.SDK_INT >= 12) {
                    mPullToRefreshBg.setAlpha(1);
                    mPullToRefreshBg.animate().alpha(0).setDuration(300).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
                        // Set when the fade is cancelled, so a cancelled fade leaves the
                        // background visible instead of hiding it.
                        private boolean cancelled = false;

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            cancelled = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clears the listener so later animations on this view's shared
                            // animator do not run it again.
                            mPullToRefreshBg.animate().setListener(null);
                            if (!cancelled)
                                mPullToRefreshBg.setVisibility(View.GONE);
                        }
                    }).start();
                } else {
                    mPullToRefreshBg.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(),RentDetailActivity.class);
        // Subtracts one because the pull-to-refresh list adds its header as the first list row;
        // position 1 is adapter item 0.
        Station.Stations item = (Station.Stations) mAdapter.getItem(position -1);
        String stationId = item.id;
        // Reads the city from AppData rather than the field, which this local name hides.
        String cityId = AppData.getStationCity().getId();
        intent.putExtra("StationId",stationId);
        intent.putExtra("CityId",cityId);
        // Both coordinates stay 0.0 if no location fix has arrived yet.
        intent.putExtra("Latitude",mLatitude);
        intent.putExtra("Longitude",mLongitude);
        getActivity().startActivity(intent);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (NetWorkUtil.isConnected(UIUtils.getContext())) {
            if (mAdapter.getData().size() != 0) {
                page = 1;
                mRequestState = PULLDOWNLOAD;
            } else {
                mRequestState = FIRSTLOAD;//第一次加载
            }
            loadRentStationData();
        } else {
            ToastUtil.show(UIUtils.getContext(), getResources().getString(R.string.no_network));
            // Offline, the indicator is closed after a one-second delay by cancleRefresh.
            cancleRefresh();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (NetWorkUtil.isConnected(UIUtils.getContext())) {
            List<Station.Stations> data = mAdapter.getData();
            if (data.size() != 0) {
                page += 1;
                mRequestState = PULLUPLOAD;
                loadRentStationData();
            } else {
                mNoData.setVisibility(View.VISIBLE);
                mPullToRefresh.onRefreshComplete();
            }
        } else {
            ToastUtil.show(UIUtils.getContext(), getResources().getString(R.string.no_network));
            cancleRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreateView and onViewCreated.
        locationManager.unregisterLocationChangedListener(locationChangedListener);
        AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the bicycle id key changes the scan button; a stored id hides it, an empty one
        // shows it.
        if (TextUtils.equals(key, "bicycle_id")) {
            if(!TextUtils.isEmpty(AppData.getBicycleId()))
                mScanCode.setVisibility(View.INVISIBLE);
            else
                mScanCode.setVisibility(View.VISIBLE);
        }
        
    }
    /**
     * Posts onRefreshComplete one second later on the list's message queue; does nothing if the
     * list view was never found.
     */
    public void cancleRefresh(){
        if(mPullToRefresh != null){
            mPullToRefresh.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    mPullToRefresh.onRefreshComplete();
                }
            },1000);
        }
    }
    /**
     * Same request as loadCityData but only refills the popup's city adapter, leaving the
     * selection and stations unchanged.
     */
    private void reLoadCityData() {
        if (mAdapter.getData() != null && mAdapter.getData().size() == 0)
            mLoading.setVisibility(View.VISIBLE);
        HttpHelper.getStationCity(new HttpCallback<List<City>>() {
            @Override
            protected void onSuccess(List<City> data) {
                mLoading.setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
                if (data != null && data.size() != 0) {
                    rentCityAdapter.clear();
                    rentCityAdapter.addData(data);
                } else {
                    ToastUtil.show(UIUtils.getContext(),UIUtils.getString(R.string.biu_city_empty));
                }
            }

            @Override
            protected void onError() {
                mLoading.setVisibility(View.GONE);
                mList.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page spans the fragment's resumed
        // time.
        MobclickAgent.onPageStart("RentPage");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RentPage");
    }
    

}
