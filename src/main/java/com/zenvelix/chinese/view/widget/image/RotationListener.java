package com.zenvelix.chinese.view.widget.image;

/**
 * Non public interface used to return the current rotation angle to a listener
 */
interface RotationListener {
    /**
     * rotationDegrees is the change since the previous move. px and py are the midpoint of the
     * first two pointers.
     */
    void onRotate(float rotationDegrees, float px, float py);
}
