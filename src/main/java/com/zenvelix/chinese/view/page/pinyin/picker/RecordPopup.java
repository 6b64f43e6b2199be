/*
 * Shows a full-screen popup with up to three tappable texts that play audio, a press-and-hold
 * button that records the learner's voice, and a button that replays that recording. A RecordState
 * value in state decides whether recording, playback or nothing is running. switchState changes it
 * and stops whatever is running before it starts the next activity, and the player's listener
 * resets it to NORMAL. playingPosition tags the source that is playing, so tapping the same source
 * again stops it. Recording is capped by a 20-second RxJava timer, and lastRecordTime and
 * lastTouchTime throttle presses. After constructing the popup, call showWithTexts or
 * showWithPlayUrl to fill it and show it.
 */
package com.zenvelix.chinese.view.page.pinyin.picker;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.listener.VisibilityListener;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.util.PermissionUtil;
import com.zenvelix.chinese.util.SoftListenerProxy;
import com.zenvelix.chinese.util.spectrum.HumanVoiceDetector;
import com.zenvelix.chinese.util.speex.AudioRecorder;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.widget.WaveImageView;

import java.util.concurrent.TimeUnit;

public class RecordPopup {
    private Activity activity;
    private View anchorView;
    private PopupWindow popupWindow;

    private AudioUtil recorder;
    private WaveImageView waveView;
    private HumanVoiceDetector voiceDetector;
    private AudioRecorder.RecorderListener recordListener;
    /**
     * Stamped on each accepted press and at each recording end. It is used to refuse presses that
     * come within 1000 of it and to measure how long the button was held.
     */
    private long lastRecordTime;
    /**
     * Set only when a recording ends, whether by release, timeout or timer error. A press within
     * 1500 of it is swallowed.
     */
    private long lastTouchTime;
    private String recordPath;
    /**
     * Set on every ACTION_DOWN, so the matching ACTION_UP knows whether its press was swallowed.
     */
    private boolean filterTouchEvent = false;

    // State
    private int playingPosition;
    /**
     * Starts as NORMAL in both constructors.
     */
    private RecordState state;
    private Callback callback;
    private ImageView playRecordView;
    /**
     * Besides being displayed, mainText is passed as the first argument of startRecord.
     */
    private String mainText;
    private String bellowText;
    private String headText;
    private TextView headTextView;
    private TextView mainTextView;
    private TextView bellowTextView;
    /**
     * Assigned only by the first constructor.
     */
    ImageView playAudioView;


    public RecordPopup(Activity activity, View anchorView) {
        this.activity = activity;
        this.state = RecordState.NORMAL;
        this.anchorView = anchorView;
        // This layout has a separate play-audio button. The toneMode constructor leaves
        // playAudioView null, so showWithPlayUrl needs a popup built with this constructor.
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.popwindow_pinyin, null);
        headTextView = (TextView) contentView.findViewById(R.id.text_head_tv);
        mainTextView = (TextView) contentView.findViewById(R.id.text_main_tv);
        bellowTextView = (TextView) contentView.findViewById(R.id.text_bellow_tv);
        playAudioView = (ImageView) contentView.findViewById(R.id.play_audio_iv);
        TextView recordHint = (TextView) contentView.findViewById(R.id.record_hint_tv);
        recordHint.setText(LocaleUtil.getLocalizedString(R.string.record_too_short));
        setupViews(contentView);
    }

    /**
     * The value of toneMode is never read; passing any Boolean selects the tone layout, whose
     * left, medium and right texts fill the head, main and bellow fields.
     */
    public RecordPopup(Activity activity, View anchorView, Boolean toneMode) {
        this.activity = activity;
        this.state = RecordState.NORMAL;
        this.anchorView = anchorView;
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.popwindow_pinyin_tone, null);
        headTextView = (TextView) contentView.findViewById(R.id.text_left_tv);
        mainTextView = (TextView) contentView.findViewById(R.id.text_medium_tv);
        bellowTextView = (TextView) contentView.findViewById(R.id.text_right_tv);
        TextView recordHint = (TextView) contentView.findViewById(R.id.record_hint_tv);
        recordHint.setText(LocaleUtil.getLocalizedString(R.string.record_too_short));
        setupViews(contentView);
    }

    void setupViews(View contentView) {
        // The detector is built with the first activity on the application's activity stack, not
        // with the activity passed to the constructor.
        voiceDetector = new HumanVoiceDetector(PandaApplication.getActivityStack().get(0));
        recorder = AudioUtil.getInstance();

        // Both callbacks put state back to NORMAL. After the player reports either event, the next
        // tap on a source starts playback instead of stopping it.
        recorder.setPlayListener(new SoftListenerProxy(new VisibilityListener() {
            @Override
            public void onShow() {
                state = RecordState.NORMAL;
            }

            @Override
            public void onHide() {
                state = RecordState.NORMAL;
            }
        }));

        // A tap on the background dismisses the popup, and the dismiss listener then restores the
        // window alpha.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        playRecordView = (ImageView) contentView.findViewById(R.id.play_record_iv);
        playRecordView.setOnClickListener(new View.OnClickListener() {
            // Fixed source id 2 for the learner's own recording, compared against playingPosition.
            int position = 2;

            @Override
            public void onClick(View v) {
                if (state == RecordState.PLAYING && playingPosition == position) {
                    switchState(RecordState.NORMAL);
                } else {
                    // The path is read fresh on every tap, so the latest recording is played.
                    // While there is no recording, a null or empty path leaves state unchanged.
                    recordPath = recorder.getMp3Path();
                    if (recordPath != null && !"".equals(recordPath)) {
                        switchState(RecordState.PLAYING);
                        playingPosition = position;
                    }
                }
            }
        });

        waveView = (WaveImageView) contentView.findViewById(R.id.recording_iv);
        recordListener = new AudioRecorder.RecorderListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFrame(short[] buffer, int readSize) {
                Log.i("test123", "onRecoded 1");
                KLog.v("onRecoded", buffer.length, readSize);
                // Each captured buffer is handed to the voice detector together with the count of
                // valid samples in it.
                voiceDetector.feedAudio(buffer, readSize);
            }

            @Override
            public void onStop() {

            }
        };

        waveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.recording_iv) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            KLog.d("ACTION_DOWN time:" + (com.blankj.utilcode.util.TimeUtils.getNowMills() - lastTouchTime) + ";mFilterTouchEvent:" + filterTouchEvent);
                            // Ignore presses that follow the previous recording too closely
                            if (com.blankj.utilcode.util.TimeUtils.getNowMills() - lastTouchTime < 1500) {
                                // If a recording ended at t, a press at t + 1200 is swallowed
                                // (1200 < 1500) and its ACTION_UP returns early too. A press at t
                                // + 1600 passes this check.
                                filterTouchEvent = true;
                                return true;
                            }
                            filterTouchEvent = false;
                            KLog.d("ACTION_DOWN");
                            // The replay button stays hidden until a recording ends, either by
                            // timeout or after being held for more than 1000.
                            playRecordView.setVisibility(View.GONE);
                            KLog.d("ACTION_DOWN lasttime:" + (com.blankj.utilcode.util.TimeUtils.getNowMills() - lastRecordTime));
                            // A recording starts only if more than 1000, in the units of TimeUtils.getNowMills(),
                            // has passed since lastRecordTime. lastRecordTime is reset after both
                            // branches, so rapid repeated presses keep being refused.
                            if (com.blankj.utilcode.util.TimeUtils.getNowMills() - lastRecordTime > 1000) {
                                lastRecordTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                switchState(RecordState.RECORDING);
                                // Cancels any earlier timer so that at most one automatic stop is
                                // pending.
                                disposeTimer();
                                // Stop the recording automatically once it reaches 20 seconds
                                timerSubscription = io.reactivex.Observable.timer(20L, TimeUnit.SECONDS)
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(new io.reactivex.functions.Consumer() {
                                                       @Override
                                                       public void accept(Object o) throws Exception {
                                                           // The timer emits a Long, which is cast here and
                                                           // passed on.
                                                           onTimeout((Long) o);
                                                       }

                                                       public void onTimeout(Long aLong) throws Exception {
                                                           // observeOn puts this on the main thread, so the
                                                           // views can be updated directly. Both timestamps are
                                                           // stamped at the end, so a press within 1500 of the
                                                           // timeout is swallowed.
                                                           voiceDetector.stop();
                                                           recorder.stopRecord();
                                                           // state is still RECORDING at this point, so
                                                           // switchState also stops the recorder and refreshes
                                                           // recordPath.
                                                           switchState(RecordState.NORMAL);
                                                           waveView.setStatus(WaveImageView.WaveState.NORMAL);
                                                           playRecordView.setVisibility(View.VISIBLE);
                                                           com.blankj.utilcode.util.ToastUtils.showShort(LocaleUtil.getLocalizedString(R.string.record_max_length_limit));
                                                           lastRecordTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                                           lastTouchTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                                       }
                                                   }
                                        , new io.reactivex.functions.Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                onError((Throwable) o);
                                            }

                                            public void onError(Throwable e) {
                                                // On a timer error the recording is stopped and
                                                // state is reset, but the wave view and the replay
                                                // button are left as they are.
                                                e.printStackTrace();
                                                recorder.stopRecord();
                                                switchState(RecordState.NORMAL);
                                                lastRecordTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                                lastTouchTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                            }

                                        });

                            } else {
                                // The press came within 1000 of lastRecordTime, so nothing is
                                // recorded and only this hint is shown.
                                com.blankj.utilcode.util.ToastUtils.showShort(LocaleUtil.getLocalizedString(R.string.record_click_to_quickly));
                            }
                            // ACTION_UP measures the hold time from this stamp.
                            lastRecordTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                            break;
                        case MotionEvent.ACTION_UP:
                            KLog.d("ACTION_UP time:" + (com.blankj.utilcode.util.TimeUtils.getNowMills() - lastRecordTime) + ";mFilterTouchEvent:" + filterTouchEvent);
                            // The timer is disposed before the filter check, so any release before
                            // 20 seconds cancels the automatic stop.
                            disposeTimer();
                            if (filterTouchEvent)
                                return true;
                            if (recorder.isRecording()) {
                                voiceDetector.stop();
                                recorder.stopRecord();
                                switchState(RecordState.NORMAL);
                                waveView.setStatus(WaveImageView.WaveState.NORMAL);
                                // Measures the hold time from the press. A press held from 0 to
                                // 2500 shows the replay button; one released at 800 shows the
                                // too-short message instead, and that path casts the activity to
                                // BaseActivity.
                                if (com.blankj.utilcode.util.TimeUtils.getNowMills() - lastRecordTime > 1000) {
                                    playRecordView.setVisibility(View.VISIBLE);
                                } else if (activity != null) {
                                    ((BaseActivity) activity).showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_too_short));
                                }
                                lastRecordTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                lastTouchTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                            }
                            break;
                    }
                }
                // Every event is consumed, so waveView keeps receiving the rest of the gesture and
                // its click handling never runs.
                return true;
            }
        });

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

        popupWindow.setAnimationStyle(R.style.PopupWindowFade);
    }

    public RecordPopup setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public void show() {
        // Shown at the bottom of the anchor's window, raised by the navigation bar height, while
        // the activity is dimmed to half alpha until dismissal.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, DensityUtil.getNavigationBarHeight(activity));
        setWindowAlpha(0.5f);
    }

    /**
     * Each transition first stops what the current state is running. Whenever a recording is
     * stopped here, recordPath is refreshed from the recorder.
     */
    private void switchState(RecordState state) {
        switch (state) {
            case NORMAL:
                if (this.state == RecordState.RECORDING) {
                    recorder.stopRecord();
                    recordPath = recorder.getMp3Path();
                } else if (this.state == RecordState.PLAYING) {
                    recorder.stopPlayback();
                }
                this.state = RecordState.NORMAL;
                break;
            case PLAYING:
                if (this.state == RecordState.RECORDING) {
                    recorder.stopRecord();
                    recordPath = recorder.getMp3Path();
                }
                // The learner's own recording, or any path while PandaApplication.initialized is
                // false, goes to play. Other paths, such as the URLs bound to the texts, go to
                // playAsset with the application instance. Tapping the replay button sets
                // recordPath to getMp3Path(), so that path uses play.
                if (recordPath != null
                        && (recordPath.equals(recorder.getMp3Path()) || !PandaApplication.initialized)) {
                    recorder.play(recordPath);
                    this.state = RecordState.PLAYING;
                } else {
                    recorder.playAsset(PandaApplication.getInstance(), recordPath);
                    this.state = RecordState.PLAYING;
                }
                break;
            case RECORDING:
                if (this.state == RecordState.PLAYING) {
                    recorder.stopPlayback();
                }
                // A RECORDING request while already recording is ignored. Without record
                // permission, state is not set to RECORDING and only the hint is passed to ToastUtils.showShort.
                if (this.state != RecordState.RECORDING) {
                    if (PermissionUtil.checkRecordAudioPermission(activity)) {
                        this.state = RecordState.RECORDING;
                        // If showWithTexts has not set mainText, the concatenation passes the
                        // string "null".
                        recorder.startRecord("" + mainText, recordListener);
                        voiceDetector.start();
                        waveView.setStatus(WaveImageView.WaveState.WAVING);
                    } else {
                        com.blankj.utilcode.util.ToastUtils.showShort(LocaleUtil.getLocalizedString(R.string.permission_no_record_hint));
                    }
                }
                break;
        }
    }

    /**
     * Declares no methods; setCallback only stores the instance.
     */
    public interface Callback {

    }

    public void showWithPlayUrl(String head, String main, String bellow, String url) {
        // Null texts are shown as empty strings here, unlike in showWithTexts.
        headTextView.setText(head == null ? "" : head);
        mainTextView.setText(main == null ? "" : main);
        bellowTextView.setText(bellow == null ? "" : bellow);
        // The URL is bound to source id 1, so a second tap on this button while it is playing
        // stops it.
        playAudioView.setOnClickListener(new PlayClickListener(1, url));
        show();
        // Hidden after show, so no replay is offered until a recording ends.
        if (playRecordView != null) {
            playRecordView.setVisibility(View.GONE);
        }

    }

    public void showWithTexts(String head, String main, String bellow, String headUrl, String mainUrl, String bellowUrl) {
        // The concatenation turns a null argument into the text "null".
        headText = head + "";
        mainText = main + "";
        bellowText = bellow + "";
        headTextView.setText(headText);
        mainTextView.setText(mainText);
        bellowTextView.setText(bellowText);
        // Each text gets its own source id, so tapping a different text while one is playing
        // switches playback to it.
        headTextView.setOnClickListener(new PlayClickListener(3, headUrl));
        mainTextView.setOnClickListener(new PlayClickListener(4, mainUrl));
        bellowTextView.setOnClickListener(new PlayClickListener(5, bellowUrl));
        show();
    }

    public boolean dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Returns true whether or not a window existed.
        return true;
    }

    enum RecordState {
        NORMAL,
        RECORDING,
        PLAYING,
    }

    class PlayClickListener implements View.OnClickListener {
        String path;
        /**
         * Source id: 1 for the URL button and 3 to 5 for the head, main and bellow texts; 2 is
         * taken by the replay button.
         */
        int position;

        PlayClickListener(int position, String path) {
            this.position = position;
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            // Same toggle as the replay button: a second tap on the source that is playing stops
            // it. Any other tap loads this listener's path and plays it if the path is non-empty.
            if (state == RecordState.PLAYING && playingPosition == position) {
                switchState(RecordState.NORMAL);
            } else {
                recordPath = path;
                if (recordPath != null && !"".equals(recordPath)) {
                    switchState(RecordState.PLAYING);
                    playingPosition = position;
                }
            }
        }
    }

    /**
     * Holds the pending 20-second stop timer, or null after disposeTimer cancels it.
     */
    private io.reactivex.disposables.Disposable timerSubscription;

    /**
     * Only a live subscription is disposed and cleared.
     */
    public void disposeTimer() {
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
    }
}
