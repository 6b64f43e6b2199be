/*
 * Maps audio playback callbacks onto StepListener steps: completion calls onStepOne, an error
 * onStepTwo, start onStepThree and stop onStepFour. The listener is held only weakly, so the proxy
 * does not keep it reachable, and after it is collected each callback does nothing.
 */
package com.zenvelix.chinese.util;

import com.zenvelix.chinese.listener.StepListener;

import java.lang.ref.WeakReference;

public class WeakListenerProxy implements AudioUtil.PlaybackCallback {
    private final WeakReference<StepListener> listenerRef;

    public WeakListenerProxy(StepListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onStart() {
        StepListener listener = listenerRef.get();
        if (listener != null) {
            listener.onStepThree();
        }
    }

    @Override
    public void onStop() {
        StepListener listener = listenerRef.get();
        if (listener != null) {
            listener.onStepFour();
        }
    }

    @Override
    public void onError() {
        StepListener listener = listenerRef.get();
        if (listener != null) {
            listener.onStepTwo();
        }
    }

    @Override
    public void onComplete() {
        StepListener listener = listenerRef.get();
        if (listener != null) {
            listener.onStepOne();
        }
    }
}
