/*
 * Static user settings that mirror values in PreferenceStore: load copies all four stored keys
 * into the fields, and each setter changes its field and then writes it back. The defaults in the
 * fields match those in load, so an empty store leaves the fields unchanged.
 */
package com.zenvelix.chinese;

import com.zenvelix.chinese.util.PreferenceStore;

public class AppConfig {
    /**
     * Not loaded or saved here; it is held only in memory.
     */
    public static boolean enabled = false;
    public static float mediaPlayerSpeed = 1.0f;
    public static String ttsSpeed = "5";
    public static int textDisplay = 0;
    public static int textFont = 19;

    public static void load() {
        PreferenceStore prefs = PandaApplication.getPrefs();
        // The speed is stored as text: setMediaPlayerSpeed writes 1.5f as "1.5", which
        // Float.valueOf reads back as 1.5.
        mediaPlayerSpeed = Float.valueOf(prefs.getString("config_mediaplayer_speed", "1.0"));
        ttsSpeed = prefs.getString("config_TTS_speed", "5");
        textDisplay = prefs.getInt("config_text_display", 0);
        textFont = prefs.getInt("config_text_font", 19);
    }

    public static void setMediaPlayerSpeed(float value) {
        mediaPlayerSpeed = value;
        PreferenceStore prefs = PandaApplication.getPrefs();
        prefs.putString("config_mediaplayer_speed", value + "");
    }

    public static void setTtsSpeed(String value) {
        ttsSpeed = value;
        PreferenceStore prefs = PandaApplication.getPrefs();
        prefs.putString("config_TTS_speed", value);
    }

    public static void setTextDisplay(int value) {
        textDisplay = value;
        PreferenceStore prefs = PandaApplication.getPrefs();
        prefs.putInt("config_text_display", value);
    }

    public static void setTextFont(int value) {
        textFont = value;
        PreferenceStore prefs = PandaApplication.getPrefs();
        prefs.putInt("config_text_font", value);
    }
}
