/*
 * A play/stop button that plays one audio URL through the shared AudioUtil instance and shows its
 * state with a play/stop icon and a frame animation. togglePlay either stops playback or starts it
 * through playAudio, which hands AudioUtil an error listener and playback callbacks. The stop,
 * complete, error and exception callbacks all end in resetView, which clears the playing flag,
 * restores the play icon and rewinds the animation.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.socks.library.KLog;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.StringUtils;

/**
 * 播放录音按钮
 */

public class PlayAudioWidget extends LinearLayout {
    private ImageView playIcon,audioIcon;
    /**
     * Taken from audioIcon's background in initView; onStart starts it and resetView rewinds it.
     */
    private AnimationDrawable animation;
    /**
     * Decides whether togglePlay stops or starts; playAudio and onStart set it, and only resetView
     * clears it.
     */
    private boolean playing = false;

    private AudioUtil audioPlayer;

    public PlayAudioWidget(Context context) {
        this(context,null);
    }
    public PlayAudioWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        audioPlayer = AudioUtil.getInstance();
        initView(context);

        KLog.e("Create PlayAudioWidget HashCode:"+this.hashCode());
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.widget_play_audio, this, true);
        playIcon = inflate.findViewById(R.id.ask_sound_play_iv);
        audioIcon = inflate.findViewById(R.id.ask_sound_audio_iv);
        audioIcon.setBackgroundResource(R.drawable.play_audio_anim);
        // The cast works only because the line above has just set the animation drawable as the
        // background.
        animation = (AnimationDrawable) audioIcon.getBackground();

    }

    private void playAudio(String url){
        playing = true;

        if (url==null) {
            playIcon.setImageResource(R.drawable.qa_play);
            audioPlayer.stopPlayback();
            return;
        }

        // The icon switches to stop only when AudioUtil calls onStart, not when the request is
        // made.
        audioPlayer.playMedia(url, false, new AudioUtil.ErrorListener() {
            @Override
            public void onException(Exception e) {
                resetState();

            }
        }, new AudioUtil.PlaybackCallback() {
            @Override
            public void onStart() {
                if (animation != null) animation.start();
                playIcon.setImageResource(R.drawable.qa_stop);
                playing = true;
            }

            @Override
            public void onStop() {
                resetState();
            }

            @Override
            public void onComplete() {
                resetState();
            }
            @Override
            public void onError() {
                resetState();
            }
        });
    }

    public void stopPlayback(){
        resetView();
        audioPlayer.stopPlayback();
    }

    public void resetState() {
        resetView();
    }

    public void resetView(){
        playing = false;
        playIcon.setImageResource(R.drawable.qa_play);
        playIcon.hashCode();
        KLog.e("PlayAudioWidget HashCode :"+this.hashCode());
        if (animation != null) {
            // Selecting frame 0 before stopping leaves the icon on its first frame, not wherever
            // the animation paused.
            animation.selectDrawable(0);
            animation.stop();
        }
    }

    /**
     *
     * @param url 正在播放时停止当前音频，否则播放url指向的音频（url为空时不处理）
     */
    public void togglePlay(String  url) {
        // While idle, a null or empty url does nothing; while playing, the url is ignored and
        // playback stops.
        if (playing) {
            stopPlayback();
        } else {
            if (!StringUtils.isEmpty(url))
            playAudio(url);

        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stopping only when this widget is playing means detaching an idle widget leaves another
        // widget's audio alone on the shared player.
        if (playing) {
            stopPlayback();
            // audioPlayer comes from getInstance() rather than being owned by this view, so the
            // callback is cleared only while it is this widget's, to keep it from reaching a
            // detached widget; another widget's playback keeps its own.
            audioPlayer.setPlayCallback(null);
        }
        super.onDetachedFromWindow();
    }


}
