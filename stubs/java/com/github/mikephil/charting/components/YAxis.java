/** Stand-in for MPAndroidChart's YAxis (v3, not served). */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
