/*
 * Shows the bike's ride history as month groups in a pull-to-refresh expandable list, loading it
 * page by page over a time window. firstStartTime and lastEndTime bound each request of up to
 * pageSize rides, and after every successful load both are recomputed from the first and last
 * rides held in rideRecordMonths. Pulling down moves the window's end to now to fetch newer rides,
 * while pulling up drops the start to zero to fetch earlier ones. A changed bicycle_id preference,
 * or result code 22 from the detail screen opened on a child click, resets the window, empties the
 * list and loads again.
 */
package com.ralreren.app.bike.ui.mine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.adapter.TrackAdapter;
import com.ralreren.app.bike.bean.RideListItem;
import com.ralreren.app.bike.bean.RideLogMonth;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.biu.BaseActivity;
import com.ralreren.app.bike.utils.MyTrackUtils;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心运动轨迹
 * 
 * 
 */
public class BiuTrackActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener , ExpandableListView.OnGroupClickListener,
        PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

    /**
     * 下拉加载
     */
    public static final int PULLDOWNLOAD = 2;
    /**
     * 上拉加载
     */
    public static final int PULLUPLOAD = 3;

    /**
     * Links the detail screen launched in onChildClick with the result checked in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 11;

    /**
     * Lower bound passed to the request: 0 for first loads and pull-up, otherwise one past the
     * start time of the first held ride.
     */
    public long firstStartTime = 0;
    /**
     * Upper bound in ms: the current time for first loads and pull-down, otherwise the end time of
     * the final held ride minus 1.
     */
    public long lastEndTime = 0;
    public final int pageSize = 15;
    /**
     * Starts as PULLUPLOAD and is only ever set to PULLDOWNLOAD or PULLUPLOAD, so both the success
     * and error handlers always close the refresh indicator.
     */
    private int mRequestState = PULLUPLOAD;

    private PullToRefreshExpandableListView mListView;
    /**
     * Merged month groups handed to the adapter through setData; the window bounds are read from
     * its first and last entries.
     */
    public List<RideLogMonth> rideRecordMonths = new ArrayList<RideLogMonth>();

    private TrackAdapter adapter;
    private LinearLayout mErrorView;
    private Button mErrorButton;
    private ViewStub mLoad;
    private TextView mNoData;

    @Override
    protected int setView() {
        return R.layout.track_activity;
    }

    @Override
    protected int setTitle() {
        return R.string.biu_track;
    }

    @Override
    protected void findViews(View rootView) {
        mListView = (PullToRefreshExpandableListView) rootView
                .findViewById(R.id.historyridestatistics_list);
        mErrorView = (LinearLayout) rootView
                .findViewById(R.id.base_error_ll);
        mLoad = (ViewStub) rootView.findViewById(R.id.track_load_view);
        mErrorButton = (Button) rootView.findViewById(R.id.base_error_btn);
        mNoData = (TextView) rootView.findViewById(R.id.order_no_data);

        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh respectively.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        initPullToRefresh();
    }

    private void initPullToRefresh() {
        // The (true, false) proxy labels only the pull-down header; the (false, true) proxy below
        // labels only the pull-up footer.
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true,
                false);
        startLabels.setPullLabel(UIUtils
                .getString(R.string.refresh_pull_down_update));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(UIUtils
                .getString(R.string.refresh_updating));// 刷新时
        startLabels.setReleaseLabel(UIUtils
                .getString(R.string.refresh_release_update));// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(UIUtils
                .getString(R.string.refresh_pull_up_load));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(UIUtils
                .getString(R.string.refresh_loading));// 刷新时
        endLabels.setReleaseLabel(UIUtils
                .getString(R.string.refresh_release_load));// 上拉达到一定距离时，显示的提示
    }

    @Override
    protected void setListeners() {
        mListView.setOnRefreshListener(this);
        mListView.getRefreshableView().setOnGroupClickListener(this);
        mListView.getRefreshableView().setOnChildClickListener(this);
        mErrorButton.setOnClickListener(this);
        // Matched by the unregister call in onDestroy; without it, bicycle_id changes would keep
        // reaching a finished activity.
        AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void initData() {
        adapter = new TrackAdapter(mListView);
        mListView.getRefreshableView().setAdapter(adapter);
        mNoData.setText(UIUtils.getString(R.string.no_track_data));
        // The first request therefore spans firstStartTime 0 up to now.
        lastEndTime = System.currentTimeMillis();
        loadData();
    }

    @Override
    protected void setOnclick(View v) {
        super.setOnclick(v);
        switch (v.getId()) {
            // Retry keeps the current window and sets PULLUPLOAD so the handlers close the refresh
            // indicator.
            case R.id.base_error_btn:
                mErrorView.setVisibility(View.INVISIBLE);
                mRequestState = PULLUPLOAD;
                loadData();
                break;
            case R.id.personal_mine_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void loadData() {
        // The loading stub is shown only while the adapter holds an empty list, as on the first
        // load or after a reset; pulls over existing rides rely on the list's own indicator
        // instead.
        if (adapter.getData() != null && adapter.getData().size() == 0) {
            mLoad.setVisibility(View.VISIBLE);
        }

        mNoData.setVisibility(View.INVISIBLE);
        // Asks for up to pageSize rides of the current bicycle between firstStartTime and
        // lastEndTime; the callback then runs either onSuccess or onError.
        HttpHelper.requestRideLogMonth(AppData.getBicycleId(), firstStartTime,
                lastEndTime, pageSize,
                new HttpCallback<List<RideLogMonth>>() {

                    @Override
                    protected void onSuccess(List<RideLogMonth> data) {
                        mErrorView.setVisibility(View.INVISIBLE);
                        mLoad.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                        // An empty or null page leaves the list unchanged; the bounds are set
                        // from the list's ends again, undoing the bound the pull had moved.
                        if (data != null && data.size() > 0) {
                            // Both branches merge the page into rideRecordMonths; only when months
                            // were already held is the adapter notified before setData.
                            if (rideRecordMonths.size() > 0) {
                                MyTrackUtils.addRideRecordMonthList(
                                        rideRecordMonths, data);
                                adapter.notifyDataSetChanged();

                            } else {
                                MyTrackUtils.addRideRecordMonthList(
                                        rideRecordMonths, data);

                            }
                            adapter.setData(rideRecordMonths);
                        }
                        // Worked example: if the final ride of the final month ends at 1000 and
                        // the first ride of the first month starts at 5000, lastEndTime becomes
                        // 999 and firstStartTime 5001, so a pull-up asks for 0 to 999 and a
                        // pull-down for 5001 to now.
                        if (rideRecordMonths.size() > 0) {
                            List<RideListItem> lastMonthRides = rideRecordMonths.get(
                                    rideRecordMonths.size() - 1).getRideLog();
                            if (lastMonthRides != null && lastMonthRides.size() > 0
                                    && lastMonthRides.get(lastMonthRides.size() - 1) != null) {
                                lastEndTime = lastMonthRides.get(lastMonthRides.size() - 1)
                                        .getEndTime() - 1;
                            }

							List<RideListItem> firstMonthRides = rideRecordMonths.get(0).getRideLog();
							if ( firstMonthRides != null && firstMonthRides.size() > 0 && firstMonthRides.get(0) != null) {
								firstStartTime = firstMonthRides.get(0).getStartTime() + 1;
							}
                        }

                        // The no-data text appears only when nothing is held after the merge, so
                        // an empty page returned for a pull over existing rides keeps the list
                        // visible.
                        if (adapter.getData() == null
                                || adapter.getData().size() == 0) {
                            mNoData.setVisibility(View.VISIBLE);
                        }

                        if (mRequestState == PULLDOWNLOAD) {
                            mListView.onRefreshComplete();
                        }
                        if (mRequestState == PULLUPLOAD) {
                            mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    protected void onError() {
                        // The error view replaces the list, and its button retries with the same
                        // window.
                        mErrorView.setVisibility(View.VISIBLE);
                        mLoad.setVisibility(View.GONE);
                        mListView.setVisibility(View.INVISIBLE);

                        if (mRequestState == PULLDOWNLOAD) {
                            mListView.onRefreshComplete();
                        }
                        if (mRequestState == PULLUPLOAD) {
                            mListView.onRefreshComplete();
                        }
                    }
                });
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {

        // Returning true consumes group clicks, so ExpandableListView does not expand or collapse
        // groups when they are tapped.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // Only a non-null child opens the detail screen, passing its id as log_id; the method
        // returns false either way.
        RideListItem child = (RideListItem) adapter.getChild(groupPosition,
                childPosition);
        if (child != null) {
            Intent intent = new Intent(rootContext, BiuTrackDetailActivity.class);
            intent.putExtra("log_id", child.getId());
            startActivityForResult(intent, REQUEST_CODE);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 22 triggers a full reset: the window returns to 0 through now, and the
        // emptied list is given to the adapter before reloading, which also brings back the
        // loading stub.
        if (requestCode == REQUEST_CODE && resultCode == 22) {
            setFirstStart();
            setLastEnd();
            rideRecordMonths.clear();
            adapter.setData(rideRecordMonths);
            loadData();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        // Only the bicycle_id key matters here; it triggers the same full reset and reload as
        // onActivityResult.
        if (key.equals("bicycle_id")) {
            setFirstStart();
            setLastEnd();
            rideRecordMonths.clear();
            adapter.setData(rideRecordMonths);
            loadData();
        }
    }

    public void setFirstStart() {
        firstStartTime = 0;
    }

    public void setLastEnd() {
        lastEndTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the held months and stops preference callbacks from reaching this activity.
        rideRecordMonths.clear();
        AppData.getAppData()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ExpandableListView> refreshView) {
        // Pull-down keeps firstStartTime at one past the first held ride's start and moves the end
        // to now, so only newer rides are requested.
        if (NetWorkUtil.isConnected(UIUtils.getContext())) {
            mRequestState = PULLDOWNLOAD;
            setLastEnd();
            loadData();
        } else {
            ToastUtil.show(UIUtils.getContext(), getResources().getString(R.string.no_network));
            // When offline nothing is requested, and the header is closed one second later.
            mListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 1000);
        }

    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ExpandableListView> refreshView) {
        if (NetWorkUtil.isConnected(UIUtils.getContext())) {
            mRequestState = PULLUPLOAD;
            // Pull-up keeps lastEndTime just below the final held ride's end and drops the start
            // to 0, so the request covers earlier times.
            setFirstStart();
            loadData();
        } else {
            ToastUtil.show(UIUtils.getContext(), getResources().getString(R.string.no_network));
            mListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 1000);
        }

    }

}
