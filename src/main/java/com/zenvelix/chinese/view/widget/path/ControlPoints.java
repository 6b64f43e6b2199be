/*
 * Pairs a start point and an end point; setPoints stores both references and returns this for
 * chaining.
 */
package com.zenvelix.chinese.view.widget.path;

public class ControlPoints {
    public TimedPoint start;
    public TimedPoint end;

    public ControlPoints setPoints(TimedPoint start, TimedPoint end) {
        this.start = start;
        this.end = end;
        return this;
    }
}
