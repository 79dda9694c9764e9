/*
 * Feeds a two-level expandable list in which each group is a lesson category, showing its name and
 * book count, and its children are the books at the same index in the textbook list. Each child
 * shows a book's title, count and image. It also shows either a learning marker, when the book's
 * id appears in the id list, or a button that opens MakePlanActivity for that book. The
 * constructor stores all three lists by reference, so groups and children line up only while the
 * category and textbook lists share an order.
 */
package com.elneren.we.kewoword.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.MakePlanActivity;
import com.elneren.we.kewoword.model.LessonCategory;
import com.elneren.we.kewoword.model.TextBook;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.ArrayList;
import java.util.List;

public class MyVocabularyAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<LessonCategory.CategoryBean> mCategoryBeen;
    /**
     * Ids of books that show as learning; each entry must parse as an int.
     */
    private List<String> mids;
    /**
     * The constructor replaces this empty list with its argument, which may be null.
     */
    private List<TextBook> mtextBooks = new ArrayList<>();
    private LayoutInflater minflater;
    public MyVocabularyAdapter(List<LessonCategory.CategoryBean> mCategoryBeen, List<TextBook> mtextBooks, List<String> mids, Context context) {
        this.mids = mids;
        this.mtextBooks = mtextBooks;
        this.mCategoryBeen = mCategoryBeen;
        mContext = context;
        minflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        if (null != mCategoryBeen)
            return mCategoryBeen.size();
        else
            return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty textbook list gives every group zero children; otherwise the list needs
        // an entry at each group position, or get throws.
        if (mtextBooks !=null && mtextBooks.size() >0) {
            if (mtextBooks.get(groupPosition) != null)
                return mtextBooks.get(groupPosition).getTextbook().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (null != mCategoryBeen && mCategoryBeen.get(groupPosition) != null)
            return mCategoryBeen.get(groupPosition);
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each level is checked for null, so a missing textbook entry, book list or book gives
        // null instead of throwing; an index out of range still throws.
        if (null != mtextBooks)
           if(mtextBooks.get(groupPosition) != null)
               if ( mtextBooks.get(groupPosition).getTextbook() != null)
                   if (mtextBooks.get(groupPosition).getTextbook().get(childPosition)!=null)
                       return mtextBooks.get(groupPosition).getTextbook().get(childPosition);
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false to match, so the list cannot
        // track items across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no earlier row's
        // state carries over.
        View groupView = minflater.inflate(R.layout.item_lessoncategory, parent, false);
        TextView mtitle = groupView.findViewById(R.id.itemLessonCateTitle_text);
        TextView LessonCateCount = groupView.findViewById(R.id.itemLessonCateCount_text);
        ImageView selectType = groupView.findViewById(R.id.select_type);
        mtitle.setText(mCategoryBeen.get(groupPosition).getName());
        // The count is placed between a fixed prefix and suffix, so a count of 12 appears inside
        // that label.
        LessonCateCount.setText("共" + mCategoryBeen.get(groupPosition).getCount() + "本词书");
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = minflater.inflate(R.layout.item_textbooks, parent, false);
        TextView mbtnitemToLearn;
        ImageView mimgitemTextBooks;
        TextView mtextitemTextBooksTitle;
        TextView mtextitemTextBooksCount;
        ImageView mimglearning;
        mbtnitemToLearn = childView.findViewById(R.id.itemTextBooksToLeaning_btn);
        mimgitemTextBooks = childView.findViewById(R.id.itemTextBooks_img);
        mimglearning = childView.findViewById(R.id.learning_img);
        mtextitemTextBooksTitle = childView.findViewById(R.id.itemTextBooksTitle_text);
        mtextitemTextBooksCount = childView.findViewById(R.id.itemTextBooksCount_text);
        mtextitemTextBooksTitle.setText(mtextBooks.get(groupPosition).getTextbook().get(childPosition).getName());
        mtextitemTextBooksCount.setText(mtextBooks.get(groupPosition).getTextbook().get(childPosition).getCount());
        ViewTools.setCircleGlide(mContext, "http://img.example/" + mtextBooks.get(groupPosition).getTextbook().get(childPosition).getPicurl(),
                mimgitemTextBooks, R.mipmap.bookpic);
        // The check parses both ids as ints, so "07" and "7" match. The loop scans every id rather
        // than stopping at the first match, and an empty id list shows the button on every book.
        boolean mbIsHave = false;
        for (int i = 0; i < mids.size(); i++) {
            if (Integer.parseInt(mids.get(i)) == Integer.parseInt(mtextBooks.get(groupPosition).getTextbook().get(childPosition).getId())) {
                mbIsHave = true;
            }
        }
        if (mbIsHave) {
            mimglearning.setVisibility(View.VISIBLE);
            mbtnitemToLearn.setVisibility(View.GONE);
        } else {
            mimglearning.setVisibility(View.GONE);
            mbtnitemToLearn.setVisibility(View.VISIBLE);
        }
        // The listener captures the group and child positions and reads the book at click time, so
        // it opens whatever book sits at those positions when tapped.
        mbtnitemToLearn.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(mContext, MakePlanActivity.class);
            intent.putExtra(MakePlanActivity.From, MakePlanActivity.TAG);
            intent.putExtra(MakePlanActivity.BookBean, mtextBooks.get(groupPosition).getTextbook().get(childPosition));
            mContext.startActivity(intent);
        });
        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so a row reacts only through its button.
        return false;
    }

}
