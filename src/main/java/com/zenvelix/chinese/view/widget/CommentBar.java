/*
 * A chat-style input bar that lets the user send either typed text or a held-to-record voice clip.
 * A record-mode toggle swaps between the text field and the record panel. Pressing the wave image
 * starts a recording through the shared AudioUtil and streams each audio frame into a
 * HumanVoiceDetector. Releasing it checks the hold time and the detector result before the speak
 * layout with the clip length is shown. The send button passes the text, plus the recorded MP3
 * path only while that speak layout is visible, to the registered SendListener.
 */
package com.zenvelix.chinese.view.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.spectrum.HumanVoiceDetector;
import com.zenvelix.chinese.util.speex.AudioRecorder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.support.toast.ToastCompat;

import java.util.concurrent.TimeUnit;

/**
 * 提问框
 */

public class CommentBar extends LinearLayout implements View.OnClickListener {

    private EditText contentEditText;
    private ImageView recordTypeIv;
    private Context context;
    private View beforeLayout;
    private View speakLayout;
    private View deleteButton;
    private View playButton;
    private TextView speakTimeText;
    private ImageView sendImage;
    private WaveImageView recordWaveImage;
    private AudioUtil audioUtil;
    private HumanVoiceDetector voiceDetector;

    /**
     * Current mode, 0 for text and 1 for recording, as used by setInputType and the toggle button.
     */
    private int inputType = 0;
    /**
     * Pending 20-second warning timer for the current press, disposed on release so it cannot fire
     * after the finger lifts.
     */
    private Disposable timerDisposable;
    /**
     * Time in milliseconds of the most recent press on the record image; only ACTION_DOWN updates
     * it, and both the 500 ms restart gate and the 1000 ms minimum hold are measured from it.
     */
    private long lastClickTime;
    private Toast toast;

    public CommentBar(Context context) {
        this(context, null);
    }

    public CommentBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.bar_comment, this, true);
        contentEditText = (EditText) view.findViewById(R.id.content_et);
        contentEditText.setOnClickListener(this);

        recordTypeIv = (ImageView) view.findViewById(R.id.type_record_iv);
        recordTypeIv.setOnClickListener(this);

        beforeLayout = view.findViewById(R.id.before_ll);
        deleteButton = view.findViewById(R.id.ib_delete);
        deleteButton.setOnClickListener(this);

        speakLayout = view.findViewById(R.id.rl_speak);
        playButton = view.findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        speakTimeText = (TextView) view.findViewById(R.id.tv_speak_time);

        sendImage = (ImageView) view.findViewById(R.id.send_iv);
        sendImage.setOnClickListener(this);

        initRecordTouch(view);

        // The detector is built from the first activity in the application's activity stack, not
        // from this view's own context.
        voiceDetector = new HumanVoiceDetector((Activity) PandaApplication.getActivityStack()
                .get(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_record_iv:
                // Flips between modes: a tap in text mode opens the record panel, and a tap in
                // record mode returns to the keyboard.
                if (inputType == 0) {
                    setInputType(1);
                } else {
                    setInputType(0);
                }
                break;
            case R.id.ib_delete:
                hideSpeakLayout();
                break;
            case R.id.btn_play:
                audioUtil.replayLast();
                break;
            case R.id.content_et:
                // Tapping the text field hides the record panel and restores the record icon, but
                // leaves inputType unchanged.
                beforeLayout.setVisibility(GONE);
                recordTypeIv.setImageResource(R.drawable.qa_tab_record_defalt);
                break;
            case R.id.send_iv:
                if (sendListener != null) {
                    // A clip is attached only while the speak layout is shown; once it has been
                    // hidden with the delete button, the record argument is an empty string even
                    // if a recording exists.
                    if (speakLayout.getVisibility() == GONE) {
                        sendListener.onSend(contentEditText.getText().toString(), "");
                    } else {
                        sendListener.onSend(contentEditText.getText().toString(), audioUtil.getMp3Path() == null
                                ? "" : audioUtil.getMp3Path());
                    }
                }
                break;
        }
    }

    /**
     * An overload taking a SendListener, so it only stores the send callback and does not replace
     * the View click listener.
     */
    public void setOnClickListener(SendListener listener) {
        sendListener = listener;
    }

    /**
     * 设置输入类型
     *
     * @param type 类型, 0为文字, 1为录音
     */
    public void setInputType(int type) {
        inputType = type;
        if (inputType == 1) {
            beforeLayout.setVisibility(VISIBLE);
            recordTypeIv.setImageResource(R.drawable.qa_tab_keyboard);
        } else {
            beforeLayout.setVisibility(GONE);
            recordTypeIv.setImageResource(R.drawable.qa_tab_record_defalt);
            // toggleSoftInput flips the keyboard's current state rather than forcing it open, so
            // this relies on the keyboard being hidden while in record mode.
            toggleKeyboard();
            contentEditText.requestFocus();
            // Simulates a tap on the text field, which runs the content_et branch of onClick and
            // repeats the hide-and-icon reset.
            contentEditText.callOnClick();
        }
    }

    /**
     * 隐藏录音布局
     */
    public void hideSpeakLayout() {
        speakLayout.setVisibility(GONE);
    }

    private void initRecordTouch(View view) {
        recordWaveImage = (WaveImageView) view.findViewById(R.id.record_iv);
        audioUtil = AudioUtil.getInstance();
        recordWaveImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        recordWaveImage.setStatus(WaveImageView.WaveState.WAVING);
                        // 开始录音
                        if (com.blankj.utilcode.util.TimeUtils.getNowMills() - lastClickTime > 500) {
                            lastClickTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                            audioUtil.startRecord("qa_how_do_you_say", new AudioRecorder.RecorderListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFrame(short[] samples, int length) {
                                    voiceDetector.feedAudio(samples, length);
                                }

                                @Override
                                public void onStop() {
                                }
                            });
                            // After 20 s of holding, the timer only shows a warning toast; the
                            // recording stops only when the release handler calls stopRecord.
                            timerDisposable = Observable.timer(20, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            showToast("Recording cant over 20 seconds!");
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                        }
                                    });
                        } else {
                            showToast("Hold to talk, the recording time is too short.");
                        }
                        // Set again even when the 500 ms gate rejected the press, so rapid
                        // repeated taps keep pushing the next allowed start forward.
                        lastClickTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                        voiceDetector.start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (timerDisposable != null && !timerDisposable.isDisposed()) {
                            timerDisposable.dispose();
                        }
                        // Hold time is measured from the last press, for example down at t=0 and
                        // up at t=800 ms gives 800, which is not over 1000, so the too-short
                        // branch stops the recording without showing it.
                        if (com.blankj.utilcode.util.TimeUtils.getNowMills() - lastClickTime > 1000) {
                            // A clip is kept for sending only if the detector reports human voice
                            // over the fed frames; otherwise the recording is still stopped but
                            // the speak layout stays hidden.
                            if (voiceDetector.finishDetection()) {
                                audioUtil.stopRecord();
                                speakLayout.setVisibility(VISIBLE);
                                speakTimeText.setText(audioUtil.getRecordDuration() + "''");
                            } else {
                                audioUtil.stopRecord();
                                showToast("Not through human voice detection");
                            }
                        } else {
                            audioUtil.stopRecord();
                            showToast("Too short! Can not hear slow a little!");
                        }
                        recordWaveImage.setStatus(WaveImageView.WaveState.NORMAL);
                        break;
                    default:
                        break;
                }
                // Returning true for every action keeps this view receiving the later MOVE, UP and
                // CANCEL events of the same gesture.
                return true;// 消费触摸事件
            }
        });

    }

    public void showToast(String msg) {
        // One Toast is created lazily from the application context and then reused, so a new
        // message replaces the text shown instead of stacking a queue of toasts.
        if (toast == null) {
            toast = ToastCompat.makeText(PandaApplication.getInstance(), msg,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * 切换软键盘的显示状态
     */
    public void toggleKeyboard() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public interface SendListener {
        void onSend(String content, String record);
    }

    private SendListener sendListener;

}
