/*
 * Shows the user's BIU orders in a pull-to-refresh expandable list filled from
 * HttpHelper.getMyBiuOrder. initData creates the adapter and runs the first load. Pulling down and
 * the error button load again through loadOrderInfoData, and onRestart reloads quietly through
 * updateOrderInfoData. The callbacks switch the loading stub, empty text, error view and list
 * between shown and hidden. Tapping a child row opens its detail page, and back navigation goes to
 * MainActivity.
 */
package com.ralreren.app.bike.ui.mine.activity;

import android.content.Intent;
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
import com.ralreren.app.bike.adapter.OrderAdapter;
import com.ralreren.app.bike.bean.MyBiuOrder;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.biu.BaseActivity;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.List;

/**
 * 我的BIU订单
 */

public class BiuOrderActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, PullToRefreshBase.OnRefreshListener<ExpandableListView> {

    private PullToRefreshExpandableListView mPullToRefresh;
    private LinearLayout mErrorView;
    //没有订单列表时显示
    private TextView mNoData;
    private Button mErrorButton;
    private OrderAdapter mOrderAdapter;
    /**
     * Loading placeholder, shown only while the first load runs and nothing is listed yet.
     */
    private ViewStub mLoad;
    protected String tip;

    @Override
    protected int setView() {

        return R.layout.activity_mine_order;
    }

    @Override
    protected int setTitle() {
        return R.string.mine_app_order;
    }

    @Override
    protected void findViews(View rootview) {
        mPullToRefresh = (PullToRefreshExpandableListView) rootview.findViewById(R.id.mine_order_lv);
        mErrorView = (LinearLayout) rootview.findViewById(R.id.base_error_ll);
        mErrorButton = (Button) rootview.findViewById(R.id.base_error_btn);
        mLoad = (ViewStub) rootview.findViewById(R.id.order_load_view);
        mNoData = (TextView) rootview.findViewById(R.id.order_no_data);
        initPullToRefresh();
    }

    private void initPullToRefresh() {
        // The (true, false) proxy sets the labels for the pull-down header only, matching the
        // PULL_FROM_START mode set in setListeners.
        ILoadingLayout startLabels = mPullToRefresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(UIUtils.getString(R.string.refresh_pull_down_update));
        startLabels.setRefreshingLabel(UIUtils.getString(R.string.refresh_updating));
        startLabels.setReleaseLabel(UIUtils.getString(R.string.refresh_release_update));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen refetches without the loading stub, so the orders already on
        // screen stay visible until new data arrives.
        updateOrderInfoData();
    }

    /** 网络请求数据 并更新界面 */
    private void updateOrderInfoData() {
        HttpHelper.getMyBiuOrder(new HttpCallback<List<MyBiuOrder>>() {
            @Override
            protected void onSuccess(List<MyBiuOrder> data) {
                // A null or empty result returns early and changes no view, so the orders already
                // shown stay in place and the empty text is not shown.
                if (data == null || data.size() == 0) {
                    return;
                }
                mNoData.setVisibility(View.INVISIBLE);
                mErrorView.setVisibility(View.GONE);
                mPullToRefresh.setVisibility(View.VISIBLE);
                // The list is cleared and the adapter set again before the new orders are handed
                // to it.
                mOrderAdapter.clear();
                mPullToRefresh.getRefreshableView().setAdapter(mOrderAdapter);
                mOrderAdapter.setData(data);
            }
        });
    }

    @Override
    protected void setListeners() {
        // Only pull-down refresh is enabled; there is no pull-up paging.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefresh.setOnRefreshListener(this);
        mErrorButton.setOnClickListener(this);
        mPullToRefresh.getRefreshableView().setOnGroupClickListener(this);
        mPullToRefresh.getRefreshableView().setOnChildClickListener(this);

        //点击返回按钮跳转至主界面
        rootBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), MainActivity.class);
                startActivity(intent);
            }
        });
        // A View keeps a single click listener, so this registration replaces the one above; both
        // open MainActivity.
        rootBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), MainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        mNoData.setText(UIUtils.getString(R.string.no_order_data));
        // The adapter is given the pull-to-refresh view it fills.
        mOrderAdapter = new OrderAdapter(mPullToRefresh);
        loadOrderInfoData();
    }

    @Override
    protected void setOnclick(View v) {
        super.setOnclick(v);
        switch (v.getId()) {
            case R.id.base_error_btn://刷新
                mErrorView.setVisibility(View.GONE);
                loadOrderInfoData();
                break;
            default:
                break;
        }
    }

    /** 异步请求网络数据 并设置界面 */
    private void loadOrderInfoData() {
        // The stub appears only when the adapter holds a non-null, empty list. For example, a
        // pull-down while three orders are shown skips it, and the refresh header is the only
        // indicator.
        if (mOrderAdapter.getData() != null && mOrderAdapter.getData().size() == 0) {
            mLoad.setVisibility(View.VISIBLE);
        }
        mNoData.setVisibility(View.INVISIBLE);
        HttpHelper.getMyBiuOrder(new HttpCallback<List<MyBiuOrder>>() {
            @Override
            protected void onSuccess(List<MyBiuOrder> data) {
                mLoad.setVisibility(View.GONE);
                mPullToRefresh.setVisibility(View.VISIBLE);
                // With no orders, the empty text is shown and the list stays visible so the user
                // can still pull down to retry.
                if (data == null || data.size() == 0) {
                    mNoData.setVisibility(View.VISIBLE);
                } else {
                    mOrderAdapter.clear();
                    mPullToRefresh.setVisibility(View.VISIBLE);
                    mPullToRefresh.getRefreshableView().setAdapter(mOrderAdapter);
                    mOrderAdapter.setData(data);
                }
                // Stops the pull header's refreshing state once data has been applied.
                mPullToRefresh.onRefreshComplete();
            }

            @Override
            protected void onError() {
                // On failure the list is hidden and the error view shown; its button clears the
                // error and calls this method again.
                mLoad.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                mPullToRefresh.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. MainActivity is then started with FromPage set to "order"
        // and a left-to-right slide.
        super.onBackPressed();
        Intent intent = new Intent(UIUtils.getContext(), MainActivity.class);
        intent.putExtra("FromPage", "order");
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes every group click, so tapping a group header never expands or
        // collapses it.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child is cast to MyBiuOrder. Its biuOrderId is passed as OrderId to the detail
        // screen, and a null child opens nothing.
        MyBiuOrder child = (MyBiuOrder) mOrderAdapter.getChild(groupPosition, childPosition);
        if (child != null) {
            Intent intent = new Intent(this, BiuOrderDetailActivity.class);
            intent.putExtra("OrderId", child.biuOrderId);
            startActivity(intent);
        }
        // Returning false leaves the click unconsumed, so the list's default child-click handling
        // still runs.
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
    	// When offline no request is made, so nothing else would end the refresh. The header is
    	// closed after 1000 ms so it does not stay spinning.
    	if(NetWorkUtil.isConnected(UIUtils.getContext())) {
    		loadOrderInfoData();
    	} else {
			ToastUtil.show(UIUtils.getContext(), getResources().getString(R.string.no_network));
            mPullToRefresh.postDelayed(new Runnable() {
                public void run() {
                    mPullToRefresh.onRefreshComplete();
                }
            }, 1000);
    	}
    }
}
