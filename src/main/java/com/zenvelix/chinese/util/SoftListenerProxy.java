/*
 * Forwards audio playback events to a VisibilityListener held through a soft reference: completion
 * calls onShow and an error calls onHide. Once the listener has been reclaimed, events are
 * ignored.
 */
package com.zenvelix.chinese.util;

import com.zenvelix.chinese.listener.VisibilityListener;

import java.lang.ref.SoftReference;

public class SoftListenerProxy implements AudioUtil.PlaybackListener {
    private final SoftReference<VisibilityListener> listenerRef;

    public SoftListenerProxy(VisibilityListener listener) {
        listenerRef = new SoftReference<>(listener);
    }

    @Override
    public void onComplete() {
        VisibilityListener listener = listenerRef.get();
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void onError() {
        VisibilityListener listener = listenerRef.get();
        if (listener != null) {
            listener.onHide();
        }
    }
}
