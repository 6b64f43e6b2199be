package com.zenvelix.chinese.util.spectrum;

import android.app.Activity;

/**
 * Decides whether a recording held enough voice to be worth scoring. Frames from the recorder
 * thread go to feedAudio between start and finishDetection; a frame counts as voiced when its RMS
 * level is above VOICE_RMS.
 */
public class HumanVoiceDetector {
    /**
     * About -30 dBFS for 16-bit samples.
     */
    private static final double VOICE_RMS = 1000;
    /**
     * 0.2 s of voiced audio at 16 kHz.
     */
    private static final int MIN_VOICED_SAMPLES = 3200;

    private boolean detecting;
    private int voicedSamples;

    public HumanVoiceDetector(Activity activity) {
    }

    public synchronized void start() {
        voicedSamples = 0;
        detecting = true;
    }

    public synchronized void stop() {
        detecting = false;
    }

    public synchronized void feedAudio(short[] samples, int length) {
        if (!detecting || length <= 0) {
            return;
        }
        double sum = 0;
        for (int i = 0; i < length; i++) {
            sum += samples[i] * samples[i];
        }
        if (Math.sqrt(sum / length) > VOICE_RMS) {
            voicedSamples += length;
        }
    }

    /**
     * Ends the current detection and tells whether voice was heard.
     */
    public synchronized boolean finishDetection() {
        detecting = false;
        return voicedSamples >= MIN_VOICED_SAMPLES;
    }
}
