/*
 * Every mutator changes the held list and then calls notifyDataSetChanged, so the attached list
 * redraws after each change.
 */
package com.ralreren.app.bike.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据放在 mDatas 中，子类只写 getView。
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected List<T> mDatas = new ArrayList<T>();

    /**
     * Returns the live list, not a copy; changing it directly skips notifyDataSetChanged.
     */
    public List<T> getData() {
        return mDatas;
    }

    /** 替换数据 */
    public void setData(List<T> data) {
        // Copies the argument, so the caller's list can change later without touching the adapter;
        // a null argument throws here.
        mDatas = new ArrayList<T>(data);
        notifyDataSetChanged();
    }

    /** 追加数据 */
    public void addData(List<T> data) {
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    /** 上拉加载的下一页追加在末尾 */
    public void addFooterData(List<T> data) {
        addData(data);
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
