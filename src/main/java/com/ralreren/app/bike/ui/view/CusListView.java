/*
 * Judges a pull only from where a touch went down and where it came up. The list's position at the
 * down event decides whether an upward or downward pull may count.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新、上拉加载更多的 ExpandableListView: 在顶部向下拉再松手调用 OnRefreshListener，
 * 在底部向上拉再松手调用 OnLoadMoreListener；onRefreshComplete()/onLoadMoreComplete() 之前不再重复。
 */
public class CusListView extends ExpandableListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    /**
     * Four touch slops, so taps and small drags never trigger either callback.
     */
    private final int mPullDistance;
    private float mDownY;
    private boolean mAtTop;
    private boolean mAtBottom;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    public CusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setonLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    public void onLoadMoreComplete() {
        mLoadingMore = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Recorded at the down event, so a pull counts only if the list was already at
                // that end when the finger touched.
                mAtTop = getFirstVisiblePosition() == 0;
                // An empty list counts as being both at the top and at the bottom.
                mAtBottom = getLastVisiblePosition() >= getCount() - 1;
                break;
            case MotionEvent.ACTION_UP:
                // Positive means the finger moved down, which is a pull at the top.
                float dy = ev.getY() - mDownY;
                if (dy > mPullDistance && mAtTop && !mRefreshing && mRefreshListener != null) {
                    // The flag is set before the call, so no second refresh starts until
                    // onRefreshComplete is called.
                    mRefreshing = true;
                    mRefreshListener.onRefresh();
                } else if (-dy > mPullDistance && mAtBottom && !mLoadingMore && mLoadMoreListener != null) {
                    mLoadingMore = true;
                    mLoadMoreListener.onLoadMore();
                }
                break;
        }
        // Every event still reaches the normal handler, so scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }
}
