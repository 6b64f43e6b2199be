/*
 * Turns the vertical offsets an AppBarLayout reports into three coarse states and calls
 * onStateChanged only when the state differs from the previous one: offset 0 is EXPANDED, an
 * offset whose magnitude reaches the total scroll range is COLLAPSED, and anything in between is
 * IDLE.
 */
package com.zenvelix.chinese.view.widget;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starting at IDLE means a first partial offset fires nothing, while a first offset of 0 fires
     * EXPANDED.
     */
    private OffsetState state = OffsetState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (state != OffsetState.EXPANDED) {
                onStateChanged(appBarLayout, OffsetState.EXPANDED);
            }
            state = OffsetState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != OffsetState.COLLAPSED) {
                onStateChanged(appBarLayout, OffsetState.COLLAPSED);
            }
            state = OffsetState.COLLAPSED;
        } else {
            if (state != OffsetState.IDLE) {
                onStateChanged(appBarLayout, OffsetState.IDLE);
            }
            state = OffsetState.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, OffsetState state);

    public enum OffsetState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
