/*
 * Callback pair for a show event and a hide event, without arguments.
 */
package com.zenvelix.chinese.listener;

public interface VisibilityListener {
    void onShow();

    void onHide();
}
