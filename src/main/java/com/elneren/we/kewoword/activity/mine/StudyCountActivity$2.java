/*
 * Handles the study-time spinner in the same way as the word-count one, for the time chart and the
 * timeDayList labels. It also records 7 or 28 in maxaxisXTime for the chosen period.
 */
package com.elneren.we.kewoword.activity.mine;

import android.view.View;
import android.widget.AdapterView;

import com.elneren.we.kewoword.util.DateUtils;

class StudyCountActivity$2 implements AdapterView.OnItemSelectedListener {
      final StudyCountActivity activity;

      StudyCountActivity$2(StudyCountActivity activity)
      {
        this.activity = activity;
      }

  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // Nothing is swapped until the 7-day minute list has data. Each branch moves the time chart
    // from one period's dataset to the other's.
    if ((position == 0) && (this.activity.fminuteWeekList.size() > 0))
    {
      this.activity.weekOrMonthTime = DateUtils.strNearWeekDays();
      this.activity.maxaxisXTime = 7;
      this.activity.mchangeTimesChart.getLineData().removeDataSet(this.activity.TimeMonthSet);
      this.activity.mchangeTimesChart.getLineData().addDataSet(this.activity.TimeWeekSet);
      this.activity.mchangeTimesChart.notifyDataSetChanged();
      this.activity.mchangeTimesChart.invalidate();
    }
    else if ((position == 1) && (this.activity.fminuteWeekList.size() > 0))
    {
      this.activity.weekOrMonthTime = DateUtils.strNearMonthDays();
      this.activity.maxaxisXTime = 28;
      this.activity.mchangeTimesChart.getLineData().removeDataSet(this.activity.TimeWeekSet);
      this.activity.mchangeTimesChart.getLineData().addDataSet(this.activity.TimeMonthSet);
      this.activity.mchangeTimesChart.getLineData().setValueTextSize(13.0F);
      this.activity.mchangeTimesChart.notifyDataSetChanged();
      this.activity.mchangeTimesChart.invalidate();
    }
    // A 7-entry list labels every day. A 30-entry list labels only indexes 0, 5, 10, 15, 20, 25
    // and 29, so j = 10 goes to label 2 and j = 29 to label 6.
    for (int j = 0; j < this.activity.weekOrMonthTime.size(); j++)
    {
      if (this.activity.weekOrMonthTime.size() == 7)
        this.activity.timeDayList.get(j).setText(this.activity.weekOrMonthTime.get(j));
      else if ((this.activity.weekOrMonthTime.size() == 30)
          && ((j == 0) || (j == 5) || (j == 10) || (j == 15) || (j == 20) || (j == 25) || (j == 29)))
        // every fifth day gets a label, the last day goes to the seventh label
        this.activity.timeDayList.get(j % 5 == 0 ? j / 5 : 6).setText(this.activity.weekOrMonthTime.get(j));
    }
    parent.setVisibility(View.VISIBLE);
  }

  public void onNothingSelected(AdapterView<?> parent)
  {
    parent.setVisibility(View.VISIBLE);
  }
}
