/** Stand-in for MPAndroidChart's Legend (v3, not served). */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
