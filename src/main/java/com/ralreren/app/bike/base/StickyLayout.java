/*
 * Pins a copy of the current group title over a grouped RecyclerView. init(true) finds the first
 * RecyclerView among its descendants, so it must run after the list is inflated, and recomputes
 * the header on each scroll. The header is one extra holder made by the list's own adapter, added
 * to this FrameLayout and rebound to the nearest TYPE_GROUP row above the first visible one. The
 * layout manager must be a LinearLayoutManager.
 */
package com.ralreren.app.bike.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralreren.app.bike.adapter.Adapter;

/**
 * 分组列表的容器：列表滚动时，当前分组的标题固定在顶部。
 */
public class StickyLayout extends FrameLayout {
    private RecyclerView mRecyclerView;
    private RecyclerView.ViewHolder mHeader;

    public StickyLayout(Context context) {
        super(context);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With sticky true, the title of the group at the top of the list stays pinned. */
    public void init(boolean sticky) {
        // With sticky false no list is looked up and no listener added, so no header is ever
        // shown.
        if (!sticky) {
            return;
        }
        mRecyclerView = findRecyclerView(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateHeader();
            }
        });
    }

    private void updateHeader() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // On an empty list this is -1, the loop below is skipped and the header is hidden.
        int first = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // 向前找到当前分组的标题
        int group = first;
        // Example: with titles at rows 0 and 5 and row 7 first visible, the loop checks 7, 6, 5
        // and stops at 5.
        while (group >= 0 && adapter.getItemViewType(group) != Adapter.TYPE_GROUP) {
            group--;
        }
        if (group < 0) {
            if (mHeader != null) {
                mHeader.itemView.setVisibility(View.GONE);
            }
            return;
        }
        if (mHeader == null) {
            // Made once and reused; added last, so the FrameLayout draws it above the list.
            mHeader = adapter.onCreateViewHolder(this, Adapter.TYPE_GROUP);
            addView(mHeader.itemView);
        }
        // Rebinding on every scroll event keeps the pinned title in step as groups pass.
        adapter.onBindViewHolder(mHeader, group);
        mHeader.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Depth-first in child order; returns the first RecyclerView found, or null when there is
     * none.
     */
    private static RecyclerView findRecyclerView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
