/*
 * Handles the word-count spinner. Position 0 swaps the words chart to the 7-day dataset and
 * position 1 to the 30-day one. It then relabels the seven day TextViews under that chart, reading
 * and writing the activity's package-visible fields directly.
 */
package com.elneren.we.kewoword.activity.mine;

import android.view.View;
import android.widget.AdapterView;

import com.elneren.we.kewoword.util.DateUtils;

class StudyCountActivity$1 implements AdapterView.OnItemSelectedListener {
      final StudyCountActivity activity;

      StudyCountActivity$1(StudyCountActivity activity)
      {
        this.activity = activity;
      }

  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // The swap is skipped until GetLearnCountTask has filled the 7-day count list. Each branch
    // removes the other period's set from the chart's LineData before adding its own.
    if ((position == 0) && (this.activity.countWordsWeekList.size() > 0))
    {
      this.activity.weekOrMonthCount = DateUtils.strNearWeekDays();
      this.activity.mchangeWordsChart.getLineData().removeDataSet(this.activity.CountMonthSet);
      this.activity.mchangeWordsChart.getLineData().addDataSet(this.activity.CountWeekSet);
      this.activity.mchangeWordsChart.notifyDataSetChanged();
      this.activity.mchangeWordsChart.invalidate();
    }
    else if ((position == 1) && (this.activity.countWordsWeekList.size() > 0))
    {
      this.activity.weekOrMonthCount = DateUtils.strNearMonthDays();
      this.activity.mchangeWordsChart.getLineData().removeDataSet(this.activity.CountWeekSet);
      this.activity.mchangeWordsChart.getLineData().addDataSet(this.activity.CountMonthSet);
      this.activity.mchangeWordsChart.getLineData().setValueTextSize(13.0F);
      this.activity.mchangeWordsChart.notifyDataSetChanged();
      this.activity.mchangeWordsChart.invalidate();
    }
    // With 7 date strings each label gets one. With 30, only indexes 0, 5, 10, 15, 20, 25 and 29
    // are written: j = 15 lands on label 15 / 5 = 3, and j = 29 on label 6.
    for (int j = 0; j < this.activity.weekOrMonthCount.size(); j++)
    {
      if (this.activity.weekOrMonthCount.size() == 7)
        this.activity.countDayList.get(j).setText(this.activity.weekOrMonthCount.get(j));
      else if ((this.activity.weekOrMonthCount.size() == 30)
          && ((j == 0) || (j == 5) || (j == 10) || (j == 15) || (j == 20) || (j == 25) || (j == 29)))
        // every fifth day gets a label, the last day goes to the seventh label
        this.activity.countDayList.get(j % 5 == 0 ? j / 5 : 6).setText(this.activity.weekOrMonthCount.get(j));
    }
    parent.setVisibility(View.VISIBLE);
  }

  public void onNothingSelected(AdapterView<?> parent)
  {
    parent.setVisibility(View.VISIBLE);
  }
}
