/*
 * Layout that toggles its inner text between two lines and no limit on each click anywhere on it,
 * telling two optional listeners the new state.
 */
package com.elneren.we.kewoword.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elneren.we.kewoword.R;

/**
 * 点击展开/收起的文本，收起时显示两行
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private TextView mTextView;
    /**
     * Starts true to match the two-line limit set after inflation.
     */
    private boolean mCollapsed = true;
    private OnExpandStateChangeListener mStateListener;
    private OnExpandClickListener mClickListener;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain a child with id expandable_text; setText works only once this
        // has run.
        mTextView = findViewById(R.id.expandable_text);
        mTextView.setMaxLines(2);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        // Integer.MAX_VALUE removes the line limit.
        mTextView.setMaxLines(mCollapsed ? 2 : Integer.MAX_VALUE);
        // The two listeners get opposite flags: the click listener receives true when the text is
        // now collapsed, the state listener true when it is now expanded.
        if (mClickListener != null) mClickListener.onExpandClickChanged(mTextView, mCollapsed);
        if (mStateListener != null) mStateListener.onExpandStateChanged(mTextView, !mCollapsed);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mStateListener = listener;
    }

    public void setOnExpandClickChangeListener(OnExpandClickListener listener) {
        mClickListener = listener;
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    public interface OnExpandClickListener {
        void onExpandClickChanged(TextView textView, boolean isClick);
    }
}
