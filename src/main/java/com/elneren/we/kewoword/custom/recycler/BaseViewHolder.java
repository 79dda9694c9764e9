/*
 * Wraps a RecyclerView row view and turns taps and long presses on the whole row into callbacks on
 * two optional listeners. The callbacks carry the view and the holder's position. The listener
 * fields can be set or replaced at any time after construction, because the view's handlers read
 * them only when an event fires.
 */
package com.elneren.we.kewoword.custom.recycler;

import a.does.not.Exists2;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ali.fixHelper;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    static {
        // registers the native implementations of the setters below
        fixHelper.fixfunc(new int[]{1521, 1522});
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    public BaseViewHolder(View itemView) {
        super(itemView);

        // Handlers are attached once, here, so every holder reports events; the setters only
        // change which listener they forward to.
        itemView.setOnClickListener(new OnClickLis());
        itemView.setOnLongClickListener(new OnLongClickLis());
    }
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) { mOnItemClickListener = listener; }
    private OnItemLongClickListener mOnItemLongClickListener;
    public void setOnItemLongClickListener(OnItemLongClickListener listener) { mOnItemLongClickListener = listener; }
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    private class OnClickLis implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position is read at event time, so it reflects where the row sits then, not
                // when it was bound.
                mOnItemClickListener.onItemClick(v, getPosition());
            }

        }
    }
    private class OnLongClickLis implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(v, getPosition());
                // Returning true consumes the long press; with no listener, false lets the view
                // handle it normally.
                return true;
            }
            return false;
        }
    }
}
