/** Stand-in for MPAndroidChart's AxisBase (v3, not served): the settings of a chart axis. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected IAxisValueFormatter valueFormatter;
    protected int labelCount;
    protected boolean forceLabels;
    protected float axisMinimum;
    protected float axisMaximum;
    protected boolean drawLabels = true;

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * Keeps count as given; MPAndroidChart clamps it to between 2 and 25.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }
}
