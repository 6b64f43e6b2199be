/*
 * Runs one speaking question of a level test: it shows a prompt as pinyin, Chinese text or a
 * playable clip, and the user holds a button to record an answer. The state field (NORMAL,
 * READING, RECORDING) decides what taps and presses do, and enterState and leaveState change it.
 * While recording, frames feed a voice detector. An accepted release stops the recorder, and its
 * stop callback submits the file through the presenter when a voice was heard, then asks the
 * parent fragment for the next question. Timestamps reject rapid touches, and a 20-second timer
 * cuts off long recordings.
 */
package com.zenvelix.chinese.view.page.leveltest.read;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.listener.VisibilityListener;
import com.zenvelix.chinese.model.bean.leveltest.TestQuestionBean;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.util.PermissionUtil;
import com.zenvelix.chinese.util.SoftListenerProxy;
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.util.spectrum.HumanVoiceDetector;
import com.zenvelix.chinese.util.speex.AudioRecorder;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestConfig;
import com.zenvelix.chinese.view.page.leveltest.test.LevelTestCallback;
import com.zenvelix.chinese.view.widget.WaveImageView;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class ReadTestFragment extends BaseFragment implements View.OnClickListener,
        ReadTestContract.View2 {

    /**
     * Created in onViewCreated with this fragment as its view; it receives each accepted recording
     * for scoring.
     */
    protected ReadTestContract.Presenter presenter;
    /**
     * A clone of the question passed to setQuestion; onCreate and onViewCreated close the activity
     * while it is still null.
     */
    private TestQuestionBean question;
    private ImageView readImage;
    private TextView selectPyText, selectText;
    private TtsSpeaker playerHelper;
    private long lastTouchTime;

    private WaveImageView waveImage;
    private AudioRecorder.RecorderListener recordListener;

    /**
     * Current mode: onCreate sets NORMAL and onViewCreated moves it to READING. Touch, click,
     * pause and recorder callbacks all branch on it.
     */
    private ReadTestFragment.ReadState state;
    private HumanVoiceDetector voiceDetector;
    private long lowVolumeTime, recordEndTime;
    private long volumeCheckTime;
    private float soundLevel;

    public static ReadTestFragment newInstance() {
        ReadTestFragment fragment = new ReadTestFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before the fragment is created, since onCreate closes the activity when no
     * question is set. A null argument is ignored, and if cloning throws, the previous question is
     * kept.
     */
    public void setQuestion(TestQuestionBean question) {
        if (question == null)
            return;
        try {
            this.question = (TestQuestionBean) question.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a question nothing can be shown, so the activity is closed and state stays null;
        // onPause checks for that.
        if (question == null) {
            finishActivity();
            return;
        } else {
            // Kept because enterState uses the id, as text, to name each recording.
            questionId = question.getId();
            setLayoutListener(null);
        }

        state = ReadTestFragment.ReadState.NORMAL;
        soundLevel = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test_read, container, false);
    }

    /**
     * lastActionTime marks the latest press, release or timer end and drives the one-second
     * checks; lastRecordEndTime marks when a recording last ended and blocks new presses for 1.5
     * seconds.
     */
    private long lastActionTime, lastRecordEndTime;
    /**
     * Holds the 20-second length limit started on press; it is cancelled on release, pause, a
     * switch to playback and destroy.
     */
    private Disposable timerDisposable;

    private int questionId;
    private AudioUtil audioUtil;

    /**
     * Does nothing when no timer is pending or the timer has already finished. The reference is
     * cleared only after a live timer is disposed.
     */
    public void cancelTimer() {
        if (timerDisposable != null) {
            if (!timerDisposable.isDisposed()) {
                timerDisposable.dispose();
                timerDisposable = null;
            }
        }
    }

    /**
     * Set after an accepted release so that no new recording starts while the answer is judged.
     * Only a too-quiet result in onRecordingComplete clears it.
     */
    boolean touchLocked = false;
    /**
     * Marks a rejected press so that the release which follows is ignored as well.
     */
    private boolean filterTouchEvent = false;
    /**
     * Tells onRecordingComplete whether the take that just stopped should be judged; only an
     * accepted release sets it to true.
     */
    private boolean recording;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (question == null) {
            finishActivity();
            return;
        }

        TextView speakTextView = view.findViewById(R.id.speak_hint_tv);
        speakTextView.setText(question.getTitle());

        presenter = new ReadTestPresenter(this);

        readImage = view.findViewById(R.id.read_iv);
        readImage.setOnClickListener(this);

        // Must run after readImage is found, because initViews sets its visibility and enabled
        // state, and the autoplay check below reads them.
        initViews(view);

        // Built with the first entry of the application's activity stack as its context.
        voiceDetector = new HumanVoiceDetector(PandaApplication.getActivityStack().get(0));

        TextView recordingHint = view.findViewById(R.id.recording_hint_tv);
        recordingHint.setText(LocaleUtil.getLocalizedString(R.string.record_too_short));

        waveImage = view.findViewById(R.id.recording_iv);

        // Recorded frames go to the voice detector. onStop hands over to onRecordingComplete,
        // which acts only when the recording flag is set.
        recordListener = new AudioRecorder.RecorderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFrame(short[] frame, int size) {
                voiceDetector.feedAudio(frame, size);
            }

            @Override
            public void onStop() {
                onRecordingComplete();
            }
        };

        waveImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.recording_iv:
                        com.socks.library.KLog.e("Down:" + touchLocked + " action:" + event.getAction());
                        // While locked, every event is swallowed and flagged, so the release that
                        // follows is skipped too.
                        if (touchLocked) {
                            filterTouchEvent = true;
                            return true;
                        }
                        switch (event.getAction()) {
                            // Press button
                            case MotionEvent.ACTION_DOWN:
                                // Prevent multiple touch
                                if (TimeUtils.getNowMills() - lastRecordEndTime < 1500) {
                                    // A press within 1.5 seconds of the last recording's end is
                                    // rejected, for example one made 1200 ms after it, and its
                                    // release is filtered.
                                    filterTouchEvent = true;
                                    return true;
                                } else {
                                    filterTouchEvent = false;
                                }
                                // Stops any clip that is playing before a recording may start.
                                leaveState(ReadTestFragment.ReadState.RECORDING);

                                // Presses less than one second after the last press, release or
                                // timer end are refused. For example, a press 600 ms after the
                                // previous release shows the too-quick message instead of
                                // recording.
                                if (TimeUtils.getNowMills() - lastActionTime > 1000) {
                                    lastActionTime = TimeUtils.getNowMills();
                                    // If microphone permission is not granted yet, enterState
                                    // leaves the state unchanged and no recorder starts, so the
                                    // release finds nothing recording.
                                    enterState(ReadTestFragment.ReadState.RECORDING);

                                    cancelTimer();
                                    // Ends the recording after 20 seconds of holding. The
                                    // recording flag is cleared before the recorder stops, so the
                                    // long take is dropped rather than submitted, and both
                                    // timestamps are updated so the next press has to wait.
                                    timerDisposable = Observable.timer(20, TimeUnit.SECONDS)
                                            .subscribeOn(Schedulers.newThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Long>() {
                                                @Override
                                                public void accept(Long aLong) throws Exception {
                                                    enterState(ReadTestFragment.ReadState.NORMAL);
                                                    recording = false;
                                                    voiceDetector.stop();
                                                    audioUtil.stopRecord();
                                                    waveImage.setStatus(WaveImageView.WaveState.NORMAL);
                                                    showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_max_length_limit));

                                                    lastActionTime = TimeUtils.getNowMills();
                                                    lastRecordEndTime = TimeUtils.getNowMills();
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    throwable.printStackTrace();

                                                    enterState(ReadTestFragment.ReadState.NORMAL);
                                                    lastActionTime = TimeUtils.getNowMills();
                                                    lastRecordEndTime = TimeUtils.getNowMills();
                                                }
                                            });
                                } else {
                                    // click too quickly
                                    showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_click_to_quickly));
                                    // Reports the refused attempt as an audio_score event with
                                    // flag "3", an empty score and the application's referer
                                    // value.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("flag", "3");
                                    bundle.putString("score", "");
                                    bundle.putString("from", PandaApplication.referer);
                                    forwardEvent("audio_score", bundle);
                                }
                                // Updated for every press, accepted or refused, so rapid repeated
                                // tapping keeps each next press inside the one-second window.
                                lastActionTime = TimeUtils.getNowMills();
                                lastTouchTime = TimeUtils.getNowMills();
                                break;

                            // Release button
                            case MotionEvent.ACTION_UP:
                                com.socks.library.KLog.e("ACTION_UP time:" + (TimeUtils.getNowMills() - lastActionTime) + ";mFilterTouchEvent:" + filterTouchEvent);
                                // Cancel pressing timer
                                cancelTimer();
                                // Ignore filtered touches
                                if (filterTouchEvent) {
                                    return true;
                                }

                                // Ends a press whose recorder never started, such as one that led
                                // to the permission request.
                                if (!audioUtil.isRecording()) {
                                    return true;
                                }
                                // Any release of a running recording starts the 1.5-second block
                                // on new presses.
                                lastRecordEndTime = TimeUtils.getNowMills();
                                // From RECORDING this only resets the mode to NORMAL.
                                enterState(ReadTestFragment.ReadState.NORMAL);

                                // lastActionTime still holds the press time here, so this measures
                                // how long the button was held: released at 1200 ms the take is
                                // accepted, at 800 ms it is too short.
                                if (TimeUtils.getNowMills() - lastActionTime > 1000) {
                                    // Touches are locked and recording is set before stopRecord,
                                    // so the recorder's stop callback judges and submits this
                                    // take.
                                    touchLocked = true;
                                    waveImage.setStatus(WaveImageView.WaveState.NORMAL);
                                    voiceDetector.stop();
                                    recording = true;
                                    audioUtil.stopRecord();
                                    recordEndTime = TimeUtils.getNowMills();
                                } else {
                                    Log.d("test123", "ACTION_UP 1");
                                    voiceDetector.stop();
                                    // Cleared before stopping so that onRecordingComplete drops
                                    // the short take.
                                    recording = false;
                                    audioUtil.stopRecord();
                                    showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_too_short));

                                    waveImage.setStatus(WaveImageView.WaveState.NORMAL);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("flag", "3");
                                    bundle.putString("score", "");
                                    bundle.putString("from", PandaApplication.referer);
                                    forwardEvent("audio_score", bundle);
                                }
                                lastActionTime = TimeUtils.getNowMills();
                                break;

                            default:
                                break;
                        }
                        break;
                }
                return true;
            }
        });

        // Obtained through getInstance; onDestroy removes the play listener set here.
        audioUtil = AudioUtil.getInstance();
        audioUtil.setPlayListener(new SoftListenerProxy(new VisibilityListener() {
            @Override
            public void onShow() {
                // Both the end and the failure of playback return the mode to NORMAL, so the next
                // tap on the audio button plays the clip again.
                state = ReadTestFragment.ReadState.NORMAL;
            }

            @Override
            public void onHide() {
                state = ReadTestFragment.ReadState.NORMAL;
                com.socks.library.KLog.e("Speech sentence error!");
            }
        }));

        state = ReadTestFragment.ReadState.READING;

        // auto play audio
        if (question.getAudio() != null && !question.getAudio().isEmpty()) {
            if (readImage.getVisibility() == View.VISIBLE && readImage.isEnabled()) {
                playAudio(question.getAudio());
            }
        }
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
        // state is null when onCreate returned early without a question.
        if (state != null) switch (state) {
            case READING:
                audioUtil.stopPlayback();
                break;
            // The recording flag is cleared first, so the interrupted take is not submitted when
            // the recorder stops.
            case RECORDING:
                recording = false;
                cancelTimer();
                audioUtil.stopRecord();
                voiceDetector.finishDetection();
                state = ReadTestFragment.ReadState.NORMAL;
                break;
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listen_record_iv:
                audioUtil.replayLast();
                break;
            case R.id.read_iv:
                toggleReading();
                break;
        }
    }

    /**
     * Handles taps on the audio button. NORMAL starts the clip and READING stops it. RECORDING
     * drops the take, restores the look of the record button and plays the clip. Other modes do
     * nothing.
     */
    protected void toggleReading() {
        switch (state) {
            case NORMAL:
                state = ReadTestFragment.ReadState.READING;
                playAudio(question.getAudio());
                break;
            case READING:
                state = ReadTestFragment.ReadState.NORMAL;
                audioUtil.stopPlayback();
                break;
            case RECORDING:
                recording = false;
                cancelTimer();
                voiceDetector.stop();
                audioUtil.stopRecord();

                waveImage.setBackgroundResource(R.drawable.round_orange_ee7534);
                waveImage.setImageResource(R.drawable.dictionary_read_recording);

                state = ReadTestFragment.ReadState.READING;
                playAudio(question.getAudio());
                break;
        }
    }

    /**
     * Only NORMAL or READING to RECORDING, and RECORDING to NORMAL, change the mode; every other
     * request leaves it as it is.
     */
    protected void enterState(ReadTestFragment.ReadState newState) {
        switch (state) {
            case READING:
                // No break here: after playback stops, READING continues into the NORMAL branch.
                audioUtil.stopPlayback();
            case NORMAL:
                if (newState == ReadTestFragment.ReadState.RECORDING) {
                    if (getActivity() == null)
                        break;
                    // Request code 1011 is the one that onRequestPermissionsResult answers. When
                    // this call returns false the state stays as it was and nothing records.
                    if (PermissionUtil.requestRecordAudioPermission(getActivity(), 1011)) {
                        state = ReadTestFragment.ReadState.RECORDING;
                        audioUtil.startRecord(questionId + "", recordListener);
                        voiceDetector.start();

                        waveImage.setStatus(WaveImageView.WaveState.WAVING);
                    }
                }
                break;
            case RECORDING:
                if (newState == ReadTestFragment.ReadState.NORMAL) {
                    state = ReadTestFragment.ReadState.NORMAL;
                }
                break;
        }
    }

    /**
     * Only a switch into recording does any work here: it stops playback.
     */
    protected void leaveState(ReadTestFragment.ReadState oldState) {

        switch (oldState) {
            case READING:
                break;
            case NORMAL:
                break;
            case RECORDING:
                audioUtil.stopPlayback();
                break;
        }
    }

    /**
     * The clip name is appended to the level-test material root, so it has to be a path relative
     * to that root.
     */
    protected void playAudio(String name) {
        Log.d("ReadTestFragment", "audio filename:" + name);
        String url = LevelTestConfig.getMaterialRootDir() + name;
        audioUtil.playWithSpeed(url);
    }

    enum ReadState {
        NORMAL,
        READING,
        RECORDING,
        PLAYING
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing the timer stops it from touching the views and the recorder after destruction.
        cancelTimer();

        // Clears the presenter's reference to this fragment.
        if (presenter != null)
            presenter.attachView(null);
        if (audioUtil != null)
            audioUtil.setPlayListener(null);
        if (playerHelper != null)
            playerHelper.setCallback(null);

        selectText = null;
        selectPyText = null;
    }

    /**
     * Shows the prompt for the question type: pinyin, Chinese text or the audio button. An unknown
     * type leaves the layout as inflated, and a null type throws from the string switch.
     */
    private void initViews(View view) {
        selectPyText = view.findViewById(R.id.select_py_tv);
        selectText = view.findViewById(R.id.select_tv);

        String qType = question.getType_question();

        switch (qType) {
            case "py_to_recording":
                selectPyText.setText(question.getPy());
                selectText.setVisibility(View.GONE);
                selectPyText.setVisibility(View.VISIBLE);

                readImage.setVisibility(View.GONE);
                break;
            case "cn_to_recording":
                selectText.setText(question.getCn());
                selectText.setVisibility(View.VISIBLE);
                selectPyText.setVisibility(View.GONE);

                readImage.setVisibility(View.GONE);
                break;
            case "audio_to_recording":
                readImage.setVisibility(View.VISIBLE);
                // Without a clip the button stays visible but is disabled with the greyed icon,
                // which also blocks autoplay.
                if (question.getAudio() == null || question.getAudio().isEmpty()) {
                    readImage.setEnabled(false);
                    readImage.setImageResource(R.drawable.practice_sound_disable);
                }

                selectText.setVisibility(View.GONE);
                selectPyText.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Answers the request made in enterState; in either case the user has to press again
            // to record.
            case 1011:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_too_short));
                } else {
                    showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_permission_req_hint));
                }
                return;
        }
    }

    /**
     * Called when the recorder reports a stop. It returns at once for takes whose flag was cleared
     * by a too-short release, the time limit, a pause or a tap on the audio button.
     */
    protected void onRecordingComplete() {
        if (!recording)
            return;

        // When the detector heard a voice, the spx file is submitted for scoring and the parent
        // fragment, which must implement LevelTestCallback, moves on. Touches stay locked.
        if (voiceDetector.finishDetection()) {
            presenter.submitAudio(question.getId(), question.getObject_id(), audioUtil.getSpxPath());
            ((LevelTestCallback) getParentFragment()).onNextQuestion(true, question, false);
        } else {
            // sound too low, ignored
            waveImage.setStatus(WaveImageView.WaveState.NORMAL);

            // Too quiet: touches unlock and the mode returns to NORMAL so the user can record
            // again.
            lowVolumeTime = TimeUtils.getNowMills();
            touchLocked = false;
            state = ReadTestFragment.ReadState.NORMAL;

            volumeCheckTime = TimeUtils.getNowMills();

            showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_sound_too_low));
        }
    }

}
