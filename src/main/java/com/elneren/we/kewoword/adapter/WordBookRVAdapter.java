/*
 * Binds a list of WordBook.WordBookBean entries to rows inflated from item_wordbook, and fills
 * each row with the entry's word name, soundmark, part-of-speech text and paraphrase. The list and
 * context come from BaseRecyclerViewAdapter as mList and mContext. The private ViewHolder looks up
 * the row's TextViews once, so binding only has to set text.
 */
package com.elneren.we.kewoword.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.custom.recycler.BaseRecyclerViewAdapter;
import com.elneren.we.kewoword.custom.recycler.BaseViewHolder;
import com.elneren.we.kewoword.model.WordBook;

public class WordBookRVAdapter extends BaseRecyclerViewAdapter<WordBook.WordBookBean> {


    public WordBookRVAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with parent but attachToRoot false gives the row layout params from the
        // RecyclerView and leaves attaching the row to the RecyclerView itself.
        View itemLayout=LayoutInflater.from(mContext).inflate(R.layout.item_wordbook,parent,false);
        return new ViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.itemWordBook_textword.setText(mList.get(position).getWord().getName());
        // A non-empty soundmark is shown in square brackets. They are added only if the text has
        // no opening bracket already, so "abc" becomes "[abc]" while "[abc]" stays as it is.
        if(mList.get(position).getWord().getSoundmark().length() > 0){
            if (mList.get(position).getWord().getSoundmark().contains("[")){
                viewHolder.itemWordBook_textsound.setText(mList.get(position).getWord().getSoundmark());
            }else {
                viewHolder.itemWordBook_textsound.setText("["+mList.get(position).getWord().getSoundmark()+"]");
            }
        }else {
            // Clearing the text matters because holders are recycled and would otherwise still
            // show the soundmark of an earlier row.
            viewHolder.itemWordBook_textsound.setText("");
        }
        viewHolder.itemWordBook_textpartofspeech.setText(mList.get(position).getWord().getFemale());
        viewHolder.itemWordBook_textparaphrase.setText(mList.get(position).getWord().getParaphrase());
    }

    private class ViewHolder extends BaseViewHolder{
        TextView itemWordBook_textword,itemWordBook_textsound,itemWordBook_textpartofspeech,itemWordBook_textparaphrase,itemWordTime_text;
        public ViewHolder(View convertView) {
            super(convertView);
            itemWordBook_textword=(TextView) convertView.findViewById(R.id.itemWordBook_textword);
            itemWordBook_textsound=(TextView) convertView.findViewById(R.id.itemWordBook_textsound);
            itemWordBook_textpartofspeech=(TextView) convertView.findViewById(R.id.itemWordBookfemale_text);
            itemWordBook_textparaphrase=(TextView) convertView.findViewById(R.id.itemWordBookparaphrase_text);
            itemWordTime_text=(TextView) convertView.findViewById(R.id.wordtime);
        }
    }
}
