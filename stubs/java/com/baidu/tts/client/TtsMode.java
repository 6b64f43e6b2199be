/** Stand-in for the Baidu TTS SDK's TtsMode (native SDK, not served by any registry). */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
