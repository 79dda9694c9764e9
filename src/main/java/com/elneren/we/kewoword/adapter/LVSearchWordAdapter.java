/*
 * List adapter for search results. Each row shows a word's name with its first
 * `mstrStart.length()` characters in the status-bar colour, marking the typed prefix. The prefix
 * and its length are fixed when the adapter is built, so a new prefix needs a new adapter.
 */
package com.elneren.we.kewoword.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.model.SearchWord;

import java.util.List;

public class LVSearchWordAdapter extends BaseAdapter {

    private LayoutInflater minflater;
    private Context mcontext;
    List<SearchWord.WordBean> mwordsList;
    String mstrStart;
    ForegroundColorSpan colorSpan;
    int mIntStart;

    public LVSearchWordAdapter(String mstrStart, List<SearchWord.WordBean> wordsList, Context mcontext) {
        this.mwordsList = wordsList;
        this.mcontext = mcontext;
        this.mstrStart = mstrStart;
        this.minflater = LayoutInflater.from(mcontext);
        // `mstrStart` must not be null, since its length is read here.
        mIntStart = mstrStart.length();
    }

    @Override
    public int getCount() {
        return mwordsList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = minflater.inflate(R.layout.item_searchword, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // With an empty prefix, no span is built and the row text is not set in this method.
        if (!TextUtils.isEmpty(mstrStart)) {
          colorSpan = new ForegroundColorSpan(mcontext.getResources().getColor(R.color.colorStatusBar));
            SpannableStringBuilder style = new SpannableStringBuilder(mwordsList.get(i).getName());
            if (mIntStart == mstrStart.length()) {
                // For prefix "ap" and name "apple", characters 0 to 2 ("ap") are coloured. Each
                // name must be at least as long as the prefix, since `setSpan` throws for an end
                // past the text. `EXCLUSIVE_INCLUSIVE` means text inserted at the span's end would
                // be coloured too.
                style.setSpan(colorSpan, 0, mstrStart.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                style.setSpan(colorSpan, 0, mIntStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.mtextitemName.setText(style);
        }
        return view;
    }

    public class ViewHolder {
        TextView mtextitemName;

        public ViewHolder(View convertView) {
            mtextitemName = (TextView) convertView.findViewById(R.id.itemSearchWordName_text);
        }
    }
}
