/*
 * A horizontally scrolling row built from an adapter's views, each reporting its view and index to
 * one click listener.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralreren.app.bike.adapter.HorizontalScrollViewAdapter;

/**
 * 横向滑动的缩略图条：由适配器生成每一格，点击回调格的位置。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    /**
     * A HorizontalScrollView holds one direct child, so all items go into this row.
     */
    private LinearLayout container;
    private OnItemClickListener listener;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void initDatas(HorizontalScrollViewAdapter adapter) {
        // Each call replaces earlier items. Views are requested with no view to reuse, so every
        // item is newly created.
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View item = adapter.getView(i, null, container);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after initDatas; a null
                    // listener ignores clicks.
                    if (listener != null) {
                        listener.onClick(item, position);
                    }
                }
            });
            container.addView(item);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
