/*
 * A vertical LinearLayout that takes over a gesture once the finger has moved more than four touch
 * slops below where it went down. If the finger is released past that distance, it calls the
 * listener once. mRefreshing blocks any further call until finishRefreshing() is called, so the
 * owner must call it when the refresh ends.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新的布局: 在顶部向下拉过一段距离再松手时调用 PullToRefreshListener.onRefresh()，
 * 直到 finishRefreshing() 之前不再重复刷新。
 */
public class RefreshableView extends LinearLayout {

    public interface PullToRefreshListener {
        void onRefresh();
    }

    private PullToRefreshListener mListener;
    private final int mPullDistance;
    private float mDownY;
    private boolean mRefreshing;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    /** id 用来区分各处的刷新记录, 这里不用。 */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        mListener = listener;
    }

    public void finishRefreshing() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is kept here because, when a child consumes the down event,
            // onTouchEvent never sees it.
            mDownY = ev.getY();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mPullDistance;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (ev.getY() - mDownY > mPullDistance && !mRefreshing && mListener != null) {
                    mRefreshing = true;
                    mListener.onRefresh();
                }
                return true;
            default:
                // Every event is consumed so that the rest of the gesture keeps coming to this
                // view.
                return true;
        }
    }
}
