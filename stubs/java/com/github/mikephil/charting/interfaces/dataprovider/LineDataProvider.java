// Stand-in for MPAndroidChart's LineDataProvider.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
