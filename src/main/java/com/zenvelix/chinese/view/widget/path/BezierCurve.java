/*
 * Holds the four points of a cubic Bézier segment and estimates its length; setControlPoints
 * stores the given objects and returns this so calls can be chained.
 */
package com.zenvelix.chinese.view.widget.path;

public class BezierCurve {
    public TimedPoint startPoint;
    public TimedPoint controlPoint1;
    public TimedPoint controlPoint2;
    public TimedPoint endPoint;

    public BezierCurve setControlPoints(TimedPoint startPoint, TimedPoint controlPoint1, TimedPoint controlPoint2, TimedPoint endPoint) {
        this.startPoint = startPoint;
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.endPoint = endPoint;


        return this;
    }

    public float getLength() {
        // Length is approximated from 11 points at t = 0, 0.1, …, 1 by summing the 10 straight
        // chords between them, so curved segments come out slightly short.
        final int SAMPLES = 10;
        double oldX = 0, oldY = 0;
        double px, py;
        float distance = 0;

        for (int i = 0; i <= SAMPLES; i++) {
            px = cubicValue(i / (float) SAMPLES, startPoint.x, controlPoint1.x, controlPoint2.x, endPoint.x);
            py = cubicValue(i / (float) SAMPLES, startPoint.y, controlPoint1.y, controlPoint2.y, endPoint.y);

            if (i > 0) {
                distance = (float) (distance + Math.sqrt((px - oldX) * (px - oldX) + (py - oldY) * (py - oldY)));
            }
            oldX = px;
            oldY = py;
        }
        return distance;
    }

    public double cubicValue(float percent, float a, float b, float c, float d) {
        double rest = 1.0 - percent;

        // This is the Bernstein form: percent 0 returns a, percent 1 returns d, and percent 0.5
        // gives (a+3b+3c+d)/8.
        return a * rest * rest * rest + b * 3.0 * rest * rest * percent
                + c * 3.0 * rest * percent * percent + (double) (d * percent * percent * percent);
    }
}
