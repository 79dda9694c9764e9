// Stand-in for MPAndroidChart's LineData: the list of line data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
	private List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

	public LineData(ILineDataSet... sets) {
		for (ILineDataSet set : sets) {
			addDataSet(set);
		}
	}

	public List<ILineDataSet> getDataSets() {
		return dataSets;
	}

	/**
	 * Adding tracks no minimum or maximum here; MPAndroidChart's addDataSet recalculates them.
	 */
	public void addDataSet(ILineDataSet set) {
		if (set != null) {
			dataSets.add(set);
		}
	}

	public boolean removeDataSet(ILineDataSet set) {
		return set != null && dataSets.remove(set);
	}

	public void setValueTextSize(float size) {
		for (ILineDataSet set : dataSets) {
			set.setValueTextSize(size);
		}
	}
}
