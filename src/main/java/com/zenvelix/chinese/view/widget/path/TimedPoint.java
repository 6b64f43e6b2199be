/*
 * A point stamped with the wall-clock time at which it was set, used to measure speed between two
 * points.
 */
package com.zenvelix.chinese.view.widget.path;

/**
 * 顶点
 */
public class TimedPoint {
    public float x;
    public float y;
    public long time;

    public TimedPoint set(float x, float y) {
        this.x = x;
        this.y = y;
        this.time = System.currentTimeMillis();
        return this;
    }

    public float velocityFrom(TimedPoint start) {
        float velocity = this.distanceTo(start) / (this.time - start.time);
        // Two points set in the same millisecond divide by zero and give infinity or NaN; both
        // cases return 0.
        if (velocity != velocity || Float.isInfinite(velocity)) return 0f;
        return velocity;
    }

    public float distanceTo(TimedPoint point) {
        return (float) Math.sqrt(Math.pow(point.x - this.x, 2) + Math.pow(point.y - this.y, 2));
    }
}
