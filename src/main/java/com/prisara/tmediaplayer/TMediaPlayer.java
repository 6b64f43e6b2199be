/*
 * Wraps one MediaPlayer and records its lifecycle in a MediaPlayerState field, so that stop() is
 * sent only from states the wrapper has itself reached. startPlaying moves the state from
 * PREPARING through PREPARED to PLAYING. The completion and error callbacks set COMPLETE and
 * ERROR. stopPlaying and releasePlayer record whether their calls succeeded or failed. A data
 * source must be set before startPlaying, because MediaPlayer needs one before prepare.
 */
package com.prisara.tmediaplayer;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * MediaPlayer that keeps its MediaPlayerState, so stop and release are only sent in states where
 * MediaPlayer accepts them. startPlaying prepares synchronously, so call it off the main thread.
 */
public class TMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    /**
     * volatile, so a thread calling stopPlaying sees the PREPARING value that startPlaying writes
     * outside the lock.
     */
    private volatile MediaPlayerState state = MediaPlayerState.IDLE;

    public void setSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setSource(FileDescriptor fd, long offset, long length) throws IOException {
        player.setDataSource(fd, offset, length);
    }

    public void setStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void setVolumeLevel(float left, float right) {
        player.setVolume(left, right);
    }

    /**
     * Both methods need API 23. The annotation only flags callers for lint; nothing here checks
     * the running version.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public PlaybackParams getParams() {
        return player.getPlaybackParams();
    }

    @RequiresApi(Build.VERSION_CODES.M)
    public void setParams(PlaybackParams params) {
        player.setPlaybackParams(params);
    }

    public void startPlaying() throws IOException {
        // While this state holds, a concurrent stopPlaying leaves the player alone, because
        // PREPARING is not one of the states it acts on.
        state = MediaPlayerState.PREPARING;
        // prepare runs outside the monitor, so stopPlaying, releasePlayer and the listener
        // wrappers are not blocked for as long as preparation takes.
        player.prepare();
        // Holding the monitor from PREPARED to PLAYING means stopPlaying runs either wholly before
        // this block or after PLAYING is set, never between start() and the state write.
        synchronized (this) {
            state = MediaPlayerState.PREPARED;
            player.start();
            state = MediaPlayerState.PLAYING;
        }
    }

    public synchronized void stopPlaying() {
        // stop() is sent only from these four states. Any other state, such as IDLE or PREPARING,
        // leaves the player and the state unchanged.
        if (state == MediaPlayerState.PLAYING || state == MediaPlayerState.PAUSED
                || state == MediaPlayerState.PREPARED || state == MediaPlayerState.COMPLETE) {
            try {
                player.stop();
                state = MediaPlayerState.STOPPED;
            } catch (IllegalStateException e) {
                state = MediaPlayerState.STOP_FAILED;
            }
        }
    }

    public synchronized void releasePlayer() {
        try {
            // release is called from any state. Any RuntimeException is recorded as
            // RELEASED_FAILED instead of propagating. The player field is final, so after release
            // this wrapper cannot play again.
            player.release();
            state = MediaPlayerState.RELEASED;
        } catch (RuntimeException e) {
            state = MediaPlayerState.RELEASED_FAILED;
        }
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The state is set before the caller's listener runs, so a stopPlaying call from
                // inside that listener sees COMPLETE and sends stop().
                synchronized (TMediaPlayer.this) {
                    state = MediaPlayerState.COMPLETE;
                }
                listener.onCompletion(mp);
            }
        });
    }

    public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // ERROR is set before the caller's listener runs. The listener's return value goes
                // back to MediaPlayer, and returning false makes MediaPlayer also call the
                // completion listener, which then sets COMPLETE.
                synchronized (TMediaPlayer.this) {
                    state = MediaPlayerState.ERROR;
                }
                return listener.onError(mp, what, extra);
            }
        });
    }

    /**
     * Passed straight to the player; buffering updates do not change the recorded state.
     */
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener);
    }
}
