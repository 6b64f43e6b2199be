/*
 * Shows the detail page for one dictionary word and lets the user hear it, record and score their
 * own reading, practise writing it, like pronunciations and sentences, collect it, share it and
 * open its questions. onCreate reads the word id from the route intent, onViewCreated binds views,
 * creates the TTS speaker, audio helper and presenter, then asks the presenter to fetch; the
 * presenter answers through showDetail, showError, showScore and showCollectState. word stays null
 * until showDetail runs, and readState is the one state that TTS playback and recording share. The
 * write and record dialogs build fresh views on every opening and store them in fields that
 * onClick and the touch listener then use. The "more" and photo screens are opened for a result
 * with request codes 0, 1 and 2, and onActivityResult puts their edited lists back into word and
 * its adapters.
 */
package com.zenvelix.chinese.view.page.dictionary.dictdetail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.tts.client.SpeechError;
import com.google.gson.Gson;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.listener.StepListener;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWord;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordDesc;
import com.zenvelix.chinese.model.responsedata.GetDictWordDetail;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.util.PermissionUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.util.WeakListenerProxy;
import com.zenvelix.chinese.util.spectrum.HumanVoiceDetector;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.LoginView;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.dictionary.WordItemDecoration;
import com.zenvelix.chinese.view.page.qa.questions.QuestionItem;
import com.zenvelix.chinese.view.page.share.ShareDialogActivity;
import com.zenvelix.chinese.view.widget.MultiItemDivider;
import com.zenvelix.chinese.view.widget.Sound;
import com.zenvelix.chinese.view.widget.WaveImageView;
import com.zenvelix.chinese.view.widget.WriteGrid;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomGridLayoutManager;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 单词详情页
 */

public class WordDetailFragment extends BaseFragment implements View.OnClickListener, DictDetailContract.DictDetailView {
    /**
     * -1 means no id was given; loadWordDetail closes the activity for any negative id. showDetail
     * later overwrites it with the id of the word the server returned.
     */
    private int wordId = -1;
    /**
     * Null until showDetail receives a non-null word. Several click paths check it before use; the
     * list item listeners can only fire after showDetail has filled their adapters, so word is set
     * by then.
     */
    private DictWord word;
    /**
     * showDetail maps 0 to the empty star and 1 to the filled star. The value goes to the
     * presenter unchanged on the collect button, and showCollectState replaces it with the state
     * it reports.
     */
    private int collectState = 0;
    private DictDetailContract.DictDetailPresenter presenter;
    private PhotoAdapter photoAdapter;
    private SentencesAdapter sentencesAdapter;
    private PronAdapter pronAdapter;
    private QuestionsAdapter questionsAdapter;

    /**
     * These five fields are bound again each time showWriteDialog opens, so the write-mode click
     * cases in onClick rely on that dialog having been shown at least once.
     */
    private ImageView writeModeButton;
    private ImageView copyModeButton;
    private ImageView playModeButton;
    private ImageView clearButton;
    private WriteGrid writeGrid;
    private String writeLines;

    /**
     * Shared by playSentence, changeReadState and the TTS callbacks so that reading aloud and
     * recording are coordinated; initServices starts it at NORMAL.
     */
    private ReadState readState;
    private ImageView readButton;
    private WaveImageView recordWave;
    private ImageView listenButton;
    /**
     * Built by showRecordDialog; the touch listener calls its press and release methods, and the
     * listen button's click calls its onCancel.
     */
    private RecordTouchListener recordListener;
    /**
     * Updated on every press, release and timeout. onPress compares against it for the 1000 ms gap
     * between presses, and onRelease uses it to measure how long the button was held.
     */
    private long lastClickTime;
    /**
     * Holds the 20-second recording limit started in onPress; cancelRecordTimer disposes it on
     * release or before a new timer starts.
     */
    private Disposable timerDisposable;

    private ImageView backButton;
    private TextView wordCnText;
    private ImageView recordButton;
    private Sound audioButton;
    private TextView pinyinText;
    private TextView radicalText;
    private TextView strokesText;
    private LinearLayout radicalStrokesLayout;
    private LinearLayout noRadicalLayout;
    private LinearLayout translationLayout;
    private TextView translationText;
    private LinearLayout descLayout;
    private TextView descCnText;
    private TextView descEnText;
    private LinearLayout pronLayout;
    private TextView pronMoreText;
    private RecyclerView pronList;

    private LinearLayout photoLayout;
    private TextView photoMoreText;
    private RecyclerView photoList;

    private LinearLayout sentenceLayout;
    private TextView sentenceMoreText;
    private RecyclerView sentenceList;
    private LinearLayout questionLayout;
    private RecyclerView questionList;

    private TtsSpeaker ttsEngine;
    private AudioUtil audioUtil;
    /**
     * Text that playSentence speaks: showDetail sets it to the word, and tapping a sentence's play
     * button replaces it with that sentence until showDetail runs again.
     */
    private String speechText;
    private LinearLayout resultLayout;
    private TextView dialogWordCnText;
    private TextView dialogPinyinText;
    private TextView scoreText;
    private ImageView collectButton;

    private ImageView dictWriteButton;
    private final int indexFirst = 0;
    private final int indexSecond = 1;
    private final int indexThird = 2;

    /**
     * Receives every recorded audio frame through onFrame; finishDetection returns whether voice
     * was found, which sets voiceDetected.
     */
    private HumanVoiceDetector voiceDetector;
    /**
     * Set when a press comes less than 1500 ms after the last stop, so that onRelease ignores the
     * matching release.
     */
    private boolean tooQuick = false;
    private long lastStopTime;
    /**
     * Read by the recorder's onStop, which only sends the recording to the presenter when this is
     * true.
     */
    private boolean voiceDetected = false;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment; playSentence uses it to change Sound animations from the speaker's callbacks.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle saveInstance) {
        super.onCreate(saveInstance);
        if (getRouteIntent() != null) {
            wordId = getRouteIntent().getIntExtra("dict_word_id", -1);

            Bundle bundle = new Bundle();
            bundle.putString("word_id", wordId + "");
            bundle.putString("search_content", getRouteIntent().getStringExtra("search_word") + "");
            PandaApplication.referer.equals("dict_search");
            forwardEvent("view_word", bundle);
            // Set only after the event above has been forwarded, so that event is sent before the
            // shared referer changes to this page.
            PandaApplication.referer = "dict_word";
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view to its
        // container itself.
        return inflater.inflate(R.layout.fragment_dict_worddetail, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initServices();
        loadWordDetail();
    }

    /**
     * TtsSpeaker is reached through getInstance and setCallback returns it, so this fragment
     * installs its callback on that instance; onDestroy clears it again. Both TTS outcomes return
     * readState to NORMAL so the next play or record starts from a known state.
     */
    private void initServices() {

        readState = ReadState.NORMAL;
        ttsEngine = TtsSpeaker.getInstance().setCallback(new TtsSpeaker.TtsCallback() {
            @Override
            public void onFinish() {
                readState = ReadState.NORMAL;
            }

            @Override
            public void onError(String s, SpeechError speechError) {
                readState = ReadState.NORMAL;
                com.socks.library.KLog.e("Speech sentence error!");
            }
        });

        audioUtil = AudioUtil.getInstance();
        presenter = new DictDetailPresenter(this);
    }


    /**
     * Binds the header, the pronunciation, photo, sentence and question sections and their
     * adapters. Header buttons share this fragment's onClick, while list items get anonymous
     * listeners; adapters are created first because the lists are given them here.
     */
    private void initViews(View view) {
        view.findViewById(R.id.share).setOnClickListener(this);
        photoAdapter = new PhotoAdapter(getActivity(), this);
        pronAdapter = new PronAdapter(getActivity(), this);
        sentencesAdapter = new SentencesAdapter(getActivity(), this);
        questionsAdapter = new QuestionsAdapter(getActivity());
        NestedScrollView nestedScrollView = (NestedScrollView) view.findViewById(R.id.list_container);
        nestedScrollView.setNestedScrollingEnabled(false);
        backButton = (ImageView) view.findViewById(R.id.back_iv);
        backButton.setOnClickListener(this);

        wordCnText = (TextView) view.findViewById(R.id.word_cn_tv);

        recordButton = (ImageView) view.findViewById(R.id.dict_record_iv);
        //自由读
        recordButton.setOnClickListener(this);

        dictWriteButton = (ImageView) view.findViewById(R.id.dict_write_iv);
        //自由写
        dictWriteButton.setOnClickListener(this);

        audioButton = (Sound) view.findViewById(R.id.play_audio_iv);
        audioButton.setOnClickListener(this);

        pinyinText = (TextView) view.findViewById(R.id.word_py_tv);
        radicalText = (TextView) view.findViewById(R.id.radical_tv);
        strokesText = (TextView) view.findViewById(R.id.strokes_tv);
        radicalStrokesLayout = (LinearLayout) view.findViewById(R.id.radical_strokes_ll);
        noRadicalLayout = (LinearLayout) view.findViewById(R.id.no_radical_strokes_ll);
        translationLayout = (LinearLayout) view.findViewById(R.id.tran_ll);
        translationText = (TextView) view.findViewById(R.id.tran_tv);
        descLayout = (LinearLayout) view.findViewById(R.id.desc_ll);
        descCnText = (TextView) view.findViewById(R.id.desc_cn_tv);
        descEnText = (TextView) view.findViewById(R.id.desc_en_tv);
        pronLayout = (LinearLayout) view.findViewById(R.id.pron_ll);
        pronMoreText = (TextView) view.findViewById(R.id.pron_more_tv);
        pronMoreText.setOnClickListener(this);
        pronList = (RecyclerView) view.findViewById(R.id.pron_rv);

        collectButton = (ImageView) view.findViewById(R.id.iv_collect_vocab);
        collectButton.setOnClickListener(this);

        pronList.setAdapter(pronAdapter);
        pronList.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        // Pronunciation play goes through AudioUtil with a StepListener wrapped in
        // WeakListenerProxy: steps one, two and four stop the item's Sound animation and step
        // three starts it, the same pattern as the header audio button.
        pronAdapter.setOnItemClickListener(new PronAdapter.PronItemListener() {
            @Override
            public void onPlay(String audioUrl, final Sound soundView) {
                audioUtil.playWithCallback(audioUrl, new WeakListenerProxy(new StepListener() {
                    @Override
                    public void onStepOne() {
                        soundView.stopPlay();
                    }

                    @Override
                    public void onStepTwo() {
                        soundView.stopPlay();
                    }

                    @Override
                    public void onStepThree() {
                        soundView.startPlay();
                    }

                    @Override
                    public void onStepFour() {
                        soundView.stopPlay();
                    }
                }));
            }

            @Override
            public void onLike(final int pronId) {
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        // 更新点赞信息
                        presenter.likePron(pronId);

                        // Vote Audit
                        VoteManager.recordVoteAction(VoteManager.VoteTrigger.DICT_LIKE);
                        if (VoteManager.shouldShowVote(VoteManager.VoteTrigger.DICT_LIKE)) {
                            showRateDialog("3");
                        }
                    }

                    @Override
                    public void onFacebookSignIn() {
                        Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onLikeBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
            }
        });

        photoLayout = (LinearLayout) view.findViewById(R.id.photo_ll);
        photoMoreText = (TextView) view.findViewById(R.id.photo_more_tv);
        photoMoreText.setOnClickListener(this);
        photoList = (RecyclerView) view.findViewById(R.id.photo_rv);
        photoList.setAdapter(photoAdapter);
        photoList.setLayoutManager(new CustomGridLayoutManager(getActivity(), 3));
        // Opens route 306 with the whole image list and the tapped position, using request code 0
        // so onActivityResult can take back an edited image list.
        photoAdapter.setItemClickListener(new PhotoAdapter.PhotoItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 跳转到预览界面
                if (word.getImages() != null && word.getImages().size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("route_id", 306);
                    intent.putExtra("need_show_status_bar", true);
                    // The cast requires getImages to return an ArrayList at run time; any other
                    // List type would throw ClassCastException here.
                    intent.putParcelableArrayListExtra("dict_word_photo_list", (ArrayList<? extends Parcelable>) word.getImages());
                    intent.putExtra("dict_word_photo_list_position", position);
                    intent.putExtra("obj_id", word.getId() + "");
                    startActivityForResult(intent, 0);
                }
            }
        });

        sentenceLayout = (LinearLayout) view.findViewById(R.id.sentence_ll);
        sentenceMoreText = (TextView) view.findViewById(R.id.sentence_more_tv);
        sentenceMoreText.setOnClickListener(this);
        sentenceList = (RecyclerView) view.findViewById(R.id.sentence_rv);
        sentenceList.setAdapter(sentencesAdapter);
        sentenceList.setLayoutManager(new CustomLinearLayoutManager(getActivity()));

        WordItemDecoration itemDecoration = new WordItemDecoration(getActivity());
        sentenceList.addItemDecoration(itemDecoration);
        // Playing a sentence stores its text in speechText before calling playSentence, and passes
        // the row's Sound view so that only that row animates.
        sentencesAdapter.setOnItemClickListener(new SentencesAdapter.SentenceItemListener() {
            @Override
            public void onPlay(String text, Sound soundView) {
                speechText = text;
                playSentence(soundView);
            }

            @Override
            public void onLike(final int sentenceId) {
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        // 更新点赞信息
                        presenter.likeSentence(sentenceId);

                        // Vote Audit
                        VoteManager.recordVoteAction(VoteManager.VoteTrigger.DICT_LIKE);
                        if (VoteManager.shouldShowVote(VoteManager.VoteTrigger.DICT_LIKE)) {
                            showRateDialog("4");
                        }
                    }

                    @Override
                    public void onFacebookSignIn() {
                        Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onLikeBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
            }
        });

        questionLayout = (LinearLayout) view.findViewById(R.id.question_list_ll);
        questionList = (RecyclerView) view.findViewById(R.id.questions_rv);

        view.findViewById(R.id.btn_quesetion).setOnClickListener(this);

        questionList.setAdapter(questionsAdapter);
        questionList.setLayoutManager(new CustomLinearLayoutManager(getActivity()));

        MultiItemDivider itemDivider = new MultiItemDivider(getContext(), LinearLayoutManager.VERTICAL, R.drawable.ask_divider);
        itemDivider.setLastItemMode(0);
        questionList.addItemDecoration(itemDivider);
        // Sends a dict_qa_detail event with the uuid and word id, then opens route 204 with the
        // question id and the whole QuestionItem; word is set because questions are only added in
        // showDetail.
        questionsAdapter.setOnItemClikListener(new QuestionsAdapter.QuestionItemListener() {
            @Override
            public void onItemClick(QuestionItem questionItem, View view) {
                // Question Detail page view 埋点
                Bundle bundle = new Bundle();
                bundle.putString("uuid", PandaApplication.getUuid());
                bundle.putString("object_id", word.getId() + "");
                forwardEvent("dict_qa_detail", bundle);

                Intent intent = new Intent();
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 204);
                intent.putExtra("qa_question_id", questionItem.getId());
                intent.putExtra("qa_question_bean", questionItem);
                startActivity(intent);
            }
        });

        // Created here but started only in changeReadState when a recording begins.
        voiceDetector = new HumanVoiceDetector(getActivity());
    }

    @Override
    public void showDetail(GetDictWordDetail detailData, List<QuestionItem> questionItems, String source) {
        DictWord dictWord = detailData.getWord();
        if (dictWord == null)
            return;
        wordId = dictWord.getId();

        word = dictWord;
        collectState = dictWord.getIsCollent();
        // Only 0 and 1 change the icon here; any other value keeps the previous icon, whereas
        // showCollectState treats every non-zero value as collected.
        if (collectState==0) {
            collectButton.setImageResource(R.drawable.dictionary_detail_star_default);
        } else if (collectState==1) {
            collectButton.setImageResource(R.drawable.dictionary_detail_star_selected);
        }

        wordCnText.setText(dictWord.getWordCn());
        pinyinText.setText(dictWord.getWordPy());
        radicalText.setText(dictWord.getRadical());
        strokesText.setText(dictWord.getStrokeCount() + "");

        // The radical and stroke row applies only to a single character: a two-character word has
        // length 2, so the row is hidden and the alternative layout shown. length counts UTF-16
        // units, not characters.
        if (word.getWordCn().length() > 1) {
            radicalStrokesLayout.setVisibility(View.GONE);
            noRadicalLayout.setVisibility(View.VISIBLE);
        } else {
            radicalStrokesLayout.setVisibility(View.VISIBLE);
            noRadicalLayout.setVisibility(View.GONE);
        }

        // The write button is offered only when stroke data exists, matching showWriteDialog,
        // which returns early for empty writeLines.
        if (dictWord.getWritelines() == null || dictWord.getWritelines().equals("")) {
            dictWriteButton.setVisibility(View.GONE);
        } else {
            dictWriteButton.setVisibility(View.VISIBLE);
        }

        if (dictWord.getWordTrans() == null || dictWord.getWordTrans().equals("")) {
            translationLayout.setVisibility(View.GONE);
        } else {
            // The translation field holds a JSON string array, for example ["good","fine"], which
            // is joined to "good; fine". An empty array leaves the layout's visibility unchanged,
            // and text that is not valid JSON makes Gson throw.
            String[] transArray = new Gson().fromJson(dictWord.getWordTrans(), String[].class);
            if (transArray != null && transArray.length > 0) {
                translationLayout.setVisibility(View.VISIBLE);
                translationText.setText(StringUtils.join(transArray, "; ", false));
            }
        }
        if (dictWord.getWordDesc() == null || dictWord.getWordDesc().size() <= 0) {
            descLayout.setVisibility(View.GONE);
        } else {
            descLayout.setVisibility(View.VISIBLE);
            // 获取第一个延伸解释
            DictWordDesc wordDesc = dictWord.getWordDesc().get(0);
            if (wordDesc == null || wordDesc.getDesc() == null || wordDesc.getDesc().equals("")) {
                descCnText.setVisibility(View.GONE);
            } else {
                descCnText.setVisibility(View.VISIBLE);
                descCnText.setText(wordDesc.getDesc());
            }
            if (wordDesc == null || wordDesc.getEnDesc() == null || wordDesc.getEnDesc().equals("")) {
                descEnText.setVisibility(View.GONE);
            } else {
                descEnText.setVisibility(View.VISIBLE);
                descEnText.setText(wordDesc.getEnDesc());
            }
            // If the first description has neither Chinese nor English text, both views are gone
            // and the whole section is hidden, even when later entries exist.
            if (descCnText.getVisibility() == View.GONE && descEnText.getVisibility() == View.GONE) {
                descLayout.setVisibility(View.GONE);
            }
        }
        // 详情页发音
        if (dictWord.getWordAudios() == null || dictWord.getWordAudios().size() <= 0) {
            pronLayout.setVisibility(View.GONE);
        } else {
            pronLayout.setVisibility(View.VISIBLE);
            pronAdapter.setPronunciations(dictWord.getWordAudios());
        }

        if (dictWord.getImages() == null || dictWord.getImages().size() <= 0) {
            photoLayout.setVisibility(View.GONE);
        } else {
            photoLayout.setVisibility(View.VISIBLE);
            photoAdapter.setPhotos(dictWord.getImages());
        }

        if (dictWord.getWordSentences() == null || dictWord.getWordSentences().size() <= 0) {
            sentenceLayout.setVisibility(View.GONE);
        } else {
            sentenceLayout.setVisibility(View.VISIBLE);
            sentencesAdapter.setSentences(dictWord.getWordSentences());
        }

        // Questions come from the presenter separately from the word; false is passed through to
        // replaceQuestions as given.
        if (questionItems == null || questionItems.size() == 0) {
            questionLayout.setVisibility(View.GONE);
        } else {
            questionLayout.setVisibility(View.VISIBLE);
            questionsAdapter.replaceQuestions(questionItems, false);
        }

        // Set last so every new detail resets speechText to the word, replacing any sentence text
        // stored by an earlier sentence playback.
        writeLines = dictWord.getWritelines();
        speechText = dictWord.getWordCn();
    }


    @Override
    public void showError(String source) {
        showSnackBarOnLoadFail(new LoginView.RetryAction() {
            @Override
            public void onAction() {
                loadWordDetail();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finishActivity();
                break;
            // The dict_qa_ask event is forwarded before the login check, so it is sent whether or
            // not the user then reaches the ask page at route 202.
            case R.id.btn_quesetion:
                // Question Ask 按钮事件埋点
                Bundle bundle = new Bundle();
                bundle.putString("uuid", PandaApplication.getUuid());
                bundle.putString("object_id", wordId + "");
                forwardEvent("dict_qa_ask", bundle);

                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        Intent intent = new Intent();
                        intent.putExtra("need_show_status_bar", true);
                        intent.putExtra("route_id", 202);
                        startActivity(intent);
                    }

                    @Override
                    public void onFacebookSignIn() {
                        Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onLikeBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });

                break;
            case R.id.iv_collect_vocab:
                // The current state is sent as is. The presenter reports the new state back
                // through showCollectState.
                presenter.collectWord(wordId, collectState);
                break;
            // Sharing passes the id as a string with type "dict"; wordId may still be the route id
            // if details have not loaded.
            case R.id.share:
                Intent intent = new Intent(getContext(), ShareDialogActivity.class);
                intent.putExtra("id",wordId+"");
                intent.putExtra("type","dict");
                startActivity(intent);
                break;
            case R.id.dict_record_iv:
                showRecordDialog();
                break;
            // The write action is reported to the presenter with source "search" before the dialog
            // opens, even when showWriteDialog then returns because there is no stroke data.
            case R.id.dict_write_iv:
                if(presenter!=null){
                    presenter.recordWriteWord(wordId,"search");
                }
                showWriteDialog();
                break;
            // Routed through the record listener, whose onCancel replays the last recording via
            // AudioUtil.replayLast.
            case R.id.listen_iv:
                recordListener.onCancel(view);
                break;
            // Inside the record dialog this plays the word's reference audio with no animation
            // callback, unlike the header button below.
            case R.id.read_iv:
                if (word == null) return;
                if (audioUtil != null) {
                    audioUtil.play(word.getAudioUrl());
                }
                break;
            case R.id.play_audio_iv:
                if (audioUtil != null && word != null && word.getAudioUrl() != null) {
                    audioUtil.playWithCallback(word.getAudioUrl(), new WeakListenerProxy(new StepListener() {

                        @Override
                        public void onStepOne() {
                            audioButton.stopPlay();
                        }

                        @Override
                        public void onStepTwo() {
                            audioButton.stopPlay();
                        }

                        @Override
                        public void onStepThree() {
                            audioButton.startPlay();
                        }

                        @Override
                        public void onStepFour() {
                            audioButton.stopPlay();
                        }
                    }));
                }
                break;
            // Opens route 303 with the pronunciation list under request code 1; a null word stops
            // the whole click handler.
            case R.id.pron_more_tv:
                if (word == null)
                    return;
                Intent pronIntent = new Intent();
                pronIntent.putExtra("obj_id", word.getId() + "");
                pronIntent.putExtra("need_show_status_bar", true);
                pronIntent.putExtra("route_id", 303);
                pronIntent.putParcelableArrayListExtra("dict_word_pron_list", (ArrayList<? extends Parcelable>) word.getWordAudios());
                startActivityForResult(pronIntent, 1);
                break;
            // Uses request code 0 like the single photo preview, so both return through the same
            // image-list branch of onActivityResult.
            case R.id.photo_more_tv:
                if (word != null && word.getImages() != null && word.getImages().size() > 0) {
                    Intent targetIntent = new Intent();
                    targetIntent.putExtra("obj_id", word.getId() + "");
                    targetIntent.putExtra("need_show_status_bar", true);
                    targetIntent.putExtra("route_id", 302);
                    targetIntent.putParcelableArrayListExtra("dict_word_photo_list", (ArrayList<? extends Parcelable>) word.getImages());
                    startActivityForResult(targetIntent, 0);
                }
                break;
            // Opens route 304 with the sentence list under request code 2.
            case R.id.sentence_more_tv:
                if (word == null)
                    return;
                Intent sentenceIntent = new Intent();
                sentenceIntent.putExtra("obj_id", word.getId() + "");
                sentenceIntent.putExtra("need_show_status_bar", true);
                sentenceIntent.putExtra("route_id", 304);
                sentenceIntent.putParcelableArrayListExtra("dict_word_sentence_list", (ArrayList<? extends Parcelable>) word.getWordSentences());
                startActivityForResult(sentenceIntent, 2);
                break;
            // Handwriting mode is the only mode that enables the eraser; it highlights its own
            // button orange, dims the other two and stops any running demonstration before
            // switching.
            case R.id.write_btn:
                clearButton.setClickable(true);
                playModeButton.setBackgroundResource(R.drawable.round_primary_light_color);
                copyModeButton.setBackgroundResource(R.drawable.round_primary_light_color);
                writeModeButton.setBackgroundResource(R.drawable.round_orange_ee7534);
                clearButton.setImageResource(R.drawable.dictionary_write_eraser_default);
                clearButton.setBackgroundResource(R.drawable.circle_orange_ee7534);

                writeGrid.stopShow();
                writeGrid.resetChain();
                writeGrid.setWriteMode(WriteGrid.WriteMode.HANDWRITING);
                break;
            // Copy mode greys out and disables the eraser; stopShow and resetChain run first so a
            // demonstration in progress does not continue over the new mode.
            case R.id.copy_write_btn:
                clearButton.setClickable(false);
                playModeButton.setBackgroundResource(R.drawable.round_primary_light_color);
                copyModeButton.setBackgroundResource(R.drawable.round_orange_ee7534);
                writeModeButton.setBackgroundResource(R.drawable.round_primary_light_color);
                clearButton.setImageResource(R.drawable.dictionary_write_eraser_disabled);
                clearButton.setBackgroundResource(R.drawable.circle_gray);

                writeGrid.stopShow();
                writeGrid.resetChain();
                writeGrid.setWriteMode(WriteGrid.WriteMode.COPY);
                break;
            // resetChain runs before reset, the same order the mode buttons use before changing
            // the grid.
            case R.id.clear_btn:
                writeGrid.resetChain();
                writeGrid.reset();
                break;
            // Restarts the stroke demonstration from the beginning; when it ends, onShowComplete
            // in showWriteDialog moves the grid to COPY mode.
            case R.id.play_write_btn:
                clearButton.setClickable(false);
                playModeButton.setBackgroundResource(R.drawable.round_orange_ee7534);
                copyModeButton.setBackgroundResource(R.drawable.round_primary_light_color);
                writeModeButton.setBackgroundResource(R.drawable.round_primary_light_color);
                clearButton.setImageResource(R.drawable.dictionary_write_eraser_disabled);
                clearButton.setBackgroundResource(R.drawable.circle_gray);
                writeGrid.stopShow();
                writeGrid.resetChain();
                writeGrid.startShow();
                break;
            default:
                break;
        }
    }

    /**
     * Returns without showing anything when writeLines is empty. Each call builds a new bottom
     * dialog and rebinds the grid and mode button fields, then starts in SHOW mode with the play
     * button highlighted and the demonstration running.
     */
    private void showWriteDialog() {
        if (StringUtils.isEmpty(writeLines)) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);

        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_write_bottom, null);

        writeGrid = (WriteGrid) dialogView.findViewById(R.id.write_panel_wg);

        playModeButton = (ImageView) dialogView.findViewById(R.id.play_write_btn);
        playModeButton.setOnClickListener(this);

        copyModeButton = (ImageView) dialogView.findViewById(R.id.copy_write_btn);
        copyModeButton.setOnClickListener(this);

        writeModeButton = (ImageView) dialogView.findViewById(R.id.write_btn);
        writeModeButton.setOnClickListener(this);

        clearButton = (ImageView) dialogView.findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(this);

        // The grid is made as tall as the screen minus 32 dp; for example, if 32 dp converts to 96
        // px on a 1920 px tall screen, the grid gets 1824 px.
        int gridHeight = DeviceUtil.getScreenHeight(getActivity()) - DensityUtil.dpToPx(getActivity(), 32.0f);
        ViewGroup.LayoutParams layoutParams = writeGrid.getLayoutParams();
        layoutParams.height = gridHeight;

        com.socks.library.KLog.e("mWritePanelWg[ width:" + writeGrid.getMeasuredWidth() + " ,height:" + writeGrid.getMeasuredHeight() + "]");
        writeGrid.setCharacterStroke(writeLines);
        // After the demonstration ends the grid switches to COPY and the highlight moves from play
        // to copy; a matched stroke resets the chain and sets NORMAL mode. onWriteComplete does
        // nothing.
        writeGrid.setWriteListener(new WriteGrid.WriteListener() {
            @Override
            public void onWriteComplete() {

            }

            @Override
            public void onShowComplete() {
                writeGrid.resetChain();
                writeGrid.setWriteMode(WriteGrid.WriteMode.COPY);

                playModeButton.setBackgroundResource(R.drawable.round_primary_light_color);
                copyModeButton.setBackgroundResource(R.drawable.round_orange_ee7534);
            }

            @Override
            public void onStrokeMatched() {
                writeGrid.resetChain();
                writeGrid.setWriteMode(WriteGrid.WriteMode.NORMAL);
            }
        });

        writeGrid.setWriteMode(WriteGrid.WriteMode.SHOW);
        playModeButton.setBackgroundResource(R.drawable.round_orange_ee7534);
        writeGrid.startShow();
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); //可设置dialog的位置
        window.getDecorView().setPadding(0, 0, 0, 0); //消除边距
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 9.0f;//调节透明度
        window.setAttributes(params);

        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Needs word for the labels and the recording key, so it returns when details are not loaded.
     * Each call builds a new dialog and a new recordListener and rebinds the dialog fields.
     */
    private void showRecordDialog() {
        if (word == null)
            return;
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);

        RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_record_bottom, null);
        readButton = (ImageView) dialogView.findViewById(R.id.read_iv);
        recordWave = (WaveImageView) dialogView.findViewById(R.id.record_iv);
        listenButton = (ImageView) dialogView.findViewById(R.id.listen_iv);
        readButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);

        // A press less than 1500 ms after the last stop is marked tooQuick and ignored: stop at
        // t=0 and press at t=1200 is rejected. Otherwise a press more than 1000 ms after
        // lastClickTime starts recording and the 20 s limit; a closer press only shows a message
        // and ends detection.
        recordListener = new RecordTouchListener() {
            @Override
            public void onPress(View view) {
                if(com.blankj.utilcode.util.TimeUtils.getNowMills() - lastStopTime < 1500){
                    tooQuick=true;
                    return;
                }

                tooQuick=false;
                long currentTimeMillis=com.blankj.utilcode.util.TimeUtils.getNowMills();
                if(currentTimeMillis - lastClickTime > 1000) {
                    lastClickTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                    changeReadState(ReadState.RECORDING);
                    cancelRecordTimer();
                    // The timer runs on a new thread and delivers on the main thread. On timeout,
                    // switching to NORMAL stops the detector and recorder, and both timestamps are
                    // refreshed so an immediate new press is treated as too quick.
                    timerDisposable = io.reactivex.Observable.timer(20, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long psCount) throws Exception {
                                    showErrorMessage("Recording cant over 20 seconds!");
                                    changeReadState(ReadState.NORMAL);
                                    lastClickTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                    lastStopTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable t) throws Exception{
                                    t.printStackTrace();
                                    changeReadState(ReadState.NORMAL);
                                    lastClickTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                    lastStopTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                                }
                            });
                }else{
                    lastClickTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                    showErrorMessage("Too quickly clicked! Please slow a little!");
                    voiceDetector.finishDetection();
                }


            }

            @Override
            public void onRelease(View view) {
                cancelRecordTimer();
                if(tooQuick){
                    return;
                }

                if(!audioUtil.isRecording()){
                    return;
                }

                changeReadState(ReadState.NORMAL);
                long currentTimeMillis=com.blankj.utilcode.util.TimeUtils.getNowMills();
                // 判断收否录音时间参数
                if(currentTimeMillis - lastClickTime < 1000){
                    voiceDetected=false;
                    recordWave.setStatus(WaveImageView.WaveState.NORMAL);
                    showErrorMessage("Too short! Can not hear slow a little!");
                    voiceDetector.finishDetection();
                }else{
                    // When voice is found the wave keeps rotating until showScore sets it back to
                    // NORMAL; otherwise it returns to NORMAL straight away with a message.
                    boolean result= voiceDetector.finishDetection();
                    if(result){
                        voiceDetected=true;
                        recordWave.setStatus(WaveImageView.WaveState.ROTATING);

                    }else{
                        voiceDetected=false;
                        recordWave.setStatus(WaveImageView.WaveState.NORMAL);
                        showErrorMessage("No detection of voice");
                    }
                }

                lastClickTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                lastStopTime=com.blankj.utilcode.util.TimeUtils.getNowMills();

            }

            @Override
            public void onCancel(View view) {
                audioUtil.replayLast();
            }
        };
        // Without record permission the event is not consumed. Down hides the previous result and
        // the listen button and starts waving before onPress; up shows the listen button before
        // onRelease. Other actions are consumed and ignored.
        recordWave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PermissionUtil.checkRecordAudioPermission(getActivity())) {
                    if (v.getId() == R.id.record_iv) {
                        if (recordListener != null) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    listenButton.setVisibility(View.VISIBLE);
                                    recordListener.onRelease(v);
                                    break;
                                case MotionEvent.ACTION_DOWN:
                                    resultLayout.setVisibility(View.INVISIBLE);
                                    recordWave.setStatus(WaveImageView.WaveState.WAVING);
                                    listenButton.setVisibility(View.GONE);
                                    recordListener.onPress(v);
                                    break;
                            }
                        }
                    }
                } else {
                    return false;
                }
                return true;
            }
        });

        dialogPinyinText = (TextView) dialogView.findViewById(R.id.word_py_tv);
        dialogWordCnText = (TextView) dialogView.findViewById(R.id.word_cn_tv);
        scoreText = (TextView) dialogView.findViewById(R.id.record_score_tv);
        resultLayout = (LinearLayout) dialogView.findViewById(R.id.record_result_ll);
        resultLayout.setVisibility(View.INVISIBLE);
        // Missing pinyin or Chinese text is shown as an empty label.
        dialogPinyinText.setText(word.getWordPy() == null ? "" : word.getWordPy());
        dialogWordCnText.setText(word.getWordCn() == null ? "" : word.getWordCn());

        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); //可设置dialog的位置
        window.getDecorView().setPadding(0, 0, 0, 0); //消除边距
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 9.0f;//调节透明度
        window.setAttributes(params);

        dialog.show();
    }

    /**
     * Acts on the current state: READING cancels TTS and then falls through to the NORMAL
     * handling. From NORMAL only a RECORDING request does anything, and only with permission; from
     * RECORDING only a NORMAL request stops the detector and recorder. Any other pair leaves state
     * and recorder unchanged.
     */
    protected void changeReadState(final ReadState newState) {
        switch (readState) {
            case READING:
                ttsEngine.cancel();
                // falls through: stop reading, then handle as NORMAL
            case NORMAL:
                if (newState == ReadState.RECORDING) {
                    if (PermissionUtil.checkRecordAudioPermission(getActivity())) {
                        readState = ReadState.RECORDING;
                        // The recording is keyed by the word id as a string; every frame goes to
                        // the voice detector, and onStop sends the recording file to the presenter
                        // only when voice was detected.
                        audioUtil.startRecord(word.getId()+"",new com.zenvelix.chinese.util.speex.AudioRecorder.RecorderListener(){
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFrame(short[] buffer, int length) {
                                com.socks.library.KLog.i("onRecoded",buffer.length,length);
                                voiceDetector.feedAudio(buffer, length);
                            }

                            @Override
                            public void onStop() {
                                if(voiceDetected&&presenter!=null&&word!=null){
                                    presenter.markPracticeAudio(word.getObjectId(),audioUtil.getSpxPath());
                                }
                            }
                        });

                        // The detector starts after the recorder so it is ready for the frames
                        // that onFrame passes on.
                        voiceDetector.start();
                    } else {
                        showErrorMessage("Please open the recording permission and try again");
                    }
                }
                break;
            case RECORDING:
                if (newState == ReadState.NORMAL) {
                    readState = ReadState.NORMAL;
                    voiceDetector.stop();
                    audioUtil.stopRecord();
                }
                break;
        }
    }

    /**
     * From NORMAL or RECORDING it switches to READING and speaks; while already READING it cancels
     * and speaks the same text again. The callback installed in initServices returns the state to
     * NORMAL when speaking finishes or fails.
     */
    public void playSentence(final Sound sound) {
        switch (readState) {
            case NORMAL:
            case RECORDING:
                readState = ReadState.READING;
                ttsEngine.speak(speechText);
                break;
            case READING:
                readState = ReadState.NORMAL;
                ttsEngine.cancel();
                ttsEngine.speak(speechText);
                break;
        }
        // The state listener is replaced on each call with a Sound, so only the latest row
        // animates; a null Sound leaves the previous listener installed. Every change is posted
        // through handler so view updates run on its thread whatever thread the speaker calls back
        // from.
        if (sound != null) {
            ttsEngine.setStateListener(new TtsSpeaker.TtsStateCallback() {
                @Override
                public void onStart() {
                    // 播放动画
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sound.startPlay();
                        }
                    });
                }

                @Override
                public void onCancel() {
                    // 停止动画
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sound.stopPlay();
                        }
                    });
                }

                @Override
                public void onFinish() {
                    // 停止动画
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sound.stopPlay();
                        }
                    });
                }

                @Override
                public void onError(String s, SpeechError speechError) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sound.stopPlay();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void showScore(float score) {
        recordWave.setStatus(WaveImageView.WaveState.NORMAL);
        if (resultLayout != null) {
            resultLayout.setVisibility(View.VISIBLE);
        }
        if (scoreText != null) {
            scoreText.setText("" + score);
        }
    }

    /**
     * A negative id, such as the -1 default when the route intent has no dict_word_id, closes the
     * activity instead of fetching.
     */
    public void loadWordDetail() {
        if (wordId >= 0) {
            presenter.fetchDetail(wordId);
        } else {
            finishActivity();
        }
    }

    @Override
    public void showCollectState(int state) {
        collectState = state;
        if (collectState==0) {
            collectButton.setImageResource(R.drawable.dictionary_detail_star_default);
        } else {
            collectButton.setImageResource(R.drawable.dictionary_detail_star_selected);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (data != null) {
                    ArrayList imageList = data.getParcelableArrayListExtra("image_list");
                    if (imageList != null) {
                        word.setImages(imageList);
                    }
                    photoAdapter.setPhotos(word.getImages());
                }
                break;
            case 1:
                if (data != null) {
                    ArrayList audioList = data.getParcelableArrayListExtra("audio_list");
                    if (audioList != null) {
                        word.setWordAudios(audioList);
                    }
                    pronAdapter.setPronunciations(word.getWordAudios());
                }
                break;
            case 2:
                if (data != null) {
                    ArrayList sentenceList = data.getParcelableArrayListExtra("sentence_list");
                    if (sentenceList != null) {
                        word.setWordSentences(sentenceList);
                    }
                    sentencesAdapter.setSentences(word.getWordSentences());
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        audioButton.stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ttsEngine != null) {
            ttsEngine.setCallback(null);
            ttsEngine.setStateListener(null);
        }
    }

    /**
     * Press and release come from the record button's touch events, and onCancel from the listen
     * button's click.
     */
    interface RecordTouchListener {
        void onPress(View v);

        void onRelease(View v);

        void onCancel(View v);
    }

    enum ReadState {
        NORMAL, READING, RECORDING, PLAYING
    }

    /**
     * Disposes a pending 20-second timer and clears the field; when no timer is pending it does
     * nothing, so it can be called on every release.
     */
    public void cancelRecordTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }
}
