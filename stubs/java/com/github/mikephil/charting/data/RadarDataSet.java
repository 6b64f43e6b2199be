/** Stand-in for MPAndroidChart's RadarDataSet (v3, not served): the values of one radar line and how they look. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet implements IRadarDataSet {

    private final List<RadarEntry> values;
    private final String label;
    private int color;
    private int fillColor;
    private int fillAlpha;
    private float lineWidth;
    private boolean drawFilled;
    private boolean drawValues = true;
    private boolean drawHighlightCircle;
    private boolean drawHighlightIndicators = true;
    private int highLightColor;
    private int valueTextColor;
    private int highlightCircleFillColor;

    /**
     * Only keeps the list; MPAndroidChart's data set also works out the values' minimum and
     * maximum here.
     */
    public RadarDataSet(List<RadarEntry> values, String label) {
        this.values = values;
        this.label = label;
    }

    @Override
    public List<RadarEntry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    /**
     * Stored as given; MPAndroidChart caps the width at 10 and converts it from dp to pixels.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) {
        drawHighlightCircle = enabled;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        drawHighlightIndicators = enabled;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setHighlightCircleFillColor(int color) {
        highlightCircleFillColor = color;
    }
}
