package com.zenvelix.chinese.listener;

/**
 * The step status change listener
 */
public interface StepListener {
    /**
     * There is one callback per step, so adding a step changes every implementation.
     */
    void onStepOne();

    void onStepTwo();

    void onStepThree();

    void onStepFour();
}
