/*
 * Shows one English dictionary entry. onCreate reads the word id and word text from the route
 * intent and logs a view_word event. onViewCreated binds the views, sets up audio playback,
 * text-to-speech and the presenter, then loadWord asks the presenter for the entry, which answers
 * through showDetail or showError. Tapping a sentence's play button speaks its Chinese text
 * through TtsSpeaker, and readState decides whether a running utterance is cancelled first.
 * TtsSpeaker's state callbacks reach the fragment through WeakSpeechListener, whose handlers post
 * to handler to start or stop the Sound icons, and readingSounds doubles as the lock for that
 * sound state.
 */
package com.zenvelix.chinese.view.page.dictionary.englishdetail;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tts.client.SpeechError;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.listener.StepListener;
import com.zenvelix.chinese.model.bean.dictionary_en.DictEnDetail;
import com.zenvelix.chinese.model.bean.dictionary_en.DictEnWord;
import com.zenvelix.chinese.model.bean.dictionary_en.SentenceItem;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.Span.SpanUtils;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.util.WeakListenerProxy;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.LoginView;
import com.zenvelix.chinese.view.page.dictionary.popup.PopupManager;
import com.zenvelix.chinese.view.page.coursedetail.adapter.LineRecycleViewDivider;
import com.zenvelix.chinese.view.widget.MultiItemDivider;
import com.zenvelix.chinese.view.widget.Sound;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EnglishDetailFragment extends BaseFragment implements View.OnClickListener, DictEnDetailContract.DetailView {

    private View titleBar;
    private ImageView backButton;

    private TextView wordEnText;
    private Sound playAudioView;
    private TextView wordPyText;
    private View wordDetailView;


    private LinearLayout transContainer;
    private RecyclerView transRecycler;
    private TransAdapter transAdapter;

    private TextView sentenceTitle;
    private LinearLayout sentenceContainer;
    private RecyclerView sentenceRecycler;
    private SentencesAdapter sentencesAdapter;

    /**
     * Stays -1 when the intent has no dict_word_id; loadWord looks the entry up by wordEn, not by
     * this id.
     */
    private int wordId = -1;
    private String wordEn = "";
    /**
     * Set only by showDetail; until then the play button in onClick does nothing.
     */
    private DictEnWord word;

    /**
     * Stays -1 until the runnable posted in initViews has measured the title bar.
     */
    private int titleBarBottom = -1;

    //speech
    private WeakSpeechListener speechListener;
    private ReadState readState;
    private TtsSpeaker speechManager;
    /**
     * Text for the next playSentence call; the sentence click listener assigns it just before
     * calling.
     */
    private String pendingText;
    /**
     * Weak references to Sound views whose utterance was cancelled by a newer one, waiting for
     * stopQueuedSounds to reset them.
     */
    private List<WeakReference<Sound>> readingSounds = new ArrayList<>();
    /**
     * The Sound tied to the utterance being spoken now; resumeSound starts it and stopAllSounds
     * stops it.
     */
    private WeakReference<Sound> currentSound;
    private AudioUtil audioPlayer;
    /**
     * Runs the title-bar measurement and every Sound update on its own thread; onDestroy drops its
     * pending work.
     */
    Handler handler = new Handler();
    private DictEnDetailContract.DetailPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getRouteIntent() != null) {
            wordId = getRouteIntent().getIntExtra("dict_word_id", -1);
            wordEn = getRouteIntent().getStringExtra("dict_word_en");
            //view_word
            Bundle bundle = new Bundle();
            // Both values are stored as strings: a missing id appears as "-1", and a missing word
            // text as "null".
            bundle.putString("word_id", "" + wordId);
            bundle.putString("search_content", "" + wordEn);
            if (PandaApplication.referer.equals("dict_search")) {//搜索进入词条详情
            }
            forwardEvent("view_word", bundle);
            // From here on, any code reading the static referer sees dict_en_word.
            PandaApplication.referer = "dict_en_word";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dict_englishdetail, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initViews creates the views and adapters that showDetail fills, and
        // initPlayer creates the presenter that loadWord calls.
        initViews(view);
        initPlayer();
        //绑定数据
        loadWord();
    }

    private void initPlayer() {
        //初始化语音
        readState = ReadState.NORMAL;
        audioPlayer = AudioUtil.getInstance();
        // The callback resets readState to NORMAL on finish or error, so a later tap speaks at
        // once instead of cancelling first; onDestroy clears this callback and the state listener.
        speechManager = TtsSpeaker.getInstance().setCallback(new TtsSpeaker.TtsCallback() {
            @Override
            public void onFinish() {
                readState = ReadState.NORMAL;
            }

            @Override
            public void onError(String utterance, SpeechError error) {
                readState = ReadState.NORMAL;
                com.socks.library.KLog.e("Speech sentence error!");
            }
        });
        presenter = new DetailPresenterImpl(this);
        // The listener holds the fragment only weakly, so the shared TtsSpeaker does not keep a
        // destroyed fragment reachable.
        speechListener = new WeakSpeechListener(this);
        speechManager.setStateListener(speechListener);
    }

    private void initViews(View view) {
        //视图
        ((NestedScrollView) view.findViewById(R.id.list_container)).setNestedScrollingEnabled(false);

        titleBar = view.findViewById(R.id.title_bar);
        backButton = view.findViewById(R.id.back_iv);
        backButton.setOnClickListener(this);

        wordEnText = view.findViewById(R.id.word_en_tv);
        playAudioView = view.findViewById(R.id.play_audio_iv);
        playAudioView.setOnClickListener(this);
        wordPyText = view.findViewById(R.id.word_py_tv);
        wordDetailView = view.findViewById(R.id.word_detail);

        transContainer = view.findViewById(R.id.tran_ll);
        transRecycler = view.findViewById(R.id.tran_rv);
        transAdapter = new TransAdapter(getActivity(), this);
        transRecycler.setAdapter(transAdapter);
        transRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        transRecycler.addItemDecoration(new LineRecycleViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL,
                DensityUtil.dpToPx(getActivity(), 12.0F),
                getContext().getResources().getColor(R.color.white)));
        transAdapter.setOnBlockClickListener(new TransAdapter.BlockClickListener() {
            @Override
            public void onBlockClick(View v, ClickableSpan span, SpanUtils.WordLinkInfo linkInfo) {
                // titleBarBottom is still -1 if a link is tapped before the posted measurement has
                // run.
                PopupManager.getInstance().showForSpanAt(getContext(), linkInfo.getSlug(),
                        v, span, titleBarBottom, -1);
            }
        });

        sentenceTitle = view.findViewById(R.id.sentence_tv);
        sentenceContainer = view.findViewById(R.id.sentence_ll);
        sentenceRecycler = view.findViewById(R.id.sentence_rv);
        sentencesAdapter = new SentencesAdapter(getActivity(), this);
        sentenceRecycler.setAdapter(sentencesAdapter);
        sentenceRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        sentenceRecycler.addItemDecoration(new MultiItemDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL,
                R.drawable.dict_en_sentence_divider));

        sentencesAdapter.setOnItemClickListener(new SentencesAdapter.OnItemClickListener() {

            @Override
            public void onSentenceClick(String text, Sound sound) {

                pendingText = text;
                // playSentence reads pendingText, so it must be assigned first.
                playSentence(sound);
            }
        });

        // Posting runs the measurement after the current main-thread message rather than during
        // view setup, when the title bar may not be measured yet. A bar at y 75 with height 150
        // gives titleBarBottom 225.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                titleBar.getLocationOnScreen(location);
                titleBarBottom = location[1] + titleBar.getMeasuredHeight();
            }
        });
    }

    @Override
    public void showDetail(DictEnDetail detail, List<SentenceItem> sentences, String source) {

        // An entry without a word object leaves every view as it was.
        DictEnWord word = detail.getWord();
        if (word == null) return;
        this.word = word;
        wordEnText.setText(word.getWord());

        // The header row is hidden only when the audio name and both phonetics are all empty.
        // Otherwise the play button follows the audio name, and the phonetic line prefers UK over
        // US: a UK value "abc" with a US value "xyz" shows "/abc/".
        if (StringUtils.isEmpty(word.getAudio_name()) &&
                StringUtils.isEmpty(word.getUs_phonetic()) &&
                StringUtils.isEmpty(word.getUk_phonetic())) {
            wordDetailView.setVisibility(View.GONE);
        } else {
            wordDetailView.setVisibility(View.VISIBLE);

            if (StringUtils.isEmpty(word.getAudio_name())) {
                playAudioView.setVisibility(View.GONE);
            } else {
                playAudioView.setVisibility(View.VISIBLE);
            }

            if (!StringUtils.isEmpty(word.getUk_phonetic())) {
                wordPyText.setVisibility(View.VISIBLE);
                wordPyText.setText("/" + word.getUk_phonetic() + "/");
            } else if (!StringUtils.isEmpty(word.getUs_phonetic())) {
                wordPyText.setVisibility(View.VISIBLE);
                wordPyText.setText("/" + word.getUs_phonetic() + "/");
            } else {
                wordPyText.setVisibility(View.GONE);
            }
        }

        if (word.getMeaning() != null && word.getMeaning().size() != 0) {
            transContainer.setVisibility(View.VISIBLE);
            transAdapter.setItems(word.getMeaning());
        } else {
            transContainer.setVisibility(View.GONE);
        }

        if (sentences != null && sentences.size() > 0) {
            // The opening quote goes into the format argument, while the closing quote is added
            // after the whole formatted string: for apple the argument is a quote followed by
            // apple.
            sentenceTitle.setText(String.format(getContext().getResources().getString(R.string.dict_detail_english_sentences), "\"" + word.getWord()) + "\"");
            sentenceContainer.setVisibility(View.VISIBLE);
            sentencesAdapter.setItems(sentences);
        } else {
            sentenceContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void showError(String source) {
        // Retrying repeats loadWord, so an empty wordEn at that point closes the activity.
        showSnackBarOnLoadFail(new LoginView.RetryAction() {
            @Override
            public void onAction() {
                loadWord();
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            finishActivity();
        } else if (id == R.id.play_audio_iv) {
            // Playback needs initPlayer to have run, a loaded word and a non-empty audio name;
            // without any of these the tap is ignored.
            if (audioPlayer == null) return;
            if (word == null) return;
            if (StringUtils.isEmpty(word.getAudio_name())) return;
            // The step listener reaches the AudioUtil instance wrapped in WeakListenerProxy; only
            // step three starts the Sound animation, and the other three steps stop it.
            audioPlayer.playWithCallback(word.getAudio_name(), new WeakListenerProxy(new StepListener() {
                @Override
                public void onStepOne() {
                    playAudioView.stopPlay();
                }
                @Override
                public void onStepTwo() {
                    playAudioView.stopPlay();
                }
                @Override
                public void onStepThree() {
                    playAudioView.startPlay();
                }

                @Override
                public void onStepFour() {
                    playAudioView.stopPlay();
                }
            }));
        }
    }

    public void loadWord() {
        // An empty word text closes the screen instead of sending a request.
        if (!StringUtils.isEmpty(wordEn)) {
            presenter.fetchDetail(wordEn);
        } else {
            finishActivity();
        }
    }

    public void playSentence(Sound sound) {
        // Locks readingSounds, the same object the posted sound runnables lock, so readState,
        // currentSound and the queue change together.
        synchronized (readingSounds) {
            switch (readState) {

                // Not reading, just read current sentence
                case NORMAL:
                    // flow through
                case RECORDING:
                    // Nothing is being spoken in NORMAL or RECORDING, so the sentence is spoken at
                    // once and its Sound becomes currentSound; the icon only starts when
                    // TtsSpeaker reports onStart and resumeSound runs.
                    readState = ReadState.READING;
                    speechManager.speak(pendingText);
                    currentSound = new WeakReference<>(sound);
                    break;

                // Cancel the current speech, read the new sentence and queue the previous sound to be reset
                case READING:
                    readState = ReadState.READING;
                    speechManager.cancel();
                    speechManager.speak(pendingText);
                    if (currentSound != null) {
                        // The queued Sound is stopped later, when onCancel leads to
                        // stopQueuedSounds, while the new Sound stays in currentSound.
                        readingSounds.add(currentSound);
                    }
                    currentSound = new WeakReference<>(sound);
                    break;

                // In PLAYING, a sentence tap is ignored.
                case PLAYING:
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        // Relies on initPlayer having run, since audioPlayer and speechManager are used here
        // without null checks.
        super.onPause();
        playAudioView.stopPlay();
        audioPlayer.stopPlayback();
        speechManager.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending runnables keeps posted sound and measurement work from running after
        // destruction; clearing both callbacks stops the shared TtsSpeaker from reporting to this
        // fragment.
        handler.removeCallbacksAndMessages(null);
        if (speechManager != null) {
            speechManager.setCallback(null);
            speechManager.setStateListener(null);
        }
    }

    //语音列表显示处理
    public void resumeSound() {//资源开始播放
        // The Sound is started on the handler's thread; if its view has been collected, nothing
        // happens and readState is left as it was.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (readingSounds) {
                    if (currentSound != null && currentSound.get() != null) {
                        readState = ReadState.READING;
                        currentSound.get().startPlay();
                    }
                }
            }
        });
    }

    public void stopQueuedSounds() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the queued Sounds are stopped; currentSound and readState stay as they are
                // because the newer utterance is still running.
                synchronized (readingSounds) {
                    for (int i = 0; i < readingSounds.size(); i++) {
                        WeakReference<Sound> s = readingSounds.get(i);
                        if (s != null && s.get() != null) {
                            s.get().stopPlay();
                        }
                    }
                    readingSounds.clear();
                }
            }
        });
    }

    /**
     * Used on finish and on error: it stops the queued and current Sounds, then returns readState
     * to NORMAL so the next tap speaks without cancelling.
     */
    public void stopAllSounds() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (readingSounds) {
                    for (int i = 0; i < readingSounds.size(); i++) {
                        WeakReference<Sound> s = readingSounds.get(i);
                        if (s != null && s.get() != null) {
                            s.get().stopPlay();
                        }
                    }
                    readingSounds.clear();

                    if (currentSound != null && currentSound.get() != null) {
                        currentSound.get().stopPlay();
                    }
                    readState = ReadState.NORMAL;
                }
            }
        });
    }

    /**
     * A static nested class holds no implicit reference to the fragment; each callback does
     * nothing once the weak reference is cleared.
     */
    private static class WeakSpeechListener implements TtsSpeaker.TtsStateCallback {
        private WeakReference<EnglishDetailFragment> fragmentRef;

        public WeakSpeechListener(EnglishDetailFragment fragment) {
            this.fragmentRef = new WeakReference<EnglishDetailFragment>(fragment);
        }

        @Override
        public void onStart() {
            EnglishDetailFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.resumeSound();
            }
        }

        @Override
        public void onCancel() {
            EnglishDetailFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.stopQueuedSounds();
            }
        }

        @Override
        public void onFinish() {
            EnglishDetailFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.stopAllSounds();
            }
        }

        @Override
        public void onError(String utteranceId, SpeechError speechError) {
            EnglishDetailFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // An error stops the queued and current sounds and resets readState to NORMAL.
                fragment.stopAllSounds();
            }
        }
    }

    /**
     * Only NORMAL and READING are assigned in this class. playSentence handles RECORDING like
     * NORMAL, and PLAYING makes it ignore taps.
     */
    enum ReadState {
        NORMAL, READING, RECORDING, PLAYING
    }
}
