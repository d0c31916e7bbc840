/*
 * Lists the user's road books in a pull-down-to-refresh list built through BaseActivity's setView,
 * setTitle, findViews, setListeners and initData hooks. The adapter created in initData must exist
 * before onResume runs, because loadRoadBookInfoData reads it. Data is fetched on every resume, on
 * a pull-down while the network is connected, and from the error view's retry button. Each
 * successful fetch replaces the adapter contents. Tapping a row opens RentBoutiqueRoadActivity
 * with that road book's id, its name and a true "BookState" flag.
 */
package com.ralreren.app.bike.ui.mine.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.adapter.RoadBookAdapter;
import com.ralreren.app.bike.bean.MyRoadBook;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.biu.BaseActivity;
import com.ralreren.app.bike.ui.rent.RentBoutiqueRoadActivity;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.List;

public class RoadBookActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    /**
     * 提示
     */
    protected String tip;
    /**
     * 列表
     */
    private PullToRefreshListView mListView;
    /**
     * 数据适配器
     */
    private RoadBookAdapter mRideRouteAdapter;

    /**
     * Its text is set in initData. It is hidden at the start of every load and shown only when the
     * server returns a null or empty list.
     */
    public TextView mNoData;
    /**
     * 异常界面
     */
    private LinearLayout mErrorView;
    /**
     * 重新加载
     */
    private Button mErrorButton;
    private ViewStub mLoad;

    @Override
    protected int setView() {
        return R.layout.activity_mine_road_book;
    }

    @Override
    protected int setTitle() {
        return R.string.biu_ride;
    }

    @Override
    protected void findViews(View self) {
        mListView = (PullToRefreshListView) self.findViewById(R.id.mine_order_lv);
        mErrorView = (LinearLayout) self.findViewById(R.id.base_error_ll);
        mErrorButton = (Button) self.findViewById(R.id.base_error_btn);
        mLoad = (ViewStub) self.findViewById(R.id.order_load_view);
        mNoData = (TextView) self.findViewById(R.id.order_no_data);
        // Runs here because it needs mListView, which is bound on the line above.
        initPullToRefresh();
    }

    @Override
    protected void setListeners() {
        mErrorButton.setOnClickListener(this);
        // Only pulling down from the top triggers onRefresh; there is no pull-up loading.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        mNoData.setText(UIUtils.getString(R.string.no_roadbook_data));
        mRideRouteAdapter = new RoadBookAdapter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRoadBookInfoData();
    }

    private void initPullToRefresh() {
        // Sets the header labels only (start true, end false), which matches the PULL_FROM_START
        // mode.
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(UIUtils.getString(R.string.refresh_pull_down_update));
        startLabels.setRefreshingLabel(UIUtils.getString(R.string.refresh_updating));
        startLabels.setReleaseLabel(UIUtils.getString(R.string.refresh_release_update));
    }

    @Override
    protected void setOnclick(View v) {
        super.setOnclick(v);
        switch (v.getId()) {

            case R.id.base_error_btn:
                mErrorView.setVisibility(View.GONE);
                loadRoadBookInfoData();
                break;

        }
    }

    /**
     * 异步请求数据结果
     */
    private void loadRoadBookInfoData() {
        // The loading stub appears only while the adapter holds an empty, non-null list, as on the
        // first load. Refreshes over existing rows rely on the pull header instead.
        if (mRideRouteAdapter.getData() != null && mRideRouteAdapter.getData().size() == 0) {
            mLoad.setVisibility(View.VISIBLE);
        }
        mNoData.setVisibility(View.INVISIBLE);
        HttpHelper.getMyRoadBookList(new HttpCallback<List<MyRoadBook>>() {
            @Override
            protected void onSuccess(List<MyRoadBook> roadBookList) {
                mListView.setVisibility(View.VISIBLE);
                mLoad.setVisibility(View.GONE);
                // The adapter is cleared before the result is checked, so an empty reply also
                // removes previously shown rows.
                mRideRouteAdapter.clear();
                if (roadBookList == null || roadBookList.size() == 0) {
                    mNoData.setVisibility(View.VISIBLE);
                } else {
                    mRideRouteAdapter.setData(roadBookList);
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setAdapter(mRideRouteAdapter);
                }
                // Stops the pull-to-refresh header after a successful load.
                mListView.onRefreshComplete();
            }

            @Override
            protected void onError() {
                // Swaps the list for the error view; its retry button hides the view and calls
                // this method again.
                mErrorView.setVisibility(View.VISIBLE);
                mLoad.setVisibility(View.GONE);
                mListView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // When offline, a toast is shown and cancleRefresh stops the header spinner, so the
        // request is not sent.
        if (NetWorkUtil.isConnected(UIUtils.getContext())) {
            loadRoadBookInfoData();
        } else {
            ToastUtil.show(UIUtils.getContext(), getResources().getString(R.string.no_network));
            cancleRefresh(mListView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh header takes position 0 in the inner ListView, so tapping the first
        // row gives position 1 and reads adapter item 0.
        MyRoadBook roadBook = (MyRoadBook) mRideRouteAdapter.getItem(position - 1);
        if (roadBook != null) {
            Intent intent = new Intent(RoadBookActivity.this, RentBoutiqueRoadActivity.class);
            intent.putExtra("RoadBookId", roadBook.getId());
            intent.putExtra("RoadBookTitle", roadBook.getName());
            intent.putExtra("BookState", true);
            startActivity(intent);
        }
    }
}
