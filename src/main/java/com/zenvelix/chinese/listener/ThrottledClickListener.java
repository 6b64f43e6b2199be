/*
 * Click listener that forwards a click to onThrottledClick only when more than intervalMillis has
 * passed since the last forwarded one; with 500, clicks at 1000 and 1400 ms forward only the
 * first, and 1501 forwards again.
 */
package com.zenvelix.chinese.listener;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private long intervalMillis = 0;
    public ThrottledClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > intervalMillis) {
            lastClickTime = currentTime;
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View v);
}
