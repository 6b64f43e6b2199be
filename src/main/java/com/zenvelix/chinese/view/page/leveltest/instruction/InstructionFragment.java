/*
 * Runs the level-test instruction screen: a sample-sound button, a hold-to-record microphone check
 * with replay, and buttons to start the test or open its report. On each resume the presenter
 * reads the test status and calls back setButtonState, which turns it into button text, colours
 * and margins through updateButtons. Recording is driven by the touch listener on the wave image.
 * ACTION_DOWN goes through onRecordClicked to start AudioUtil recording and feed frames to
 * HumanVoiceDetector, a 20-second timer ends over-long recordings, and ACTION_UP stops the
 * recording and judges its length and loudness. The audioState field and two timestamps, shared by
 * these handlers, track the record state and throttle presses.
 */
package com.zenvelix.chinese.view.page.leveltest.instruction;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.listener.VisibilityListener;
import com.zenvelix.chinese.model.bean.leveltest.FutureData;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.util.PermissionUtil;
import com.zenvelix.chinese.util.SoftListenerProxy;
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.util.spectrum.HumanVoiceDetector;
import com.zenvelix.chinese.util.speex.AudioRecorder;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStorage;
import com.zenvelix.chinese.view.widget.WaveImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class InstructionFragment extends BaseFragment implements View.OnClickListener, InstructionContract.View {

    private InstructionPresenter presenter;
    private TextView startTestButton;
    private TextView testReportButton;

    private ImageView readButton;
    private TextView completeHintView;
    private TtsSpeaker audioPlayer;

    private View listenRecordLayout;

    private ImageView listenRecordIcon;

    /**
     * Current audio mode. onRecordClicked starts a recording only from NORMAL or READING, and the
     * playback listener resets the mode to NORMAL.
     */
    private AudioState audioState;

    private AudioUtil audioUtil; // 录音
    private HumanVoiceDetector voiceDetector;
    /**
     * Millisecond start time of the current recording; its decimal string is the first argument
     * passed to startRecord.
     */
    private long recordStartTime;
    /**
     * Subscription of the 20-second limit timer; cancelTimer disposes it and sets it to null.
     */
    private Disposable timerDisposable;
    /**
     * Time of the last press, release or timer end. It rejects presses that come within 1000 ms of
     * it, and a release measured against it marks a recording as too short when under 1000 ms.
     */
    private long lastActionTime;

    /**
     * Time the last recording ended by release, timer or timer error; a press within 1500 ms after
     * it is ignored.
     */
    private long lastTouchEndTime;
    /**
     * Set when a press was ignored, so the matching release is ignored as well.
     */
    private boolean filterTouchEvent = false;

    private WaveImageView recordingWave;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutListener(null);
        // Starting in NORMAL means onPause does nothing until a recording or playback state is
        // entered.
        audioState = AudioState.NORMAL;
        LevelTestStorage.markEntryShown();

        Bundle bundle = new Bundle();
        // Logs a cn_test_descript event carrying the application uuid through forwardEvent.
        bundle.putString("uuid", PandaApplication.getUuid());
        forwardEvent("cn_test_descript", bundle);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_level_instruction, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the buttons on every resume, so status changes made while the screen was
        // hidden show on return.
        presenter.loadTestStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped first so its callback, which touches the recorder and views, cannot
        // fire after teardown.
        cancelTimer();
        presenter.setView(null);
        if (recordingWave != null) {
            recordingWave.setOnTouchListener(null);
        }
        // AudioUtil comes from getInstance, so its play listener is removed to stop it from
        // pointing at this fragment.
        if (audioUtil != null) {
            audioUtil.setPlayListener(null);
        }

        if (audioPlayer != null) {
            audioPlayer.setCallback(null);
        }
        readButton = null;
        startTestButton = null;
        testReportButton = null;
        completeHintView = null;
        listenRecordLayout = null;
        listenRecordIcon = null;
    }


    public void cancelTimer() {
        // Does nothing when no live timer exists, so callers may invoke it more than once.
        if (null != timerDisposable && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    @Override
    public void onPause() {
        switch (audioState) {
            case READING:
                audioUtil.stopPlayback();
                break;
            case RECORDING:
                // A recording in progress is cut short: the recorder and detector stop and the
                // timer is dropped. onRecordClicked(NORMAL) then moves audioState from RECORDING
                // back to NORMAL, and the wave stops.
                audioUtil.stopRecord();
                voiceDetector.finishDetection();
                cancelTimer();
                onRecordClicked(AudioState.NORMAL);
                recordingWave.setStatus(WaveImageView.WaveState.NORMAL);
                break;
            default:
                break;
        }
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, before onResume first calls loadTestStatus.
        presenter = new InstructionPresenter(this);
        initViews(view);
        readButton = (ImageView) view.findViewById(R.id.read_iv);
        readButton.setOnClickListener(this);
        View backIcon = view.findViewById(R.id.back_iv);
        backIcon.setOnClickListener(this);
        View startTest = view.findViewById(R.id.start_test);
        startTest.setOnClickListener(this);

        voiceDetector = new HumanVoiceDetector(PandaApplication.getActivityStack().get(0));

        listenRecordLayout = view.findViewById(R.id.ll_listen_record);
        listenRecordIcon = (ImageView) view.findViewById(R.id.listen_record_iv);
        listenRecordIcon.setOnClickListener(this);
        recordingWave = (WaveImageView) view.findViewById(R.id.recording_iv);
        // Every path returns true, so the wave image consumes the whole gesture and no click is
        // delivered for it.
        recordingWave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int id = view.getId();
                if (id == R.id.recording_iv) {
                    com.socks.library.KLog.e("action:" + motionEvent.getAction());

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            // A press within 1500 ms of the last recording end is swallowed. For
                            // example, if a release ends a recording at t=10000 ms, a press at
                            // 11200 ms is 1200 ms later and is ignored along with its release.
                            if (com.blankj.utilcode.util.TimeUtils.getNowMills() - lastTouchEndTime < 1500) {
                                filterTouchEvent = true;
                                return true;
                            }
                            filterTouchEvent = false;
                            // The replay row is hidden as soon as the press passes the 1500 ms
                            // filter, before the 1000 ms check.
                            updateListenRecordLayout(AudioState.RECORDING);
                            // Only a press more than 1000 ms after the last action starts
                            // recording; otherwise a "too quick" message is shown.
                            if (com.blankj.utilcode.util.TimeUtils.getNowMills() - lastActionTime > 1000) {
                                Log.i("test123", "down 2");
                                lastActionTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                onRecordClicked(AudioState.RECORDING);

                                //开启计时，超过20s 结束录音状态并提示
                                cancelTimer();

                                // The timer waits on a new thread but delivers on the main thread,
                                // because onTick updates views.
                                timerDisposable = Observable.timer(20, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) throws Exception {
                                                onTick(aLong);
                                            }

                                            public void onTick(Long aLong) throws Exception {
                                                // The recorder and detector are stopped only if
                                                // still recording. The wave, state and message are
                                                // reset either way.
                                                if (audioUtil.isRecording()) {
                                                    audioUtil.stopRecord();
                                                    voiceDetector.stop();
                                                }
                                                recordingWave.setStatus(WaveImageView.WaveState.NORMAL);
                                                onRecordClicked(InstructionFragment.AudioState.NORMAL);
                                                showErrorMessage(LocaleUtil
                                                        .getLocalizedString(R.string.record_max_length_limit));
                                                // Both stamps are set, so, as after a normal
                                                // release, the next press within 1500 ms is ignored.
                                                lastActionTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                                lastTouchEndTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                onError(throwable);
                                            }

                                            // Puts audioState and both timestamps back as the
                                            // limit path does, after printing the error.
                                            public void onError(Throwable t) throws Exception {
                                                t.printStackTrace();
                                                lastTouchEndTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                                onRecordClicked(InstructionFragment.AudioState.NORMAL);
                                                lastActionTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                            }
                                        });

                            } else {
                                showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_click_to_quickly));
                            }

                            // This runs after both branches, so even a rejected press restarts the
                            // 1000 ms window. With presses at t=0 and t=800, the second is
                            // rejected and sets lastActionTime to 800. A third press at 1500 is
                            // then only 700 ms later and is rejected too.
                            lastActionTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                            break;
                        case MotionEvent.ACTION_UP:

                            com.socks.library.KLog.e("ACTION_UP time:" + (com.blankj.utilcode.util.TimeUtils.getNowMills() - lastActionTime) + ";mFilterTouchEvent:" + filterTouchEvent);
                            // A release before 20 seconds drops the limit timer so it cannot end a
                            // later recording.
                            cancelTimer();
                            if (filterTouchEvent) {
                                return true;
                            }
                            // When no recording is running, for example because the press was
                            // rejected or the timer already stopped it, there is nothing to stop
                            // or judge.
                            if (!audioUtil.isRecording()) {
                                return true;
                            }
                            audioUtil.stopRecord();
                            onRecordClicked(InstructionFragment.AudioState.NORMAL);
                            recordingWave.setStatus(WaveImageView.WaveState.NORMAL);
                            voiceDetector.stop();

                            // lastActionTime still holds the press time, so this difference is how
                            // long the button was held. For example, a press at 5000 ms and a
                            // release at 5600 ms gives 600 ms, which takes the too-short branch.
                            // Longer recordings are judged by the detector's loudness result.
                            if (com.blankj.utilcode.util.TimeUtils.getNowMills() - lastActionTime > 1000) {

                                Log.i("test123", "up 3");
                                if (voiceDetector.finishDetection()) {
                                    updateListenRecordLayout(AudioState.NORMAL);
                                } else {
                                    //音量太小，请保持录音距离
                                    showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_sound_too_low));
                                }
                            } else {
                                Log.i("test123", "up 4");
                                // From API 23 the too-short message appears only when RECORD_AUDIO
                                // is granted at runtime. Below API 23 permissions are granted at
                                // install, so it always appears.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
                                            PackageManager.PERMISSION_GRANTED) {
                                        showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_too_short));
                                    }
                                } else {
                                    showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_too_short));
                                }
                            }
                            // Both stamps mark this release, arming the 1000 ms and 1500 ms
                            // filters for the next press.
                            lastActionTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                            lastTouchEndTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                            break;
                    }
                }
                return true;
            }
        });


        audioUtil = AudioUtil.getInstance();

        // Both playback callbacks put audioState back to NORMAL; onHide also logs an error.
        audioUtil.setPlayListener(new SoftListenerProxy(new VisibilityListener() {
            @Override
            public void onShow() {
                audioState = AudioState.NORMAL;
            }

            @Override
            public void onHide() {
                audioState = AudioState.NORMAL;
                com.socks.library.KLog.e("Speech sentence error!");
            }
        }));

    }

    private void initViews(View rootView) {
        startTestButton = ((TextView) rootView.findViewById(R.id.start_test));
        startTestButton.setOnClickListener(this);
        testReportButton = ((TextView) rootView.findViewById(R.id.test_report));
        testReportButton.setOnClickListener(this);
        completeHintView = (TextView) rootView.findViewById(R.id.tv_complete_hint);
    }

    /**
     * A null testButtonTxt hides the start button, and allTestDone chooses the continue-style
     * background and text colour over the normal one. When both buttons show, the start button
     * gets an 8 dp left margin and the report button an 8 dp right margin. A single visible button
     * gets zero margins, and with neither visible the completion hint shows.
     */
    protected void updateButtons(String testButtonTxt, boolean allTestDone, boolean hasTestReport) {
        if (testButtonTxt == null) {
            startTestButton.setVisibility(View.GONE);
        } else {
            startTestButton.setVisibility(View.VISIBLE);
            startTestButton.setText(testButtonTxt);
            if (allTestDone) {
                startTestButton.setBackgroundResource(R.drawable.bg_button_continuetest);
                startTestButton.setTextColor(getActivity().getResources().getColor(R.color
                        .test_instruction_continuetest_btn_txt_color));
            } else {
                startTestButton.setBackgroundResource(R.drawable.bg_button_starttest);
                startTestButton.setTextColor(getActivity().getResources().getColor(R.color
                        .test_instruction_normaltest_btn_txt_color));
            }
        }
        if (hasTestReport) {
            testReportButton.setVisibility(View.VISIBLE);
        } else {
            testReportButton.setVisibility(View.GONE);
        }

        // Converts 8 dp to pixels for the current display density.
        int marginRight = DensityUtil.dpToPx(getActivity(), 8.0F);

        // The hint is hidden by default; only the branch with neither button visible shows it.
        completeHintView.setVisibility(View.GONE);

        if (hasTestReport && testButtonTxt != null) {

            // The casts require both buttons to sit in a LinearLayout; any other parent type fails
            // with a ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) startTestButton.getLayoutParams();
            layoutParams.setMargins(marginRight, 0, 0, 0);
            startTestButton.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) testReportButton.getLayoutParams();
            layoutParams2.setMargins(0, 0, marginRight, 0);
            testReportButton.setLayoutParams(layoutParams2);
        } else if (hasTestReport) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) testReportButton.getLayoutParams();

            layoutParams.setMargins(0, 0, 0, 0);
            testReportButton.setLayoutParams(layoutParams);
        } else if (testButtonTxt != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) startTestButton.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            startTestButton.setLayoutParams(layoutParams);
        } else {
            completeHintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setButtonState(int btnState, boolean hasTestReport) {
        // NONE_TEST passes null text, which hides the start button. The other three statuses pass
        // their label, and hasTestReport also serves as allTestDone, so the continue style is used
        // whenever a report exists. An unknown status leaves the buttons as they were.
        switch (btnState) {
            case FutureData.NONE_TEST:
                updateButtons(null, false, hasTestReport);
                break;
            case FutureData.NEW_TEST:
                updateButtons(getString(R.string.chinese_test_instruction_start), hasTestReport, hasTestReport);
                break;
            case FutureData.TEST_AGAIN:
                updateButtons(getString(R.string.chinese_test_instruction_test_again), hasTestReport, hasTestReport);
                break;
            case FutureData.CONTINUE_TEST:
                updateButtons(getString(R.string.chinese_test_instruction_continue_test), hasTestReport,
                        hasTestReport);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                getActivity().finish();
                break;
            case R.id.read_iv:
                // Plays the bundled sound-check clip without changing audioState.
                AudioUtil.getInstance().playAsset(PandaApplication.getInstance(),"audio/testsoundcheck.mp3");
                break;
            case R.id.listen_record_iv:
                // Replays the most recent recording through the shared AudioUtil.
                audioUtil.replayLast();
                break;
            case R.id.start_test:
                // The test starts here only when the permission check with request code 1012
                // passes at once. Otherwise the 1012 branch of onRequestPermissionsResult starts
                // it after a grant.
                if (PermissionUtil.requestRecordAudioPermission(getActivity(), 1012)) {
                    LevelTestStorage.startTestLoading(this);
                    finishActivity();
                }
                break;
            case R.id.test_report:
                // level stays -1 when the stored user info or its test info is missing, because
                // the exception is caught; startLevelReport still gets it.
                int level = -1;
                try {
                    level = LevelTestStorage.loadUserInfo().getTestInfoBean().getLevel_id();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LevelTestStorage.startLevelReport(this, level);
            default:
                break;
        }
    }

    protected void updateListenRecordLayout(AudioState audioState) {

        // NORMAL shows the replay row and RECORDING hides it; READING and PLAYING leave it
        // unchanged.
        switch (audioState) {
            case NORMAL:
                listenRecordLayout.setVisibility(View.VISIBLE);
                break;
            case RECORDING:
                listenRecordLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Moves audioState toward the requested state. From READING, playback stops and control falls
     * through to the NORMAL case. From RECORDING, only a NORMAL request acts, and it only resets
     * audioState, so callers stop the recorder themselves.
     */
    protected void onRecordClicked(final AudioState state) {
        Log.i("test123", "onRecordClicked state=" + state + ";mAudioState:" + audioState);
        switch (audioState) {
            case READING:
                audioUtil.stopPlayback();
            case NORMAL:
                Log.i("test123", "onRecordClicked a");
                if (state == AudioState.RECORDING) {
                    Log.i("test123", "onRecordClicked a1");

                    // If the permission must first be requested, nothing records on this press.
                    // The 1011 result only shows a message, so the user has to press again.
                    if (getActivity() != null && PermissionUtil.requestRecordAudioPermission(getActivity(), 1011)) {

                        Log.i("test123", "onRecordClicked a2");
                        Log.i("test123", "onRecordClicked a3");

                        // audioState becomes RECORDING before the recorder starts, so a NORMAL
                        // request from a release, timer or pause can reset it.
                        audioState = AudioState.RECORDING;
                        recordStartTime = System.currentTimeMillis();
                        audioUtil.startRecord(recordStartTime + "", new AudioRecorder.RecorderListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFrame(short[] samples, int length) {
                                Log.i("test123", "onRecoded 1");
                                com.socks.library.KLog.i("onRecoded", samples.length, length);

                                // Each recorded frame goes to the detector, whose finishDetection
                                // result later decides whether the voice was loud enough.
                                voiceDetector.feedAudio(samples, length);
                            }

                            @Override
                            public void onStop() {

                            }
                        });
                        // The detector starts right after the recorder, so it receives frames from
                        // the first callback onward.
                        voiceDetector.start();


                        recordingWave.setStatus(WaveImageView.WaveState.WAVING);
                    }
                }


                break;
            case RECORDING:
                if (state != AudioState.NORMAL) {
                    break;
                }

                audioState = AudioState.NORMAL;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1011 comes from the record press: a grant shows the too-short message because that press
        // recorded nothing, and a refusal shows the permission hint. 1012 comes from the start
        // button: a grant starts test loading and finishes the activity, as the button would have.
        // 1013 starts the test on a grant and shows nothing on a refusal.
        switch (requestCode) {
            case 1011:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_too_short));
                } else {
                    showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_permission_req_hint));
                }
                break;
            case 1012:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LevelTestStorage.startTestLoading(this);
                    finishActivity();
                } else {
                    showErrorMessage(LocaleUtil.getLocalizedString(R.string.record_permission_req_hint));
                }
                break;
            case 1013:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LevelTestStorage.startTestLoading(this);
                    finishActivity();
                }
        }
    }

    /**
     * The modes kept in audioState and passed to onRecordClicked and updateListenRecordLayout.
     */
    enum AudioState {
        NORMAL, READING, RECORDING, PLAYING;
    }

}
