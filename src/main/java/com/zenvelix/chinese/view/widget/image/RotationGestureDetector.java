/*
 * Turns two-finger touch movement into step-by-step rotation angles. Each pointer down or up event
 * that reports exactly two pointers stores the slope of the line between them. Each move with more
 * than one pointer compares the new slope's angle with the stored one, then reports the difference
 * and the midpoint to the RotationListener.
 */
package com.zenvelix.chinese.view.widget.image;

import android.view.MotionEvent;

/**
 * A rotation gesture listener. Keeps track of the {@link android.view.MotionEvent}'s in order to return the current
 * rotation angle
 */
public class RotationGestureDetector {

    private RotationListener listener;

    /**
     * Pointer positions cached by calculateSlope so the move handler can report their midpoint.
     */
    private float x0;
    private float y0;
    private float x1;
    private float y1;
    private float previousSlope;
    private float currentSlope;

    public RotationGestureDetector(RotationListener listener){
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()){

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if(event.getPointerCount() == 2){
                    previousSlope = calculateSlope(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(event.getPointerCount()>1){
                    currentSlope = calculateSlope(event);
                    // atan keeps angles within -90..90, so a line turning past vertical jumps, for
                    // example from 89 to -89 degrees, giving -178. Deltas above 120 in magnitude
                    // are dropped as such jumps, though the slope is still updated. Example: a
                    // slope going from 1 to 0 reports -45.
                    double degreesDelta = Math.toDegrees(Math.atan(currentSlope)) - Math.toDegrees(Math.atan(previousSlope));
                    if(Math.abs(degreesDelta)<=120){
                        listener.onRotate((float) degreesDelta,(x1+x0)/2f,(y1+y0)/2f);
                    }
                    previousSlope = currentSlope;
                }
                break;
        }
    }

    private float calculateSlope(MotionEvent event) {
        x0 = event.getX(0);
        y0 = event.getY(0);
        x1 = event.getX(1);
        y1 = event.getY(1);
        // When both x values are equal, float division gives an infinite slope (NaN if the y
        // values are also equal) instead of throwing.
        return (y1-y0)/(x1-x0);
    }
}
