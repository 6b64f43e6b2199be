/*
 * Runs one read-aloud exercise: it plays the sentence's reference audio, records the learner while
 * a button is held, and shows the mark returned for the recording. onCreate splits the arguments
 * into characters and pinyin syllables; onViewCreated wires the widgets, the hold-to-record touch
 * handler and the recorder listener, then starts playback. On a long enough release the recording
 * stops and onRecordFinished hands the audio file to ReadPracticePresenterImpl, whose reply
 * arrives through showScore. The state field, the awaitingScore and recordingActive flags and the
 * timestamps are shared by these callbacks to gate presses and decide whether a stopped recording
 * is submitted.
 */
package com.zenvelix.chinese.view.page.practice.read;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.listener.VisibilityListener;
import com.zenvelix.chinese.model.bean.Practicebean;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.LessonUtils;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.util.PermissionUtil;
import com.zenvelix.chinese.util.SoftListenerProxy;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.spectrum.HumanVoiceDetector;
import com.zenvelix.chinese.util.speex.AudioRecorder;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.practice.PracticeFragmentCallbacks;
import com.zenvelix.chinese.view.widget.CChPyTextView;
import com.zenvelix.chinese.view.widget.WaveImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the play, replay and check controls, and as the view that
 * ReadPracticePresenterImpl reports marks to.
 */
public class ReadPracticeFragment extends BaseFragment implements View.OnClickListener, ReadPracticeContract.ReadPracticeView {

    /**
     * Created in onViewCreated; onRecordFinished checks it for null before submitting.
     */
    protected ReadPracticeContract.ReadPracticePresenter presenter;

    private ImageView readImage;

    private CChPyTextView sentenceView;
    private TextView scoreHintView;
    private TextView scoreView;
    private WaveImageView waveView;
    private ImageView listenRecordView;
    private Button checkButton;

    private int itemId;
    private int practiceId;
    private int courseId;
    /**
     * Time of the last accepted release or forced stop; an ACTION_DOWN within 1500 ms of it is
     * swallowed.
     */
    private long releaseTime;
    /**
     * Set on every ACTION_DOWN and accepted release, so at release it measures the hold, and at a
     * press it gives the time since the last press or release.
     */
    private long recordStartTime;
    private Disposable timerDisposable;
    /**
     * pressTime, sendTime, receiveTime and displayTime only feed the interval logs in showScore.
     */
    private long pressTime;
    private long sendTime;
    private long receiveTime;
    private long displayTime;
    /**
     * True from a qualifying release until showScore or a failed onRecordFinished clears it; while
     * set, every touch on the record button is consumed and ignored.
     */
    boolean awaitingScore = false;
    /**
     * Set by a rejected ACTION_DOWN so that the matching ACTION_UP or ACTION_CANCEL is ignored as
     * well.
     */
    private boolean filterTouchEvent = false;
    /**
     * onRecordFinished submits only when this is true; only a qualifying release sets it, and the
     * other stop paths clear it so their audio is discarded.
     */
    private boolean recordingActive = false;

    private Practicebean practiceBean;
    private String[] pinyinList;
    private String[] characterList;
    /**
     * Last received mark, starting at 0; updateStateViews shows Next when it is zero or above and
     * Skip when it is negative.
     */
    private float score;
    private ReadState state;

    private HumanVoiceDetector voiceDetector;
    private AudioUtil audioUtil;


    private AudioRecorder.RecorderListener recordListener;

    /**
     * Stores the arguments under the keys onCreate reads back; only the first element of each
     * array is used there.
     */
    public static ReadPracticeFragment newInstance(String[] pinyins, String[] characters, int itemId, int
            practiceId, int courseId) {
        ReadPracticeFragment fragment = new ReadPracticeFragment();
        Bundle args = new Bundle();
        args.putStringArray("pinyin_list", pinyins);
        args.putStringArray("character_list", characters);
        args.putInt("id", itemId);
        args.putInt("practice_id", practiceId);
        args.putInt("course_id", courseId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps a clone of the bean; it has to be set before onViewCreated, and playAudio and the
     * check button both read it.
     */
    public void setPracticeBean(Practicebean bean) {
        practiceBean = (Practicebean) bean.clone();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        state = ReadState.NORMAL;
        if (getArguments() != null) {
            pinyinList = getArguments().getStringArray("pinyin_list");
            characterList = getArguments().getStringArray("character_list");
            itemId = getArguments().getInt("id");
            practiceId = getArguments().getInt("practice_id");
            courseId = getArguments().getInt("course_id");
        }

        // Example: a first element of "nǐ hǎo" becomes the syllables ["nǐ", "hǎo"]; any further
        // elements are dropped.
        if (pinyinList != null && pinyinList.length > 0) {
            pinyinList = pinyinList[0].split(" ");
        }

        // Splits the first string into one entry per char, so "你好" becomes ["你", "好"], the
        // per-character list passed with the syllables to the sentence view.
        if (characterList != null && characterList.length > 0 && characterList[0] != null && characterList.length > 0) {
            char[] characters = characterList[0].toCharArray();
            characterList = new String[characters.length];
            for (int i = 0, len = characterList.length; i < len; i++) {
                characterList[i] = "" + characters[i];
            }
        }

        score = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_read, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (practiceBean == null) {
            finishActivity();
        }

        ((TextView) view.findViewById(R.id.speak_hint_tv)).setText(LocaleUtil.getLocalizedString(R.string.speak_the_word));

        presenter = new ReadPracticePresenterImpl(this);
        readImage = view.findViewById(R.id.read_iv);
        readImage.setOnClickListener(this);

        voiceDetector = new HumanVoiceDetector(PandaApplication.getActivityStack().get(0));
        sentenceView = view.findViewById(R.id.sentence_list_rv);

        // A failure to lay out the texts is only printed, so the rest of the screen still sets up.
        try {
            sentenceView.setTexts(LessonUtils.toList(characterList), LessonUtils.toList(pinyinList));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((TextView) view.findViewById(R.id.recording_hint_tv)).setText(LocaleUtil.getLocalizedString(R.string.record_too_short));
        waveView = view.findViewById(R.id.recording_iv);

        // Each recorded frame is fed to the voice detector, and onStop hands over to
        // onRecordFinished, which uses recordingActive to decide whether the take is submitted.
        recordListener = new AudioRecorder.RecorderListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFrame(short[] buffer, int length) {
                KLog.i("onRecoded", buffer.length, length);
                voiceDetector.feedAudio(buffer, length);
            }

            @Override
            public void onStop() {
                onRecordFinished();
            }
        };

        // Hold to record: ACTION_DOWN starts a recording with a 20 s limit, and ACTION_UP or
        // ACTION_CANCEL stops it and submits it if held over a second. Returning true consumes
        // every event so this view receives the whole gesture.
        waveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (v.getId()) {
                    case R.id.recording_iv: {
                        KLog.e("Down:" + awaitingScore + " action:" + event.getAction());
                        // While a mark is pending, presses are swallowed and flagged so the
                        // release is ignored too.
                        if (awaitingScore) {
                            filterTouchEvent = true;
                            return true;
                        }
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                // Debounce after a release: with releaseTime at 10000 ms, a press
                                // at 11000 ms (1000 ms later) is swallowed and one at 12000 ms
                                // proceeds.
                                if (TimeUtils.getNowMills() - releaseTime < 1500) {
                                    filterTouchEvent = true;
                                    return true;

                                } else {
                                    filterTouchEvent = false;
                                }
                                // The score views are hidden on every accepted press, even one
                                // that ends in the too-quick message.
                                updateStateViews(ReadState.RECORDING);
                                KLog.e("ACTION_DOWN time:" + (TimeUtils.getNowMills() - recordStartTime) + ";mFilterTouchEvent:" + filterTouchEvent);
                                // recordStartTime was last set at the previous press or release,
                                // so recording needs more than 1000 ms since then.
                                if (TimeUtils.getNowMills() - recordStartTime > 1000) {
                                    recordStartTime = TimeUtils.getNowMills();
                                    // enterState starts the recorder only when the audio
                                    // permission check passes; from READING it first stops
                                    // playback.
                                    enterState(ReadState.RECORDING);
                                    // Any earlier timer is cancelled first so only one limit timer
                                    // is live.
                                    cancelTimer();
                                    // Stop the recording automatically after 20 seconds
                                    timerDisposable = Observable.timer(20, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).
                                            observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                        public void onTimeout(Long step) throws Exception {
                                            // After 20 s the take is stopped and discarded, since
                                            // recordingActive is false, and both timestamps are
                                            // reset so an immediate re-press falls inside the 1500
                                            // ms debounce.
                                            enterState(ReadState.NORMAL);

                                            showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_max_length_limit));
                                            waveView.setStatus(WaveImageView.WaveState.NORMAL);
                                            voiceDetector.stop();
                                            recordingActive = false;
                                            audioUtil.stopRecord();
                                            recordStartTime = TimeUtils.getNowMills();
                                            releaseTime = TimeUtils.getNowMills();
                                        }

                                        @Override
                                        public void accept(Long step) throws Exception {
                                            onTimeout(step);
                                        }
                                    }, new Consumer<Throwable>() {
                                        public void onTimerError(Throwable error) throws Exception {
                                            error.printStackTrace();
                                            enterState(ReadState.NORMAL);
                                            // awaitingScore is only set by a release that already
                                            // stopped the recorder, so in that case just state and
                                            // timestamps are reset.
                                            if (!awaitingScore) {
                                                voiceDetector.stop();
                                                recordingActive = false;
                                                audioUtil.stopRecord();
                                                waveView.setStatus(WaveImageView.WaveState.NORMAL);
                                                showErrorMessage(LocaleUtil.getLocalizedString(R.string.error_record_timer));
                                            }
                                            recordStartTime = TimeUtils.getNowMills();
                                            releaseTime = TimeUtils.getNowMills();
                                        }

                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            onTimerError(throwable);
                                        }
                                    });
                                } else {
                                    // Too-quick press: no recording starts, and an audio_score
                                    // event with flag 3 and an empty score is forwarded.
                                    showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_click_to_quickly));
                                    Bundle bundle = new Bundle();
                                    bundle.putString("flag", "3");
                                    bundle.putString("score", "");
                                    bundle.putString("from", PandaApplication.referer);
                                    bundle.putString("practiceid", "" + practiceId);
                                    bundle.putString("couresid", "" + courseId);
                                    forwardEvent("audio_score", bundle);
                                }
                                // Set on both branches, so a rapid series of presses keeps pushing
                                // the next allowed start back.
                                recordStartTime = TimeUtils.getNowMills();
                                pressTime = TimeUtils.getNowMills();
                                break;
                            }

                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP: {
                                KLog.e("ACTION_UP time:" + (TimeUtils.getNowMills() - recordStartTime) + ";mFilterTouchEvent:" + filterTouchEvent);
                                // The limit timer is cancelled on every release, including ignored
                                // ones.
                                cancelTimer();
                                if (filterTouchEvent) {
                                    return true;
                                }
                                // Nothing to stop if the recorder is not running, as when the
                                // press took the too-quick branch.
                                if (!audioUtil.isRecording()) {
                                    return true;
                                }

                                releaseTime = TimeUtils.getNowMills();
                                // From RECORDING this only sets state to NORMAL.
                                enterState(ReadState.NORMAL);
                                // Hold time runs from the press: down at 5000 ms and up at 6200 ms
                                // gives 1200 ms and is submitted; up at 5800 ms gives 800 ms and
                                // is rejected as too short.
                                if (TimeUtils.getNowMills() - recordStartTime > 1000) {
                                    awaitingScore = true;
                                    waveView.setStatus(WaveImageView.WaveState.ROTATING);
                                    voiceDetector.stop();
                                    // Must be true before stopRecord so that onRecordFinished,
                                    // reached through the listener's onStop, submits this take.
                                    recordingActive = true;
                                    audioUtil.stopRecord();
                                    sendTime = TimeUtils.getNowMills();

                                } else {
                                    // A short take is discarded: recordingActive false makes
                                    // onRecordFinished return at once.
                                    voiceDetector.stop();
                                    recordingActive = false;
                                    audioUtil.stopRecord();

                                    showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_too_short));
                                    waveView.setStatus(WaveImageView.WaveState.NORMAL);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("flag", "3");
                                    bundle.putString("score", "");
                                    bundle.putString("from", PandaApplication.referer);
                                    forwardEvent("audio_score", bundle);
                                }
                                recordStartTime = TimeUtils.getNowMills();
                                break;
                            }
                        }
                    }
                }
                return true;
            }
        });

        scoreHintView = (TextView) view.findViewById(R.id.score_hint_tv);
        scoreHintView.setText(LocaleUtil.getLocalizedString(R.string.scoreHint));
        scoreView = (TextView) view.findViewById(R.id.score_tv);
        listenRecordView = (ImageView) view.findViewById(R.id.listen_record_iv);
        listenRecordView.setOnClickListener(this);

        checkButton = view.findViewById(R.id.check_btn);
        checkButton.setText(LocaleUtil.getLocalizedString(R.string.skip));
        checkButton.setOnClickListener(this);

        audioUtil = AudioUtil.getInstance();
        // Both play callbacks reset state to NORMAL, so after playback a tap on the play image
        // starts it again instead of trying to stop it.
        audioUtil.setPlayListener(new SoftListenerProxy(new VisibilityListener() {
            @Override
            public void onShow() {
                state = ReadState.NORMAL;
            }

            @Override
            public void onHide() {
                state = ReadState.NORMAL;
                KLog.e("Speech sentence error!");
            }
        }));
        // The concatenated characters form the key into the bean's audio path map, so "你" and "好"
        // look up the entry for "你好".
        String audioFileName = "";
        if (characterList != null) {
            for (int i = 0; i < characterList.length; i++) {
                audioFileName += characterList[i];
            }
        }

        // State is READING before playback starts so a tap on the play image stops it.
        state = ReadState.READING;
        playAudio(audioFileName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Cancels the limit timer and stops whatever is active; a recording is discarded by
        // clearing recordingActive before it is stopped.
        cancelTimer();
        switch (state) {
            case READING:
                audioUtil.stopPlayback();
                break;
            case RECORDING:
                recordingActive = false;
                audioUtil.stopRecord();
                voiceDetector.finishDetection();
                break;
        }

        super.onPause();
    }

    @Override
    public void showScore(int score, String scoreText, boolean success) {
        waveView.setStatus(WaveImageView.WaveState.NORMAL);
        receiveTime = TimeUtils.getNowMills();
        awaitingScore = false;
        KLog.e("Set:"+awaitingScore);
        scoreView.setText(scoreText);
        this.score = score;
        this.state = ReadState.NORMAL;
        updateStateViews(ReadState.NORMAL);
        displayTime = TimeUtils.getNowMills();
        // Logs four intervals from the stored timestamps: press to release, release to send, send
        // to receive and receive to display.
        KLog.i("Time **********************一次完成的发送接收********************");
        KLog.i("Time 按下到松开按钮时长: " + (releaseTime - pressTime) + " milliseconds");
        KLog.i("Time 松开按钮到发送时长: " + (sendTime - releaseTime) + " milliseconds");
        KLog.i("Time 发送到接收到的时长: " + (receiveTime - sendTime) + " milliseconds");
        KLog.i("Time 接收到显示完成时长: " + (displayTime - receiveTime) + " milliseconds");

        Bundle bundle = new Bundle();
        // The flag is 2 when the third argument is true, which ReadPracticePresenterImpl passes
        // only from its failure path, and 1 otherwise.
        bundle.putString("flag", success ? "2" : "1");
        bundle.putString("score", "" + score);
        bundle.putString("from", PandaApplication.referer);
        bundle.putString("practiceid", "" + practiceId);
        bundle.putString("couresid", "" + courseId);
        forwardEvent("audio_score", bundle);
    }

    /* View.OnClickListener interface implementation */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read_iv: {
                toggleReading();
                break;
            }
            case R.id.listen_record_iv: {
                audioUtil.replayLast();
                break;
            }
            case R.id.check_btn: {
                // Without a parent implementing PracticeFragmentCallbacks the button does nothing.
                if (!(getParentFragment() instanceof PracticeFragmentCallbacks)) {
                    break;
                }

                ((PracticeFragmentCallbacks) getParentFragment()).onAnswerChecked(true, practiceBean, false);
                // The label still reads Skip when no mark has arrived or the mark was negative;
                // only then is the flag 4 event sent.
                if (checkButton.getText().equals(LocaleUtil.getLocalizedString(R.string.skip))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "4");
                    bundle.putString("score", "");
                    bundle.putString("from", PandaApplication.referer);
                    bundle.putString("practiceid", "" + practiceId);
                    bundle.putString("couresid", "" + courseId);
                    forwardEvent("audio_score", bundle);
                }
            }
            default:
                break;
        }
    }

    /**
     * A tap on the play image stops reference playback while reading and starts it when idle.
     * While recording it stops the recorder and detector, restores the record button's images and
     * plays the reference; recordingActive is still false from enterState, so the stopped take is
     * not submitted.
     */
    protected void toggleReading() {
        switch (state) {
            case READING: {
                state = ReadState.NORMAL;
                audioUtil.stopPlayback();
                break;
            }
            case NORMAL: {
                state = ReadState.READING;
                playAudio("" + StringUtils.join(characterList));

                break;
            }
            case RECORDING: {
                cancelTimer();
                voiceDetector.stop();
                audioUtil.stopRecord();
                waveView.setBackgroundResource(R.drawable.round_orange_ee7534);
                waveView.setImageResource(R.drawable.dictionary_read_recording);
                state = ReadState.READING;
                playAudio("" + StringUtils.join(characterList));
                break;
            }

        }
    }

    /**
     * Only NORMAL to RECORDING and RECORDING to NORMAL change state here. READING has no break and
     * falls into the NORMAL case, so playback stops before recording starts.
     */
    protected void enterState(ReadState operation) {
        switch (state) {
            case READING: {
                audioUtil.stopPlayback();
            }
            case NORMAL: {
                if (operation == ReadState.RECORDING) {
                    if (PermissionUtil.checkRecordAudioPermission(getActivity())) {
                        state = ReadState.RECORDING;
                        recordingActive = false;
                        audioUtil.startRecord("" + itemId, recordListener);
                        voiceDetector.start();
                        waveView.setStatus(WaveImageView.WaveState.WAVING);
                    }
                }
                break;
            }
            case RECORDING: {
                if (operation == ReadState.NORMAL) {
                    state = ReadState.NORMAL;
                    break;
                }
            }

        }
    }

    /**
     * The parameter shadows the state field and only chooses which views to show; it does not
     * change the fragment's state.
     */
    protected void updateStateViews(ReadState state) {
        switch (state) {
            case NORMAL: {

                scoreHintView.setVisibility(View.VISIBLE);
                scoreView.setVisibility(View.VISIBLE);
                listenRecordView.setVisibility(View.VISIBLE);

                // Zero counts as a success, and the Next branch also plays the success sound.
                if(this.score >= 0){
                    checkButton.setBackgroundResource(R.drawable.selector_check_button);
                    checkButton.setText(LocaleUtil.getLocalizedString(R.string.next));
                    checkButton.setTextColor(Color.WHITE);

                    AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), "audio/checksuccess.mp3");
                }else {
                    checkButton.setBackgroundResource(R.color.lightGray);
                    checkButton.setText(LocaleUtil.getLocalizedString(R.string.skip));
                    checkButton.setTextColor(0xffcfcfcf);
                }
                break;
            }

            case RECORDING: {
                scoreHintView.setVisibility(View.GONE);
                scoreView.setVisibility(View.GONE);
                listenRecordView.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Looks up the file path for the character string in the bean's audio map and plays it;
     * nothing plays when the bean or the map is null.
     */
    protected void playAudio(String name) {
        if (practiceBean != null && practiceBean.getAudioPathMap() != null) {
            audioUtil.playWithSpeed(practiceBean.getAudioPathMap().get(name));

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs from the recorder listener's onStop. A submitted take leaves awaitingScore set until
     * showScore arrives; if finishDetection returns false, or the presenter or bean is missing,
     * the pending state is cleared and the too-low message is shown.
     */
    public void onRecordFinished() {
        if (!recordingActive) {
            return;
        }
        if (voiceDetector.finishDetection()) {
            if ((presenter != null) && (practiceBean != null)) {
                presenter.markPracticeAudio(practiceBean.getObjectId(), audioUtil.getSpxPath());
                return;
            }

        }
        waveView.setStatus(WaveImageView.WaveState.NORMAL);
        receiveTime = TimeUtils.getNowMills();
        awaitingScore = false;
        state = ReadState.NORMAL;
        displayTime = TimeUtils.getNowMills();
        showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_sound_too_low));
    }

    /**
     * Disposes a live timer and drops the reference; calling it again, or with no timer, does
     * nothing.
     */
    public void cancelTimer() {
        if (null != timerDisposable && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * READING means reference audio is playing, RECORDING means the learner's voice is being
     * captured, and NORMAL is idle.
     */
    enum ReadState {
        NORMAL, READING, RECORDING, PLAYING
    }
}
