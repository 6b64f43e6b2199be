/** Stand-in for the Baidu TTS SDK's SpeechError (native SDK, not served by any registry). */
package com.baidu.tts.client;

public class SpeechError {

    public int code;
    public String description;
}
