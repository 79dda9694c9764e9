/*
 * Draws group headers for a RecyclerView, with the header of the topmost visible group pinned at
 * the top. A GroupListener names each position's group; getItemOffsets reserves mGroupHeight above
 * the first item of each group, and onDrawOver paints the header bars over the items. Instances
 * come only from Builder, whose setters write the decoration's fields directly.
 */
package com.elneren.we.kewoword.custom.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

/**
 * 分组悬浮标题
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {
    private final GroupListener mGroupListener;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mGroupHeight, mTextLeftMargin;

    private StickyDecoration(GroupListener groupListener) {
        mGroupListener = groupListener;
    }

    private boolean isFirstInGroup(int position) {
        // Position 0 always starts a group; TextUtils.equals also treats two null names as the
        // same group.
        return position == 0 || !TextUtils.equals(mGroupListener.getGroupName(position), mGroupListener.getGroupName(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.top = mGroupHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Headers are drawn for the first visible child, as the pinned one, and for each child
            // that starts a group.
            if (position == RecyclerView.NO_POSITION || (i != 0 && !isFirstInGroup(position))) {
                continue;
            }
            // The max keeps the header's bottom at least mGroupHeight, holding the pinned header
            // at the top edge while its group scrolls under it.
            int bottom = Math.max(mGroupHeight, child.getTop());
            // When the next item starts a new group, the pinned header is pushed up with the
            // child's bottom; with height 40 and a child bottom of 20, the bar spans -20 to 20.
            if (position + 1 < itemCount && isFirstInGroup(position + 1) && child.getBottom() < bottom) {
                bottom = child.getBottom();
            }
            c.drawRect(parent.getPaddingLeft(), bottom - mGroupHeight, parent.getWidth() - parent.getPaddingRight(), bottom, mBgPaint);
            // Text is centred vertically in the bar and indented by mTextLeftMargin from the left
            // padding.
            c.drawText(String.valueOf(mGroupListener.getGroupName(position)), parent.getPaddingLeft() + mTextLeftMargin,
                    bottom - mGroupHeight / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }

    public static class Builder {
        private final StickyDecoration mDecoration;

        private Builder(GroupListener groupListener) {
            mDecoration = new StickyDecoration(groupListener);
        }

        public static Builder init(GroupListener groupListener) {
            return new Builder(groupListener);
        }

        public Builder setGroupBackground(int color) {
            mDecoration.mBgPaint.setColor(color);
            return this;
        }

        public Builder setGroupHeight(int height) {
            mDecoration.mGroupHeight = height;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            mDecoration.mTextPaint.setColor(color);
            return this;
        }

        public Builder setGroupTextSize(int size) {
            mDecoration.mTextPaint.setTextSize(size);
            return this;
        }

        public Builder setTextLeftMargin(int margin) {
            mDecoration.mTextLeftMargin = margin;
            return this;
        }

        public StickyDecoration build() {
            return mDecoration;
        }
    }
}
