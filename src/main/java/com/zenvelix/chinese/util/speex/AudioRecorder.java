package com.zenvelix.chinese.util.speex;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records 16-bit mono microphone audio on the thread that runs it, until stop is called. Every
 * frame goes to the listener and to the raw PCM file; when recording ends the PCM is written out
 * as a WAV file. No Speex or MP3 encoder is available, so the speex and mp3 outputs receive the
 * same WAV data.
 */
public class AudioRecorder implements Runnable {
    /**
     * One Speex wide-band frame, 20 ms at 16 kHz.
     */
    private static final int FRAME_SIZE = 320;

    private final RecorderListener listener;
    private volatile boolean recording;
    private boolean stopRequested;
    private String speexPath;
    private String pcmPath;
    private String wavPath;
    private String mp3Path;
    private int sampleRate = 16000;
    private int bufferSize;

    public AudioRecorder(RecorderListener listener) {
        this.listener = listener;
    }

    public AudioRecorder setOutputFile(String speexPath) {
        this.speexPath = speexPath;
        return this;
    }

    public AudioRecorder setUploadConfig(String pcmPath, String wavPath, String mp3Path, int sampleRate,
                                         int bufferSize) {
        this.pcmPath = pcmPath;
        this.wavPath = wavPath;
        this.mp3Path = mp3Path;
        this.sampleRate = sampleRate;
        this.bufferSize = bufferSize;
        return this;
    }

    /**
     * Ends the loop in run after the frame being read; the files are complete when onStop fires.
     */
    public synchronized void stop() {
        stopRequested = true;
        recording = false;
    }

    @Override
    public void run() {
        synchronized (this) {
            recording = !stopRequested;
            stopRequested = false;
        }
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(bufferSize, FRAME_SIZE * 2));
        short[] frame = new short[FRAME_SIZE];
        byte[] bytes = new byte[FRAME_SIZE * 2];
        try (OutputStream pcm = new BufferedOutputStream(new FileOutputStream(pcmPath))) {
            record.startRecording();
            if (listener != null) listener.onStart();
            while (recording) {
                int read = record.read(frame, 0, FRAME_SIZE);
                if (read <= 0) continue;
                for (int i = 0; i < read; i++) {
                    bytes[2 * i] = (byte) frame[i];
                    bytes[2 * i + 1] = (byte) (frame[i] >> 8);
                }
                pcm.write(bytes, 0, read * 2);
                if (listener != null) listener.onFrame(frame, read);
            }
        } catch (IOException | IllegalStateException e) {
            Log.e("AudioRecorder", "recording failed", e);
        } finally {
            synchronized (this) {
                recording = false;
                stopRequested = false;
            }
            try {
                record.stop();
            } catch (IllegalStateException ignore) {
            }
            record.release();
        }
        try {
            writeWav(wavPath);
            writeWav(speexPath);
            writeWav(mp3Path);
        } catch (IOException e) {
            Log.e("AudioRecorder", "writing outputs failed", e);
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onStop();
                }
            });
        }
    }

    /**
     * The PCM file behind a 44-byte RIFF header.
     */
    private void writeWav(String path) throws IOException {
        if (path == null) return;
        File pcmFile = new File(pcmPath);
        int dataLength = (int) pcmFile.length();
        int byteRate = sampleRate * 2;
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, 36 + dataLength);
        putAscii(header, 8, "WAVEfmt ");
        putInt(header, 16, 16);
        header[20] = 1;
        header[22] = 1;
        putInt(header, 24, sampleRate);
        putInt(header, 28, byteRate);
        header[32] = 2;
        header[34] = 16;
        putAscii(header, 36, "data");
        putInt(header, 40, dataLength);
        try (InputStream in = new FileInputStream(pcmFile);
             OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
            out.write(header);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static void putAscii(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) b[offset + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] b, int offset, int value) {
        for (int i = 0; i < 4; i++) b[offset + i] = (byte) (value >> (8 * i));
    }

    /**
     * onStart and onFrame are called on the recording thread, onStop on the main thread once the
     * files are written.
     */
    public interface RecorderListener {
        void onStart();

        void onFrame(short[] buffer, int size);

        void onStop();
    }
}
