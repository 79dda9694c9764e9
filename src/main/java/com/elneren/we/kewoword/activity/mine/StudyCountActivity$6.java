/*
 * Fill formatter for the 7-day word-count dataset. It puts the fill's lower edge at y = -10, below
 * the chart's left-axis minimum of 0.
 */
package com.elneren.we.kewoword.activity.mine;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

class StudyCountActivity$6 implements IFillFormatter {
      final StudyCountActivity activity;

      StudyCountActivity$6(StudyCountActivity activity)
      {
        this.activity = activity;
      }

  public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider)
  {
    return -10.0F;
  }
}
