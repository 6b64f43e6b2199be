/*
 * Shows a page with a play button whose icon runs a frame animation and three tappable labels for
 * initials, finals and tones. Each label tap swaps in a pair of HTML tip strings shown below. The
 * animation starts on tap and is stopped from callbacks registered on the shared TtsSpeaker and
 * AudioUtil instances. Those callbacks post the stop through a Handler rather than touching the
 * drawable on the calling thread. onPause halts the animation and cancels speech. onDestroyView
 * detaches both callbacks and drops queued posts so none run after the view is gone.
 */
package com.zenvelix.chinese.view.page.pinyin;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.tts.client.SpeechError;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.view.page.BaseFragment;

public class FirstFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG="SymbolActivity";
    private TextView topTv,bottom1Tv,bottom2Tv;
    private ImageView playIcon;
    private TextView initialTv;
    private TextView finalTv;
    private TextView toneTv;
    /**
     * Shared instances from getInstance. The callbacks set on them in initViews are cleared again
     * in onDestroyView.
     */
    private TtsSpeaker speechPlayer;
    private AudioUtil audioPlayer;
    private RelativeLayout midLayout;
    private AnimationDrawable soundAnimation;
    // 主线程的handler
    final Handler handler=new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pinyintool_first,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        speechPlayer=TtsSpeaker.getInstance();
        audioPlayer=AudioUtil.getInstance();
        initViews(view);
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     *  初始化控件
     */
    private void initViews(View rootView) {
        // 初始化中间的按钮和中间的图片
        midLayout=(RelativeLayout)rootView.findViewById(R.id.mid_rl);
        playIcon=(ImageView)rootView.findViewById(R.id.play_iv);
        initialTv=(TextView)rootView.findViewById(R.id.initial_tv);
        finalTv=(TextView)rootView.findViewById(R.id.final_tv);
        toneTv=(TextView)rootView.findViewById(R.id.tone_tv);
        // The AnimationDrawable is taken from the background set just before it, so these two
        // lines must stay in this order. The cast only succeeds if sound_anim inflates to an
        // animation drawable.
        playIcon.setBackgroundResource(R.drawable.sound_anim);
        soundAnimation= (AnimationDrawable) playIcon.getBackground();

        playIcon.setOnClickListener(this);
        initialTv.setOnClickListener(this);
        finalTv.setOnClickListener(this);
        toneTv.setOnClickListener(this);
        // 初始化Tips
        topTv=(TextView)rootView.findViewById(R.id.top_tv);
        bottom1Tv=(TextView)rootView.findViewById(R.id.bottom1_tv);
        bottom2Tv=(TextView)rootView.findViewById(R.id.bottom2_tv);
        // 播放完毕动画停止
        speechPlayer.setCallback(new TtsSpeaker.TtsCallback() {
            @Override
            public void onFinish() {
                if(soundAnimation.isRunning()){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                soundAnimation.selectDrawable(0);
                                soundAnimation.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String s, SpeechError speechError) {
                if(soundAnimation.isRunning()){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                soundAnimation.selectDrawable(0);
                                soundAnimation.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        // The label taps in onClick also play through AudioUtil.getInstance(). Their completion
        // changes nothing unless the play animation happens to be running.
        audioPlayer.setPlayListener(new AudioUtil.PlaybackListener() {
            @Override
            public void onComplete() {
                if(soundAnimation.isRunning()){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                soundAnimation.selectDrawable(0);
                                soundAnimation.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {
                if(soundAnimation.isRunning()){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                soundAnimation.selectDrawable(0);
                                soundAnimation.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    // fragment中的数据初始化
    protected void loadData() {
        showTopTip();
    }
    private void showTopTip(){
        // 显示上方Tips
        String topTipStr=getStringSafe(R.string.synboltip);
        topTv.setText(Html.fromHtml(topTipStr));
        // The initials tip pair is shown by default until another label is tapped.
        showTips(R.string.synbol_initials_tip1,R.string.synbol_initials_tip2);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.play_iv:
                // A running animation is rewound and stopped first, so the restart below begins
                // again from frame 0.
                if(soundAnimation!=null&&soundAnimation.isRunning()){
                    soundAnimation.selectDrawable(0);
                    soundAnimation.stop();
                }
                // The animation starts at once. The AudioUtil listener above stops it when
                // ba.mp3 finishes or fails.
                soundAnimation.start();
                audioPlayer.playAsset(PandaApplication.getInstance(),"ok/ba.mp3");
                break;
            case R.id.initial_tv:
                AudioUtil.getInstance().playAsset(PandaApplication.getInstance(),"ok/b.mp3");
                // 切换Tips
                showTips(R.string.synbol_initials_tip1,R.string.synbol_initials_tip2);
                break;
            case R.id.final_tv:
                AudioUtil.getInstance().playAsset(PandaApplication.getInstance(),"ok/a.mp3");
                // 切换Tips
                showTips(R.string.synbol_finals_tip1,R.string.synbol_finals_tip2);
                break;
            // Tones have no sample sound on this page; only the tip pair changes.
            case R.id.tone_tv:
                // 切换Tips
                showTips(R.string.synbol_tones_tip1,R.string.synbol_tones_tip2);
                break;
        }
    }

    /**
     * 显示Tips文字
     */
    public void showTips(@StringRes int tips1resId,@StringRes int tips2resId){
        // Both strings are parsed as HTML, so the string resources can carry inline markup.
        String bottom1TvString=getResources().getString(tips1resId);
        String bottom2TvString=getResources().getString(tips2resId);
        bottom1Tv.setText(Html.fromHtml(bottom1TvString));
        bottom2Tv.setText(Html.fromHtml(bottom2TvString));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike the playback callbacks, this stop does not rewind the drawable to frame 0.
        if(soundAnimation.isRunning()){
            soundAnimation.stop();
        }
        speechPlayer.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listeners and removing queued runnables keeps posted tasks from touching
        // soundAnimation after the view is destroyed. onViewCreated registers both listeners again
        // if the view is recreated.
        speechPlayer.setCallback(null);
        audioPlayer.setPlayListener(null);
        handler.removeCallbacksAndMessages(null);
    }
}
