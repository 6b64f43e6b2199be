/** Stand-in for MPAndroidChart's Description (v3, not served). */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
