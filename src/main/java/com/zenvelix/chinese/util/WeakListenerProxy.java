package com.zenvelix.chinese.util;

import com.zenvelix.chinese.listener.StepListener;

import java.lang.ref.WeakReference;

/**
 * Holds the listener through a WeakReference so a pending playback cannot keep it alive. Once it
 * is collected, every callback does nothing.
 */
public class WeakListenerProxy implements AudioUtil.PlaybackCallback {
    private final WeakReference<StepListener> listenerRef;

    public WeakListenerProxy(StepListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onStart() {
        // Mapping: start goes to onStepThree, stop to onStepFour, error to onStepTwo, and complete
        // to onStepOne.
        if (listenerRef.get() != null) {
            listenerRef.get().onStepThree();
        }
    }

    @Override
    public void onStop() {
        if (listenerRef.get() != null) {
            listenerRef.get().onStepFour();
        }
    }

    @Override
    public void onError() {
        if (listenerRef.get() != null) {
            listenerRef.get().onStepTwo();
        }
    }

    @Override
    public void onComplete() {
        if (listenerRef.get() != null) {
            listenerRef.get().onStepOne();
        }
    }
}
