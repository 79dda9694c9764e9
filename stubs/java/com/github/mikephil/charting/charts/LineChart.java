// Stand-in for MPAndroidChart's LineChart: keeps its LineData and draws each data set as a plain polyline.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {
	private LineData data;
	private String noDataText = "No chart data available.";
	private Description description = new Description();
	private Legend legend = new Legend();
	private XAxis xAxis = new XAxis();
	private YAxis axisLeft = new YAxis();
	private YAxis axisRight = new YAxis();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public LineData getLineData() {
		return data;
	}

	/**
	 * Does nothing here. MPAndroidChart recomputes the data's bounds, while this stub works them
	 * out again on each draw.
	 */
	public void notifyDataSetChanged() {
	}

	public void setNoDataText(String text) {
		noDataText = text;
	}

	public Description getDescription() {
		return description;
	}

	public Legend getLegend() {
		return legend;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	/**
	 * Only straight polylines scaled to the data are drawn. Axes, legend, description and each
	 * set's circles, fill, values and cubic mode are never drawn, unlike MPAndroidChart.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		if (data == null || data.getDataSets().isEmpty()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.GRAY);
			paint.setTextSize(12 * density);
			canvas.drawText(noDataText, getPaddingLeft(), getHeight() / 2f, paint);
			return;
		}
		float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (ILineDataSet set : data.getDataSets()) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				minX = Math.min(minX, set.getEntryForIndex(i).getX());
				maxX = Math.max(maxX, set.getEntryForIndex(i).getX());
				minY = Math.min(minY, set.getEntryForIndex(i).getY());
				maxY = Math.max(maxY, set.getEntryForIndex(i).getY());
			}
		}
		if (!Float.isNaN(axisLeft.getAxisMinimum())) {
			minY = Math.min(minY, axisLeft.getAxisMinimum());
		}
		float pad = 8 * density;
		float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
		float rangeX = maxX > minX ? maxX - minX : 1, rangeY = maxY > minY ? maxY - minY : 1;
		paint.setStyle(Paint.Style.STROKE);
		for (ILineDataSet set : data.getDataSets()) {
			Path path = new Path();
			for (int i = 0; i < set.getEntryCount(); i++) {
				float x = pad + (set.getEntryForIndex(i).getX() - minX) / rangeX * w;
				float y = pad + h - (set.getEntryForIndex(i).getY() - minY) / rangeY * h;
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			paint.setColor(set.getColor());
			paint.setStrokeWidth(set.getLineWidth() * density);
			canvas.drawPath(path, paint);
		}
	}
}
