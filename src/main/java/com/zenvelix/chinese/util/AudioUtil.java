/*
 * Records speech and plays audio through one shared instance. Recording builds wav, spx, pcm and
 * mp3 paths from a caller-given name inside a directory that every start wipes, then runs an
 * AudioRecorder on its own thread after initialising LameUtil with the same sample rate. Playback
 * requests are queued on a dedicated handler thread, and each request releases the previous
 * TMediaPlayer before it creates the next one. Every listener and callback call is posted to the
 * main thread. The current PlaybackCallback is swapped under the instance lock, so a replaced
 * callback receives onStop and a finished one is cleared.
 */
package com.zenvelix.chinese.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.prisara.tmediaplayer.TMediaPlayer;
import com.gholl.lamelibrary.LameUtil;
import com.socks.library.KLog;
import com.zenvelix.chinese.AppConfig;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.util.speex.AudioRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioUtil {
    /**
     * Created lazily by getInstance; its constructor starts the playback thread, which nothing
     * here ever quits.
     */
    private static AudioUtil instance;
    private MediaRecorder recorder;

    //AudioRecord相关属性
    private static int channelCount = 1;      //声道
    /**
     * The AudioRecorder, LameUtil and getRecordDuration all use this rate; with mono 16-bit
     * samples it gives 16000 × 2 × 1 = 32000 bytes per second of PCM.
     */
    private static int sampleRate = 16000;    //采样率
    private static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Eight times the platform minimum for 16 kHz mono 16-bit input; it is handed to AudioRecorder
     * in startRecord.
     */
    private static int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat) * 8;
    private AudioRecorder speexRecorder;
    /**
     * True from startRecord until stopRecord succeeds; nothing here resets it when the recorder
     * thread ends on its own.
     */
    private boolean recording = false;
    private boolean paused = false;
    /**
     * The whole directory is deleted at each startRecord, so files from an earlier recording are
     * gone once the next one starts, whatever name was used.
     */
    private String recordDir = PandaApplication.getFilesDirPath() + "recoding/";
    private String wavPath = null;
    private String pcmPath = null;
    private String playPath = null;
    private String spxPath = null;
    private String mp3Path = null;
    private Thread recordThread;
    /**
     * Reset by startRecord and set by stopRecord (only when a recorder exists) or by
     * stopRecording; replayLast plays only while it is true.
     */
    boolean stopped;

    //播放音频相关的变量
    protected PlaybackListener playListener;
    /**
     * Read and replaced only inside runnables on playThread while the class lock is held.
     */
    private TMediaPlayer player;
    /**
     * At most one callback is current. It is read and replaced under the instance lock, which
     * setPlayCallback also takes.
     */
    protected PlaybackCallback playCallback;
    /**
     * A single background thread, so queued play and stop requests run strictly one after another.
     */
    private HandlerThread playThread = new HandlerThread("MediaPlayer handler");
    private Handler playHandler;
    private Handler mainHandler;

    public static AudioUtil getInstance() {
        if (instance == null) {
            synchronized (AudioUtil.class) {
                if (instance == null) instance = new AudioUtil();
            }
        }
        return instance;
    }

    /**
     * The thread must be started before getLooper, because HandlerThread.getLooper returns null
     * for a thread that is not alive.
     */
    private AudioUtil() {
        playThread.start();
        playHandler = new Handler(playThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Does nothing when recordDir is null. A failed mkdirs is only logged and recording still
     * starts. LameUtil is initialised before the recorder thread starts, with the same rate given
     * for input and output and one channel.
     */
    public void startRecord(String name, AudioRecorder.RecorderListener listener) {
        if (this.recordDir != null) {
            stopped = false;
            FileUtil.deleteDirectory(recordDir);
            File dir = new File(this.recordDir);
            if (!dir.exists() && !dir.mkdirs()) {
                KLog.e("record directory is not created");
            }
            this.wavPath = this.recordDir + name + ".wav";
            this.spxPath = this.recordDir + name + ".spx";
            this.pcmPath = this.recordDir + name + ".pcm";
            this.mp3Path = this.recordDir + name + ".mp3";
            // Speex output goes to spxPath, while the pcm, wav and mp3 paths, the rate and the
            // buffer size go to the upload config.
            speexRecorder = new AudioRecorder(listener).setOutputFile(this.spxPath)
                    .setUploadConfig(this.pcmPath, this.wavPath, this.mp3Path, sampleRate, bufferSize);
            recordThread = new Thread(speexRecorder);
            recording = true;
            LameUtil.init(sampleRate, channelCount, sampleRate, 32, 2);
            recordThread.start();
        }
    }

    /**
     * Without an earlier startRecord this does nothing. If stop throws, the exception is only
     * logged and both flags keep their old values.
     */
    public void stopRecord() {
        try {
            Log.d("AudioUtil", "stopRecord isRecording:" + recording);
            if (speexRecorder != null) {
                speexRecorder.stop();
                recording = false;
                stopped = true;
            }
        } catch (Exception e) {
            Log.d("AudioUtil", "stopRecord exception");
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public String getWavPath() {
        return wavPath;
    }

    public String getSpxPath() {
        return spxPath;
    }

    public String getPcmPath() {
        return pcmPath;
    }

    public String getPlayPath() {
        return playPath;
    }

    public String getMp3Path() {
        return mp3Path;
    }

    /**
     * Follows the same naming as startRecord, so the name "a" maps to recordDir + "a.mp3". The
     * file may not exist, because each start wipes the directory.
     */
    public String getMp3PathFor(String fileName) {
        return this.recordDir + fileName + ".mp3";
    }


    ////////////////////////////////////////////////////////////
    public void setPlayListener(PlaybackListener l) {
        playListener = l;
    }

    /**
     * Replaces the callback without calling onStop on the old one. The next play or stop request
     * sends onStop to whichever callback is current at that moment.
     */
    public synchronized void setPlayCallback(PlaybackCallback l) {
        playCallback = l;
    }

    /**
     * The public play entry points differ only in the speed flag, error listener and callback.
     * Passing a null callback still stops and clears the current one.
     */
    public void play(String path) {
        playMedia(path, false, null, null);
    }

    public void playWithSpeed(String path) {
        playMedia(path, true, null, null);
    }

    public void playWithErrorListener(String path, AudioUtil.ErrorListener errorLListener) {
        playMedia(path, false, errorLListener, null);
    }

    public void playWithCallback(String path, PlaybackCallback playbackCallback) {
        playMedia(path, false, null, playbackCallback);
    }

    /**
     * Returns at once and does the work on playThread. An empty path is ignored, and nothing is
     * stopped in that case.
     */
    public void playMedia(final String path, final boolean isSpeedPlay, final AudioUtil.ErrorListener errorListener, final PlaybackCallback callback) {
        if (StringUtils.isEmpty(path)) return;
        // Drops requests that have not run yet, so rapid calls collapse to the latest one. A
        // request that is already running finishes first, because the thread is serial.
        playHandler.removeCallbacksAndMessages(null);
        playHandler.post(new Runnable() {
            @Override
            public void run() {
                // The class lock serialises access to player with the playAsset and stopPlayback
                // runnables.
                synchronized (AudioUtil.class) {
                    try {
                        if (player != null) {
                            try {
                                player.stopPlaying();
                                player.releasePlayer();
                                player = null;
                            } catch (Exception e) {
                            }
                        }
                        // The old callback is captured and replaced in one locked step, so exactly
                        // one caller sees it as previous and sends its onStop.
                        final PlaybackCallback previousCallback;
                        synchronized (AudioUtil.this) {
                            previousCallback = playCallback;
                            playCallback = callback;
                        }
                        // mainHandler runs posts in FIFO order, so the previous callback's onStop
                        // reaches the main thread before the new callback's onStart.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (previousCallback != null) previousCallback.onStop();
                            }
                        });
                        player = new TMediaPlayer();
                        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                            @Override
                            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                                KLog.debug("buffer", percent + "");
                            }
                        });
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (playListener != null) playListener.onComplete();
                                        boolean current;
                                        synchronized (AudioUtil.this) {
                                            current = callback != null && playCallback == callback;
                                            // Cleared so that a callback gets at most one
                                            // onComplete or onError.
                                            if (current) playCallback = null;
                                        }
                                        if (current) callback.onComplete();
                                    }
                                });
                            }
                        });
                        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (playListener != null) playListener.onError();
                                        boolean current;
                                        synchronized (AudioUtil.this) {
                                            current = callback != null && playCallback == callback;
                                            if (current) playCallback = null;
                                        }
                                        if (current) callback.onError();
                                    }
                                });
                                // Under the MediaPlayer.OnErrorListener contract, returning false
                                // also makes the completion listener fire, so playListener can
                                // receive onError and then onComplete.
                                return false;
                            }
                        });
                        player.setSource(path);
                        player.setVolumeLevel(1.0F, 1.0F);
                        // The speed is applied only on API 23 and later, where playback params
                        // exist. On older devices a speed request plays at normal speed.
                        if (Build.VERSION.SDK_INT >= 23 && isSpeedPlay) {
                            KLog.debug("a", "a");
                            player.setParams(player.getParams().setSpeed(AppConfig.mediaPlayerSpeed));
                        } else {
                            KLog.debug("a", "b");
                        }
                        // Normally equals callback. It differs only if setPlayCallback ran after
                        // the swap above.
                        final PlaybackCallback currentCallback = playCallback;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (currentCallback != null) currentCallback.onStart();
                            }
                        });
                        player.startPlaying();
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (errorListener != null) errorListener.onException(e);
                            }
                        });
                        e.printStackTrace();
                    }
                }
            }
        });

        // Only remote paths are logged. The logged url keeps the last slash, so a path ending in
        // "/lesson1.mp3" logs "/lesson1.mp3".
        if (path.startsWith("http")) {
            String url = path.substring(path.lastIndexOf("/"));
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("type_id", "0");
            PandaApplication.logEvent("play_media", bundle);
        }
    }

    /**
     * Same sequencing as playMedia with no callback, so playCallback gets onStop and is cleared. If
     * openFd fails, afd stays null, the previous player is still released, and the failure at
     * setSource is only printed.
     */
    public void playAsset(final Context context, final String path) {
        com.google.common.base.Preconditions.checkNotNull(context);
        if (StringUtils.isEmpty(path)) return;
        playHandler.removeCallbacksAndMessages(null);
        playHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AudioUtil.class) {
                    AssetFileDescriptor afd = null;
                    try {
                        afd = context.getAssets().openFd(path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (player != null) {
                            try {
                                player.stopPlaying();
                                player.releasePlayer();
                                player = null;
                            } catch (Exception ignore) {
                            }
                        }
                        final PlaybackCallback previousCallback;
                        synchronized (AudioUtil.this) {
                            previousCallback = playCallback;
                            playCallback = null;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (previousCallback != null) previousCallback.onStop();
                            }
                        });

                        player = new TMediaPlayer();
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (playListener != null) playListener.onComplete();
                                    }
                                });
                            }
                        });
                        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (playListener != null) playListener.onError();
                                    }
                                });
                                return false;
                            }
                        });
                        player.setSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        player.setStreamType(AudioManager.STREAM_MUSIC);
                        player.setVolumeLevel(1.0F, 1.0F);
                        player.startPlaying();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (afd != null) {
                            try {
                                afd.close();
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Replays the wav of the last recording without a callback, and only after that recording was
     * stopped.
     */
    public void replayLast() {
        if (stopped) this.play(this.getWavPath());
    }

    /**
     * Returns true before the player is actually released. Pending play requests are discarded,
     * and the current callback later receives onStop.
     */
    public boolean stopPlayback() {
        playHandler.removeCallbacksAndMessages(null);
        playHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AudioUtil.class) {
                    if (player != null) {
                        try {
                            player.stopPlaying();
                            player.releasePlayer();
                            player = null;
                        } catch (Exception ignore) {
                        }
                    }
                    final PlaybackCallback previousCallback;
                    synchronized (AudioUtil.this) {
                        previousCallback = playCallback;
                        playCallback = null;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (previousCallback != null) previousCallback.onStop();
                        }
                    });
                }
            }
        });
        return true;
    }

    ////////////////////////////////////////////////////////
    public void stopRecording() {
        KLog.i("MediaRecorder： Try to stop record");
        releaseRecorder();
        stopped = true;
    }

    /**
     * The recorder is stopped before it is released, and the field is nulled afterwards. Any
     * exception is logged.
     */
    protected void releaseRecorder() {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            KLog.e("MediaRecorder: Error happened when stop MediaRecorder" + e);
        }
    }

    /**
     * Needs pcmPath from startRecord. The PCM byte count is divided by 32000 bytes per second and
     * rounded up to whole seconds: 48000 bytes gives 1.5, which becomes 2.
     */
    public long getRecordDuration() {
        long duration = 0;

        File pcmFile = new File(pcmPath);
        try {
            long size = getFileSize(pcmFile);
            double result = size * 1.0 / 32000;
            duration = (long) Math.ceil(result);
        } catch (Exception e) {
            KLog.e(e.getMessage());
            e.printStackTrace();
        }

        return duration;
    }

    /**
     * Returns 0 for a null or missing file. Otherwise it uses available() on a fresh stream, which
     * for a local file is the bytes left to read, that is its length.
     */
    public static long getFileSize(File f) throws Exception {
        if (f == null) {
            return 0;
        }
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }

    /**
     * Adds onStart and onStop to the completion events. Its methods are called on the main thread,
     * and only while it is the current callback.
     */
    public interface PlaybackCallback extends AudioUtil.PlaybackListener {
        void onStart();

        void onStop();
    }

    /**
     * The instance set with setPlayListener gets onComplete and onError for every playback, assets
     * included. It is never cleared by playback.
     */
    public interface PlaybackListener {
        void onComplete();

        void onError();
    }

    /**
     * Receives exceptions from playMedia setup on the main thread.
     */
    public interface ErrorListener {
        void onException(Exception e);
    }
}
