/** Stand-in for the LAME MP3 encoder's JNI wrapper (native, not served by any registry): the app only sets it up. */
package com.gholl.lamelibrary;

public class LameUtil {

    public static void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
    }
}
