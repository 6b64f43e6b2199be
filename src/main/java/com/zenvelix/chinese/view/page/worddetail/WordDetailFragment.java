/*
 * Shows the detail page for a Chinese word or character: the character squares, pinyin,
 * explanation and radical, plus tabs for writing, reading practice and dictionary examples.
 * onViewCreated builds the views and creates the presenter, then asks it to load by id or to
 * search by word and pinyin taken from the route intent. The presenter's showData call fills the
 * header, groups the examples and builds the tabs. The shared ReadState field coordinates speech
 * and recording. toggleReading starts or restarts text-to-speech, setState moves between NORMAL
 * and RECORDING, a 20-second timer forces a stop, and the lifecycle callbacks stop speech,
 * playback or recording.
 */
package com.zenvelix.chinese.view.page.worddetail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.tts.client.SpeechError;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.ArrayListMap;
import com.zenvelix.chinese.model.bean.dictionary.Example;
import com.zenvelix.chinese.model.bean.dictionary.SearchData;
import com.zenvelix.chinese.model.bean.dictionary.SearchWordDetail;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.PermissionUtil;
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.view.page.BaseFragment;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WordDetailFragment extends BaseFragment implements View.OnClickListener, WordDetailContract.View2 {

    private Toolbar toolbar;
    private RecyclerView characterList;
    private SquareListAdapter squareAdapter;

    private TextView pinyinView;
    private TextView explanationView;
    private TextView radicalView;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private WordDetailContract.Presenter presenter;

    private FragmentAdapter pagerAdapter;

    /**
     * Stays null until showData runs, which is why onClick checks it before reading.
     */
    public SearchWordDetail wordDetail;

    /**
     * A positive id loads the word by id; zero or less falls back to searching by the Chinese text
     * and pinyin.
     */
    public int wordId;
    public String word;
    public String pinyin;
    /**
     * Text handed to the speech engine; each entry point overwrites it before calling
     * toggleReading.
     */
    private String readContent;

    private TtsSpeaker speechPlayer;
    private AudioUtil recorder;

    private ReadState state;

    /**
     * Assigned in showData just before setupTabs, which reads its size and indexes into it on
     * example clicks.
     */
    private ArrayListMap<String, List<Example>> examplesByPos;
    private char[] characters;
    private io.reactivex.disposables.Disposable timer;
    /**
     * Time of the last record press, used both to reject rapid presses and to measure how long a
     * recording lasted.
     */
    private long lastClickTime;

    public static WordDetailFragment newInstance() {
        WordDetailFragment fragment = new WordDetailFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so that the switches in onPause and toggleReading never run on a null enum,
        // which would throw.
        state = ReadState.NORMAL;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the extra is missing, the single-character layout is used. Both layouts must
        // contain every id looked up in onViewCreated.
        return getRouteIntent().getBooleanExtra("is_single_character", true) ?
                inflater.inflate(R.layout.fragment_char_detail, container, false) :
                inflater.inflate(R.layout.fragment_word_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar ran on the line before.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        characterList = (RecyclerView) view.findViewById(R.id.character_list_rv);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Horizontal, which matches CharacterListDecoration's right-side spacing.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        characterList.setLayoutManager(manager);
        squareAdapter = new SquareListAdapter(getActivity());
        characterList.setAdapter(squareAdapter);
        characterList.addItemDecoration(new CharacterListDecoration(getActivity()));

        pinyinView = view.findViewById(R.id.pinyin_tv);
        pinyinView.setOnClickListener(this);
        pinyinView.setFocusable(false);
        explanationView = view.findViewById(R.id.explanation_tv);
        radicalView = view.findViewById(R.id.radical_tv);

        tabLayout = view.findViewById(R.id.word_detail_ty);
        viewPager = view.findViewById(R.id.word_detail_vp);

        // The callback is what returns state to NORMAL after speech ends or fails; without it,
        // toggleReading would keep restarting speech.
        speechPlayer = TtsSpeaker.getInstance().setCallback(new TtsSpeaker.TtsCallback() {
            @Override
            public void onFinish() {
                state = ReadState.NORMAL;
            }

            @Override
            public void onError(String utteranceId, SpeechError error) {
                state = ReadState.NORMAL;
                com.socks.library.KLog.e("Speech sentence error!");
            }
        });
        recorder = AudioUtil.getInstance();

        presenter = new WordDetailPresenter(this);

        // 0 is the default when the extra is absent, which leads to the search path below.
        wordId = getRouteIntent().getIntExtra("search_word_id", 0);
        if (wordId <= 0) {
            word = getRouteIntent().getStringExtra("dict_word_cn");
            pinyin = getRouteIntent().getStringExtra("dict_word_py");
            if (word != null) {
                presenter.searchWord(word, pinyin);
            } else {
                showToast("Unbelievable! I don't know why it happened. Please back and try again.");
            }
        } else {
            word = getRouteIntent().getStringExtra("search_word_ch");
            presenter.loadWord(wordId);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        // Only speech and playback are stopped on pause; a recording in progress continues until
        // onDetach.
        switch (state) {
            case READING:
                speechPlayer.cancel();
                break;
            case PLAYING:
                recorder.stopPlayback();
                break;
        }
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Going through setState stops the recorder instead of only changing the field.
        if (state == ReadState.RECORDING) {
            setState(ReadState.NORMAL);
        }
        // Disposing the timer keeps its callback from calling setState after the fragment has left
        // its activity.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pinyin_tv:
                // A tap before the data has loaded is ignored.
                if (wordDetail != null) {
                    readContent = wordDetail.getReadContent();
                    toggleReading();
                }
                break;
        }
    }


    // 设置子页面
    protected void setupTabs() {

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();

        // Tabs appear in the order Write, Read, Dictionary. Write is added only for a single
        // character, so a two-character word gets only Read and Dictionary.
        BaseFragment writeFragment = createWriteFragment();
        if (writeFragment != null) {
            titles.add("Write");
            fragments.add(writeFragment);
        }

        BaseFragment readFragment = createReadFragment();
        if (readFragment != null) {
            titles.add("Read");
            fragments.add(readFragment);
        }

        titles.add("Dictionary");
        final DictionaryFragment dictionaryFragment = DictionaryFragment.newInstance();
        dictionaryFragment.setItemClickListener(new DictionaryFragment.ItemClickListener() {
            @Override
            public void onItemClick(View view, int group, int example) {
                // group indexes examplesByPos in map order, and example indexes within that list.
                // DictionaryFragment must report positions in the same order it received them
                // through setExamples.
                WordDetailFragment.this.readContent
                        = examplesByPos.valueAt(group).get(example).getCnSentence();
                toggleReading();
            }
        });
        // With no related words and no examples, the dictionary tab shows the plain translation
        // instead.
        if (examplesByPos.size() > 0) {
            dictionaryFragment.setExamples(examplesByPos);
        } else {
            dictionaryFragment.setTranslation(wordDetail.getWordTrans());
        }
        fragments.add(dictionaryFragment);

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new FragmentAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The second argument is autoRefresh, so the tabs follow changes in the adapter.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    BaseFragment createWriteFragment() {
        // characters is set in showData before setupTabs calls this.
        if (characters != null && characters.length == 1) {
            return WriteFragment.newInstance(wordDetail.getWordTrans(), wordDetail.getCharacterStroke());
        }
        return null;
    }

    BaseFragment createReadFragment() {
        // Pinyin is split on single spaces and matched to characters by position, so "ni hao"
        // becomes ["ni", "hao"].
        ReadFragment readFragment = ReadFragment.newInstance(wordDetail.getWordPinyin().
                split(" "), characters, wordDetail.getWordTrans());
        readFragment.setOnReadListener(new ReadFragment.ReadListener() {

            @Override
            public void onRecordStart(View view) {
                // Without both permissions the press goes no further. The checks themselves ask
                // for a missing permission.
                if (!PermissionUtil.checkRecordAudioPermission(getActivity()) || !PermissionUtil.checkStoragePermission(getActivity())) {
                    return;
                }
                // A press whose getNowMills() value is 500 or less past lastClickTime is rejected.
                // lastClickTime is updated on rejected presses too, so rapid tapping keeps being
                // rejected.
                if (com.blankj.utilcode.util.TimeUtils.getNowMills() - lastClickTime > 500) {
                    lastClickTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                    setState(ReadState.RECORDING);

                    // recording is stopped automatically after 20 seconds
                    timer = Observable.timer(20, TimeUnit.SECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                // Runs on the main thread because of observeOn, so the toast and
                                // the view state change are done on the UI thread.
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    WordDetailFragment.this.showToast("Recording cant over 20 seconds!");
                                    setState(ReadState.NORMAL);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    setState(ReadState.NORMAL);
                                }
                            });

                } else {
                    lastClickTime = com.blankj.utilcode.util.TimeUtils.getNowMills();
                    showToast("Too quickly clicked! Please slow a little!");
                }
            }

            @Override
            public void onRecordStop(View view) {
                // The recording stops first, and the timer is then disposed so that it cannot fire
                // later.
                setState(ReadState.NORMAL);
                if (timer != null && !timer.isDisposed()) {
                    timer.dispose();
                }
                // The duration is measured from the start press. A press at 10000 ms released at
                // 10600 ms lasts 600 ms, which is under 1000, so the toast appears; the recording
                // is still stopped.
                if (com.blankj.utilcode.util.TimeUtils.getNowMills() - lastClickTime < 1000) {
                    showToast("Too short! Can not hear slow a little!");
                }
            }

            @Override
            public void onReadClick(View view) {
                readContent = wordDetail.getReadContent();
                toggleReading();
            }

            @Override
            public void onListenClick(View view) {
                // Replays the most recent recording from the shared AudioUtil.
                recorder.replayLast();
            }
        });
        return readFragment;
    }

    /**
     * Builds the map shown in the dictionary tab: related words go in first under "Related Words",
     * then the three-level examples array is flattened and grouped by getPos(). For example,
     * examples with pos "n", "v", "n" yield key "n" with two entries and key "v" with one, each
     * list keeping loop order.
     */
    ArrayListMap groupExamples(Example[][][] examples, Example[] relatedWords) {

        ArrayListMap<String, List<Example>> exampleMap = new ArrayListMap();
        if (relatedWords != null && relatedWords.length > 0) {
            ArrayList<Example> list = new ArrayList<>();
            for (int i = 0; i < relatedWords.length; i++) {
                list.add(relatedWords[i]);
            }
            exampleMap.put("Related Words", list);
        }

        if (examples != null) {
            for (int i = 0; i < examples.length; i++) {
                for (int j = 0; j < examples[i].length; j++) {
                    for (int k = 0; k < examples[i][j].length; k++) {
                        String key = examples[i][j][k].getPos();
                        // The cast relies on every value being an ArrayList created in this
                        // method.
                        ArrayList<Example> list = (ArrayList<Example>) exampleMap.get(key);
                        if (list == null) {
                            list = new ArrayList<>();
                            exampleMap.put(key, list);
                        }
                        list.add(examples[i][j][k]);
                    }
                }
            }
        }

        return exampleMap;
    }

    @Override
    public void showError(String error) {
        if (error != null) {
            showToast(error);
        }
    }

    @Override
    public void showData(SearchData response) {
        // Any exception while filling the views is logged, and the remaining steps, including
        // setupTabs, are skipped.
        try {
            wordDetail = response.getWord();
            pinyinView.setText("[" + wordDetail.getWordPinyin() + "]");
            if (response.getWord().getWordTrans() != null) {
                // Strips double quotes and square brackets from the translation, so ["to love"]
                // becomes to love.
                response.getWord().setWordTrans(response.getWord().getWordTrans().replaceAll("\\\"|\\[|]", ""));
            }
            explanationView.setText(wordDetail.getMainTrans());
            radicalView.setText("Radical:" + wordDetail.getRadical() + "  Strokes:" + wordDetail.getStrokeCount());
            // One square is shown per char of the Chinese text.
            characters = wordDetail.getWordChinese().toCharArray();
            readContent = response.getWord().getReadContent();
            squareAdapter.setCharacters(characters);

            examplesByPos = groupExamples(response.getWord().getExamples(), response.getRelatedWord());

            setupTabs();
        } catch (Exception e) {
            com.socks.library.KLog.e(e);
        }

    }

    /**
     * While reading, a tap cancels the current speech and restarts it with the current
     * readContent, so tapping another example switches to that sentence. A tap in PLAYING state
     * does nothing.
     */
    public void toggleReading() {
        switch (state) {
            case READING:
                speechPlayer.cancel();
                state = ReadState.READING;
                speechPlayer.speak(readContent);
                break;
            // A recording in progress is not interrupted; the tap is ignored.
            case RECORDING:
                break;
            case NORMAL:
                state = ReadState.READING;
                speechPlayer.speak(readContent);
                break;
        }
    }

    /**
     * READING deliberately falls through to NORMAL, so speech is cancelled before a recording
     * starts. Only NORMAL to RECORDING and RECORDING to NORMAL change the field, and permissions
     * are checked again before recording.
     */
    protected void setState(ReadState state) {
        switch (this.state) {
            case READING:
                speechPlayer.cancel();
            case NORMAL:
                if (state == ReadState.RECORDING) {
                    if (PermissionUtil.checkRecordAudioPermission(getActivity())) {
                        if (PermissionUtil.checkStoragePermission(getActivity())) {
                            this.state = ReadState.RECORDING;
                            // The recording is named by the word id, which requires wordDetail to
                            // be loaded.
                            recorder.startRecord("" + wordDetail.getWordId(), null);
                        } else {
                            showToast("Please turn on storage access");
                        }
                    } else {
                        showToast("Please open the recording permission and try again");
                    }
                }
                break;
            case RECORDING:
                // Only a request for NORMAL ends a recording; any other target leaves it running.
                if (state == ReadState.NORMAL) {
                    this.state = ReadState.NORMAL;
                    recorder.stopRecord();
                }
                break;
        }
    }

    /**
     * The shared state that taps, timer callbacks and lifecycle methods all consult before
     * touching the speaker or the recorder.
     */
    enum ReadState {
        NORMAL, READING, RECORDING, PLAYING
    }

}
