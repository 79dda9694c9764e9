/*
 * Base adapter holding a list of items and one item-click listener that is handed to each holder
 * as it binds; subclasses create and fill the holders.
 */
package com.elneren.we.kewoword.custom.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器基类
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    protected List<T> mList = new ArrayList<>();
    private BaseViewHolder.OnItemClickListener mOnItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<T> list) {
        // The given list is kept by reference, not copied; null is allowed and counts as empty.
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Overrides need to call super to keep the click listener; a listener set later reaches a
        // holder only when that holder binds again.
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
