// Stand-in for MPAndroidChart's LineDataSet: the entries and the style setters (stored only).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
	/**
	 * Only CUBIC_BEZIER exists here; MPAndroidChart's Mode also has LINEAR, STEPPED and
	 * HORIZONTAL_BEZIER.
	 */
	public enum Mode {
		CUBIC_BEZIER
	}

	private List<Entry> entries;
	private String label;
	private int color = Color.BLUE;
	private int circleColor;
	private int highLightColor;
	private int fillColor;
	private int fillAlpha;
	private float lineWidth = 1f;
	private float circleRadius;
	private float circleHoleRadius;
	private float valueTextSize;
	private boolean drawCircles;
	private boolean drawFilled;
	private boolean drawValues;
	private boolean drawHorizontalHighlightIndicator;
	private Mode mode;
	private IFillFormatter fillFormatter;

	public LineDataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public int getEntryCount() {
		return entries.size();
	}

	public Entry getEntryForIndex(int index) {
		return entries.get(index);
	}

	public int getColor() {
		return color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	/**
	 * This setter and the ones below only store values that the chart stub never reads, whereas
	 * MPAndroidChart draws them.
	 */
	public void setCircleRadius(float radius) {
		circleRadius = radius;
	}

	public void setCircleHoleRadius(float radius) {
		circleHoleRadius = radius;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public void setHighLightColor(int color) {
		highLightColor = color;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}

	public void setFillAlpha(int alpha) {
		fillAlpha = alpha;
	}

	public void setDrawCircles(boolean enabled) {
		drawCircles = enabled;
	}

	public void setDrawFilled(boolean enabled) {
		drawFilled = enabled;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public void setDrawHorizontalHighlightIndicator(boolean enabled) {
		drawHorizontalHighlightIndicator = enabled;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setFillFormatter(IFillFormatter formatter) {
		fillFormatter = formatter;
	}
}
