/**
 * Stand-in for the Baidu TTS engine (native SDK, not served by any registry). There is no offline
 * licence and no synthesis engine: auth() fails, and speak() reports the utterance as started and
 * finished on the main thread, so the app's speaking flows run to their end.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.auth.AuthInfo;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "HIGH_SPEED_SYNTHESIZE_WIFI";

    private static SpeechSynthesizer instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SpeechSynthesizerListener listener;
    private int utteranceCount;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /**
     * Key pair, app id, context and setParam values are all ignored here; the real SDK uses them
     * to authorize and configure speech.
     */
    public void setApiKey(String apiKey, String secretKey) {
    }

    public void setAppId(String appId) {
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new AuthInfo.TtsError("no offline licence for the TTS engine (" + mode + ")"));
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public int setStereoVolume(float left, float right) {
        return 0;
    }

    /**
     * Unlike the real engine, text is never synthesized or played, and no synthesize, progress or
     * error callback is sent.
     */
    public int speak(String text) {
        final SpeechSynthesizerListener l = listener;
        final String utteranceId = String.valueOf(utteranceCount++);
        if (l != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onSpeechStart(utteranceId);
                    l.onSpeechFinish(utteranceId);
                }
            });
        }
        return 0;
    }

    public int stop() {
        mainHandler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void release() {
        stop();
        listener = null;
    }
}
