/** Stand-in for MPAndroidChart's XAxis (v3, not served). */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
