/*
 * Binds each learning plan in a list to a row of the item_plan layout: its name, word count, a
 * start-to-deadline date range and a book image. Tapping a row's button opens ChangePlanActivity
 * for that plan. A row whose word count and learned count are both nonzero gets a delayed
 * animation on a background view, scaled by the share learned. The list and context come from
 * BaseRecyclerViewAdapter, and the RecyclerView drives onCreateViewHolder and onBindViewHolder.
 */
package com.elneren.we.kewoword.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.mine.ChangeLearnPlanActivity;
import com.elneren.we.kewoword.activity.mine.ChangePlanActivity;
import com.elneren.we.kewoword.custom.recycler.BaseRecyclerViewAdapter;
import com.elneren.we.kewoword.custom.recycler.BaseViewHolder;
import com.elneren.we.kewoword.model.LexiconPlan;
import com.elneren.we.kewoword.util.AnimUtil;
import com.elneren.we.kewoword.util.DateUtils;
import com.elneren.we.kewoword.util.ViewTools;

public class MyPlansAdapter extends BaseRecyclerViewAdapter<LexiconPlan.PlanBean> {

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_plan, parent, false);
        return new ViewHolder(view);
    }

    public MyPlansAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        super.onBindViewHolder(baseViewHolder, position);
        // The cast holds because onCreateViewHolder only ever builds this class's ViewHolder.
        ViewHolder holder = (ViewHolder) baseViewHolder;
        holder.mtextitemMyVocabulary.setText(mList.get(position).getName());
        holder.mtextitemMyVocabularyNum.setText(mList.get(position).getCount());
        // Both dates go through DateUtils and are joined with a hyphen, and the click intent later
        // reads the joined text back from this view.
        holder.mtextitemMyVocabularyTime.setText(DateUtils.getDateTostring(mList.get(position).getStart_time()) + "-" + DateUtils.getDateTostring(mList.get(position).getDeadline()));
        // Both counts must be numeric strings, since parseInt throws on anything else, including
        // null or empty.
        int count = Integer.parseInt(mList.get(position).getCount());
        int learnCount = Integer.parseInt(mList.get(position).getLearntCount());
        // The click casts mContext to ChangeLearnPlanActivity, so this adapter must be built with
        // that activity. The result comes back under request code mirequest.
        holder.mbtnitemMyVocabularyToLean.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(mContext, ChangePlanActivity.class);
            // The flag is true only for the first row in the list.
            intent.putExtra(ChangeLearnPlanActivity.ChangeLearningPlan, position == 0);
            intent.putExtra(ChangeLearnPlanActivity.Learningbook, mList.get(position));
            intent.putExtra(ChangeLearnPlanActivity.LearningbookTime, holder.mtextitemMyVocabularyTime.getText().toString());
            ((ChangeLearnPlanActivity) mContext).startActivityForResult(intent, ChangeLearnPlanActivity.mirequest);
        });
        // The background is hidden on every bind before any animation is scheduled, so a recycled
        // holder starts from this state whatever the previous row showed.
        holder.mbg.setVisibility(View.GONE);
        if (count != 0 && learnCount != 0) {
            new Handler().postDelayed(() -> {
                // The fraction learned is animated over 500 ms after a 300 ms delay. For example,
                // 150 learned of 600 gives 0.25. A holder bound to another row meanwhile is skipped.
                if (holder.getLayoutPosition() == position) {
                    AnimUtil.ScaleAndAlphaAnimSet(holder.mbg, Float.parseFloat("" + learnCount) / count, 500);
                }
            }, 300);
        }
        // The book image loads through ViewTools, with bookpic as the placeholder resource.
        ViewTools.setCircleGlide(mContext, "http://img.example/" + mList.get(position).getPicurl(), holder.mimgitemMyVocabulary, R.mipmap.bookpic);
    }

    /**
     * Looks up the six views of item_plan once per holder, so binding only sets their content.
     */
    class ViewHolder extends BaseViewHolder {

        ImageView mimgitemMyVocabulary;
        TextView mtextitemMyVocabulary;
        TextView mtextitemMyVocabularyNum;
        TextView mtextitemMyVocabularyTime;
        TextView mbtnitemMyVocabularyToLean;
        FrameLayout mbg;

        public ViewHolder(View itemView) {
            super(itemView);
            mimgitemMyVocabulary = itemView.findViewById(R.id.itemMyVocabulary_img);
            mtextitemMyVocabulary = itemView.findViewById(R.id.itemMyVocabulary_text);
            mtextitemMyVocabularyNum = itemView.findViewById(R.id.itemMyVocabularyNum_text);
            mtextitemMyVocabularyTime = itemView.findViewById(R.id.itemMyVocabularyTime_text);
            mbtnitemMyVocabularyToLean = itemView.findViewById(R.id.itemMyVocabularys_img);
            mbg = itemView.findViewById(R.id.item_vocabulary_bg);
        }
    }

}
