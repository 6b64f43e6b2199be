/** Stand-in for MPAndroidChart's IRadarDataSet (v3, not served). */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

import java.util.List;

public interface IRadarDataSet {

    List<RadarEntry> getValues();
}
