// Stand-in for MPAndroidChart's YAxis.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
	/**
	 * Unset, this stub answers NaN, where MPAndroidChart's axis answers 0.
	 */
	private float axisMinimum = Float.NaN;

	public void setAxisMinimum(float min) {
		axisMinimum = min;
	}

	public float getAxisMinimum() {
		return axisMinimum;
	}
}
