/*
 * Gives RecyclerView holders one construction path: the constructor inflates layoutRes against
 * parent without attaching it, then calls findView() so subclasses look up their views once,
 * before any bindData(adapPos, data) call.
 */
package com.ralreren.app.bike.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * RecyclerView 的 ViewHolder 基类：加载布局，findView() 找控件，bindData() 填数据。
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(Context context, int layoutRes, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(layoutRes, parent, false));
        // itemView is already set here, but findView runs before the subclass's own field
        // initializers, so any subclass field with an initializer is reassigned after findView has
        // set it.
        findView();
    }

    public abstract void findView();

    public abstract void bindData(int adapPos, T data);
}
