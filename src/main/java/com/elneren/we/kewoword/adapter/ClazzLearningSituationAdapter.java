/*
 * RecyclerView adapter that shows one row per class-member entry held in the base class's `mList`:
 * avatar, name, study time and word count. Each row's look button opens `StudyCountActivity`,
 * passing the entry's id and the whole entry as a Serializable extra.
 */
package com.elneren.we.kewoword.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.mine.StudyCountActivity;
import com.elneren.we.kewoword.custom.recycler.BaseRecyclerViewAdapter;
import com.elneren.we.kewoword.custom.recycler.BaseViewHolder;
import com.elneren.we.kewoword.model.LearningSituation;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

public class ClazzLearningSituationAdapter extends BaseRecyclerViewAdapter<LearningSituation.ClassBean> {

    public ClazzLearningSituationAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The row is inflated against the parent without being attached, so it gets the parent's
        // layout params and RecyclerView adds it itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_clazzlearningsituation, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        super.onBindViewHolder(baseViewHolder,i);
        ViewHolder holder = (ViewHolder)baseViewHolder;
        // The stored picture path is relative and is appended to the host prefix. With no path,
        // the placeholder shows, and with no name the name is blank, so a recycled row keeps
        // nothing of the student it showed before.
        if (mList.get(i).getPicurl() != null) {
            ViewTools.setCircleGlide(mContext, "http://words.example/" + mList.get(i).getPicurl(), holder.mimglearningSituationPic, R.drawable.person);
        } else {
            ViewTools.setCircleGlide(mContext, (String) null, holder.mimglearningSituationPic, R.drawable.person);
        }

        if (mList.get(i).getName() != null) {
            holder.mtextlearningSituationName.setText(mList.get(i).getName());
        } else {
            holder.mtextlearningSituationName.setText("");
        }

        // `time_consuming` is a numeric string. Null, or a value of 0 or below, shows "0s".
        // Otherwise the fraction is dropped before `Tools.GetTime` formats it, so "12.7" is passed
        // as 12. A non-numeric string makes `parseDouble` throw.
        holder.mtextLearningSituationTime.setText(mList.get(i).getTime_consuming() == null ? "0s" : Double.parseDouble(mList.get(i).getTime_consuming()) <= 0 ? "0s" : Tools.GetTime((int) Double.parseDouble(mList.get(i).getTime_consuming())));
        // A null count shows as "0"; any other count string is shown unchanged.
        holder.mtextLearningSituationWords.setText(mList.get(i).getCount() == null ? "0" : mList.get(i).getCount());
        // A new listener is set on every bind, replacing the recycled row's old one, so the button
        // opens the entry at the position just bound.
        holder.mimgLookStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, StudyCountActivity.class);
                intent.putExtra(StudyCountActivity.UserId, mList.get(i).getId());
                Bundle bd = new Bundle();
                // `putSerializable` compiles only because `ClassBean` is Serializable. The extra
                // lets `StudyCountActivity` read the full entry, not just the id.
                bd.putSerializable(StudyCountActivity.LearningSituationClassBean, mList.get(i));
                intent.putExtras(bd);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Looks up the row's five views once, when the holder is created, so binding only sets their
     * content.
     */
    public class ViewHolder extends BaseViewHolder {
        ImageView mimglearningSituationPic,mimgLookStudent;
        TextView mtextlearningSituationName,mtextLearningSituationTime,mtextLearningSituationWords;
        public ViewHolder(View convertView) {
            super(convertView);
            mimgLookStudent = (ImageView)convertView.findViewById(R.id.LookStudent_img);
            mimglearningSituationPic = (ImageView)convertView.findViewById(R.id.learningSituationPic_img);
            mtextlearningSituationName = (TextView) convertView.findViewById(R.id.learningSituationName_text);
            mtextLearningSituationTime = (TextView) convertView.findViewById(R.id.learningSituationTime_text);
            mtextLearningSituationWords = (TextView) convertView.findViewById(R.id.learningSituationWords_text);


        }
    }
}
