/*
 * Shows the content of one course as four sections: sentences, words, characters and grammar. Each
 * section is a vertical RecyclerView inside a container that is hidden when it has nothing to
 * show. The course ids arrive in the route intent in onCreate, and onViewCreated wires the views,
 * adapters and listeners before asking the presenter to load the course. The presenter then calls
 * back setTitle and the four show methods. onTouchEvent records whether the latest press landed on
 * the right part of the view, and the word and character item listeners only open the dictionary
 * on such presses. Every adapter listener routes audio through playSound and stopSound, which
 * share currentSound so that one clip plays at a time.
 */
package com.zenvelix.chinese.view.page.coursedetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.ChatMessage;
import com.zenvelix.chinese.model.bean.coursedetailbean.CharacterBean;
import com.zenvelix.chinese.model.bean.coursedetailbean.GrammerBean;
import com.zenvelix.chinese.model.bean.coursedetailbean.WordBean;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.coursedetail.adapter.AdapterListener;
import com.zenvelix.chinese.view.page.coursedetail.adapter.CharacterAdapter;
import com.zenvelix.chinese.view.page.coursedetail.adapter.GrammerAdapter;
import com.zenvelix.chinese.view.page.coursedetail.adapter.LineRecycleViewDivider;
import com.zenvelix.chinese.view.page.coursedetail.adapter.SentenceAdapter;
import com.zenvelix.chinese.view.page.coursedetail.adapter.WordAdapter;
import com.zenvelix.chinese.view.page.courselist.jump.CourseJump;
import com.zenvelix.chinese.view.widget.Sound;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

import java.util.List;

public class CourseDetailFragment extends BaseFragment implements CourseDetailContract.View2 {

    private TextView titleView; // 标题
    private ImageView backButton; // 返回按钮

    private LinearLayout sentenceContainer; // 句型容器
    private LinearLayout wordContainer; // 词汇容器
    private LinearLayout characterContainer; // 汉字容器
    private LinearLayout grammarContainer; // 语法容器

    private RecyclerView sentenceRecycler; // 句型列表
    private RecyclerView wordRecycler; // 词汇列表
    private RecyclerView characterRecycler; // 汉字列表
    private RecyclerView grammarRecycler; // 语法列表

    private TextView practiceButton; // 开始练习按钮

    private SentenceAdapter sentenceAdapter; // 句型适配器
    private WordAdapter wordAdapter; // 词汇适配器
    private CharacterAdapter characterAdapter; // 汉字适配器
    private GrammerAdapter grammarAdapter; // 语法适配器

    private Sound currentSound; // 音频

    /**
     * Filled from the route intent in onCreate; levelId, catId and courseId are sent to the
     * presenter and, with objId, forwarded to the practice screen.
     */
    public int levelId, catId, courseId;
    public String catName, objId;
    public int position;
    /**
     * Defaults to 1 when the extra is missing; only the value 0 hides the sentence section,
     * whatever the data.
     */
    private int fromPageId; // 页面ID用来控制句型是否显示

    private CourseDetailPresenter presenter;

    /**
     * Kept by showWords and showCharacters so the item-click handlers can read the dictionary id
     * at the clicked position; null until the presenter delivers data.
     */
    private List<WordBean> words;
    private List<CharacterBean> characters;

    boolean isLastCourse;
    /**
     * Written only on ACTION_DOWN in onTouchEvent, so it holds the result of the most recent press
     * until the next one.
     */
    boolean isTouchOnRight = false;
    /**
     * Read from the has_topic extra (default 0) and only passed on to the practice screen.
     */
    private int hasTopic;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a route intent every field keeps its Java default, so courseId stays 0 rather
        // than the extra's default of 1.
        if (getRouteIntent() != null) {
            levelId = getRouteIntent().getIntExtra("level_id", 0);
            catId = getRouteIntent().getIntExtra("cat_id", 0);
            courseId = getRouteIntent().getIntExtra("course_id", 1);
            catName = getRouteIntent().getStringExtra("cat_name");
            position = getRouteIntent().getIntExtra("position", 0);
            objId = getRouteIntent().getStringExtra("obj_id");
            fromPageId = getRouteIntent().getIntExtra("from_page_id", 1);
            hasTopic = getRouteIntent().getIntExtra("has_topic",0);

            // The three ids are written to preferences under fixed keys, overwriting the values
            // stored when a course was last opened.
            PandaApplication.getPrefs().putInt("key_course_level_id", levelId);
            PandaApplication.getPrefs().putInt("key_course_cate_id", catId);
            PandaApplication.getPrefs().putInt("key_course_course_id", courseId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_coursedetail, container, false);

        // Created here, before onViewCreated uses it to start loading, and holding this fragment
        // as the view it calls back.
        presenter = new CourseDetailPresenter(this);

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isLastCourse = getRouteIntent().getBooleanExtra("isLastCourse", false);

        titleView = (TextView) view.findViewById(R.id.title_tv);

        TextView sentenceTitleTextView = (TextView) view.findViewById(R.id.sentence_title_tv);
        TextView characterTitleTextView = (TextView) view.findViewById(R.id.character_title_tv);
        TextView wordTitleTextView = (TextView) view.findViewById(R.id.word_title_tv);
        // The sentence and word titles go through LocaleUtil, while the character title is set
        // straight from the resource id.
        sentenceTitleTextView.setText(LocaleUtil.getLocalizedString(R.string.sentence));
        wordTitleTextView.setText(LocaleUtil.getLocalizedString(R.string.word));
        characterTitleTextView.setText(R.string.character);
        // 返回按钮
        backButton = (ImageView) view.findViewById(R.id.back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getActivity().onBackPressed();
            }
        });

        sentenceContainer = (LinearLayout) view.findViewById(R.id.sentence_cv);
        wordContainer = (LinearLayout) view.findViewById(R.id.word_cv);
        characterContainer = (LinearLayout) view.findViewById(R.id.character_cv);
        grammarContainer = (LinearLayout) view.findViewById(R.id.grammar_cv);

        sentenceRecycler = (RecyclerView) view.findViewById(R.id.sentence_rv);
        wordRecycler = (RecyclerView) view.findViewById(R.id.word_rv);
        characterRecycler = (RecyclerView) view.findViewById(R.id.character_rv);
        grammarRecycler = (RecyclerView) view.findViewById(R.id.grammar_rv);

        sentenceAdapter = new SentenceAdapter(getActivity());
        wordAdapter = new WordAdapter(getActivity());
        characterAdapter = new CharacterAdapter(getActivity());
        grammarAdapter = new GrammerAdapter(getActivity());

        // Each list gets its own CustomLinearLayoutManager, because a RecyclerView layout manager
        // can be attached to only one RecyclerView.
        sentenceRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        wordRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        characterRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        grammarRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        sentenceRecycler.setAdapter(sentenceAdapter);
        wordRecycler.setAdapter(wordAdapter);
        characterRecycler.setAdapter(characterAdapter);
        grammarRecycler.setAdapter(grammarAdapter);

        // One dp converted to pixels gives the divider thickness; the sentence, word and character
        // lists share this thickness and colour, and the grammar list gets no divider.
        final int whitePx = DensityUtil.dpToPx(getContext(), 1.0F);
        final int whiteColor = getContext().getResources().getColor(R.color.common_divider_edf2f2);
        sentenceRecycler.addItemDecoration(new LineRecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                whitePx, whiteColor));
        wordRecycler.addItemDecoration(new LineRecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, whitePx, whiteColor));
        characterRecycler.addItemDecoration(new LineRecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                whitePx, whiteColor));

        // Sentence items do nothing on click. As in the other lists, their sound callbacks go
        // through playSound and stopSound, so a finished or failed clip clears currentSound.
        sentenceAdapter.setListener(new AdapterListener() {
            @Override
            public boolean onItemClick(View view, int pos) {
                return false;
            }

            @Override
            public boolean onSoundClick(final Sound sound) {
                playSound(sound);
                return false;
            }

            @Override
            public void onPlayError() {
                stopSound();
            }

            @Override
            public void onPlayDone() {
                stopSound();
            }
        });

        wordAdapter.setListener(new AdapterListener() {
            @Override
            public boolean onItemClick(View view, int pos) {
                // Only a right-side press can open the dictionary. Right-side presses return false
                // whether or not an activity was started, and left-side presses return true
                // without starting anything.
                if (isTouchOnRight) {

                    //点击词汇，进入字典界面
                    if (words != null && words.get(pos) != null && words.get(pos).getDictId() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("route_id", 301);
                        intent.putExtra("dict_word_id", words.get(pos).getDictId());

                        // Chinese text longer than one char counts as a multi-character entry. For
                        // example, "你好" has length 2 and sends false, while "好" sends true.
                        if (words.get(pos).getWordCn().length() > 1) {
                            intent.putExtra("is_single_character", false);
                        } else {
                            intent.putExtra("is_single_character", true);
                        }
                        startActivity(intent);
                    }

                    return false;
                } else {
                    return true;
                }


            }

            @Override
            public boolean onSoundClick(final Sound sound) {
                playSound(sound);
                return false;
            }

            @Override
            public void onPlayError() {
                stopSound();
            }

            @Override
            public void onPlayDone() {
                stopSound();
            }
        });

        characterAdapter.setListener(new AdapterListener() {
            @Override
            public boolean onItemClick(View view, int pos) {
                // Follows the same rule as the word list, applied to the characters list: a
                // right-side press on an item with a positive dictionary id opens the dictionary,
                // with is_single_character set from the text length.
                if (isTouchOnRight) {
                    //点击文字，进入字典界面
                    if (characters != null && characters.get(pos) != null && characters.get(pos).getDictId() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("route_id", 301);
                        intent.putExtra("dict_word_id", characters.get(pos).getDictId());
                        if (characters.get(pos).getCharacterCn().length() > 1) {
                            intent.putExtra("is_single_character", false);
                        } else {
                            intent.putExtra("is_single_character", true);
                        }
                        startActivity(intent);
                    }

                    return false;
                } else {
                    return true;
                }


            }

            @Override
            public boolean onSoundClick(final Sound sound) {
                playSound(sound);
                return false;
            }

            @Override
            public void onPlayError() {
                stopSound();
            }

            @Override
            public void onPlayDone() {
                stopSound();
            }
        });

        practiceButton = (TextView) view.findViewById(R.id.practice_btn);
        // Opens the practice screen with route_id 105, the ids this page was opened with,
        // isLastCourse and has_topic, then calls finishActivity().
        practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent();
                intent.putExtra("route_id", 105);
                intent.putExtra("level_id", levelId);
                intent.putExtra("cat_id", catId);
                intent.putExtra("course_id", courseId);
                intent.putExtra("obj_id", objId);
                intent.putExtra("isLastCourse", isLastCourse);
                intent.putExtra("has_topic",hasTopic);
                startActivity(intent);
                finishActivity();
            }
        });

        // Jump courses have their character section hidden before any data arrives; showCharacters
        // checks the same condition again.
        if (CourseJump.isJumpCourse(courseId)) {
            characterContainer.setVisibility(View.GONE);
        }

        // Loading starts last, after every adapter and listener is in place, since the presenter's
        // callbacks write straight into them.
        presenter.loadCourseDetail(levelId, catId, courseId);
    }


    @Override
    public void setTitle(final String title) {
        titleView.setText(title);
    }

    @Override
    public void showSentences(final List<ChatMessage> sentences) {

        // fromPageId 0 hides sentences even when the list has items. Otherwise the section shows
        // only for a non-empty list, and this is the only show method that also sets its container
        // to VISIBLE.
        if (fromPageId == 0) {
            sentenceContainer.setVisibility(View.GONE);
        } else {
            if (sentences == null || sentences.size() == 0) {
                sentenceContainer.setVisibility(View.GONE);
            } else {
                sentenceContainer.setVisibility(View.VISIBLE);
                sentenceAdapter.setSentences(sentences);
            }
        }

    }

    @Override
    public void showWords(final List<WordBean> words) {
        // A null or empty list hides the section, but it is still stored and handed to the
        // adapter, so the click handler and the adapter read the same list.
        if (words == null || words.size() == 0) {
            wordContainer.setVisibility(View.GONE);
        }
        this.words = words;
        wordAdapter.setWords(words);
    }

    @Override
    public void showCharacters(final List<CharacterBean> characters) {
        // The character section is also hidden for jump courses even when characters are present.
        if (characters == null || characters.size() == 0 || CourseJump.isJumpCourse(courseId)) {
            characterContainer.setVisibility(View.GONE);
        }
        this.characters = characters;
        characterAdapter.setCharacters(characters);
    }

    @Override
    public void showGrammars(final List<GrammerBean> grammars) {
        if (grammars == null || grammars.size() == 0) {
            grammarContainer.setVisibility(View.GONE);
        }
        grammarAdapter.setGrammers(grammars);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page stops the clip held in currentSound and also the playback of the shared
        // AudioUtil instance.
        stopSound();
        AudioUtil.getInstance().stopPlayback();
    }

    /**
     * 判断触摸的位置
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only the press itself is classified. It counts as right when x exceeds 40% of the
        // fragment view's width: in a 1000 px wide view, x = 450 gives right and x = 300 gives
        // left.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();

            if (Math.abs(x) > getView().getWidth() * 0.4) {
                KLog.d("X3Y-position:right");
                isTouchOnRight = true;
            } else {
                KLog.d("X3Y-position:left");
                isTouchOnRight = false;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * At most one sound plays at a time: the previous one is stopped before the new one starts.
     * sound must not be null, since startPlay() is called without a check.
     */
    public void playSound(final Sound sound) {
        if (currentSound != null) {
            currentSound.stopPlay();
        }
        currentSound = sound;
        currentSound.startPlay();
    }

    /**
     * Clearing currentSound after stopping means a later playSound or stopSound does not stop the
     * same clip again; the adapter listeners call this when playback finishes or fails.
     */
    public void stopSound() {
        if (currentSound != null) {
            currentSound.stopPlay();
            currentSound = null;
        }
    }

}
