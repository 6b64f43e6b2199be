/*
 * Sets up the shared screen for sentence test questions. It inflates the layout named by the
 * subclass's SortOrder annotation, looks up the common views, wires the voice button, and then
 * calls setupContent so each question type can build its own content. Audio plays automatically
 * once setupContent has run, but only if the button is still visible and enabled. Playback stops
 * whenever the fragment pauses. The question field and positionMap are state that subclasses fill
 * in and read.
 */
package com.zenvelix.chinese.view.page.leveltest.compose;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.leveltest.TestQuestionBean;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestConfig;
import com.zenvelix.chinese.view.widget.SortOrder;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSentenceTestFragment extends BaseFragment {

    /**
     * Shared with subclasses. ComposeChineseTestFragment keys this map by an option's index and
     * reads back which option slot to restore.
     */
    protected Map<Integer, Integer> positionMap = new HashMap<>();
    protected TextView selectTipText;
    protected TextView englishText;
    protected TextView pinyinText;
    protected TextView chineseText;
    protected ImageButton playVoiceButton;
    protected RecyclerView selectRecycler;
    protected RecyclerView selectRecycler2;
    protected AudioUtil soundPlayer;
    protected TestQuestionBean question;
    private int layoutId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setLayoutListener(null);

        // The layout id is the priority value of the subclass's SortOrder annotation. A subclass
        // without the annotation fails here with a RuntimeException before anything is inflated.
        Class clazz = getClass();
        if (!clazz.isAnnotationPresent(SortOrder.class)) {
            throw new RuntimeException("Class must add annotations of ActivityFragmentInitParams.class");
        }
        SortOrder annotation = (SortOrder) clazz.getAnnotation(SortOrder.class);
        layoutId = annotation.priority();
        View view = inflater.inflate(layoutId, container, false);

        Log.e("gholl", "   " + layoutId);

        soundPlayer = AudioUtil.getInstance();

        selectTipText = (TextView) view.findViewById(R.id.select_tip);
        playVoiceButton = (ImageButton) view.findViewById(R.id.play_voice_ibtn);
        englishText = (TextView) view.findViewById(R.id.english_tv);
        pinyinText = (TextView) view.findViewById(R.id.pinyin_tv);
        chineseText = (TextView) view.findViewById(R.id.chinese_tv);
        selectRecycler = (RecyclerView) view.findViewById(R.id.select_rv);
        selectRecycler2 = (RecyclerView) view.findViewById(R.id.select_rv_2);

        // english_tv is used without a null check, so every subclass layout must contain it. It
        // starts hidden.
        englishText.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The question must be assigned before the view is created; ComposeChineseTestFragment
        // does this in setQuestion. Without it the host activity is finished and no content is set
        // up.
        if (question == null) {
            finishActivity();
            return;
        }

        // 题目
        if (selectTipText != null) {
            selectTipText.setText(question.getTitle());
        }
        // 设置初始按钮状态
        if (playVoiceButton != null) {
            playVoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击播放相应的音频。
                    playAudio(question.getAudio());
                }
            });
            // A missing or empty audio path leaves the button disabled with the grey icon, which
            // also blocks the autoplay below.
            if (question.getAudio() == null || question.getAudio().isEmpty()) {
                playVoiceButton.setEnabled(false);
                playVoiceButton.setImageResource(R.drawable.practice_sound_disable);
            }
        }

        // 子类组装内容
        setupContent();

        // This check runs after setupContent, so a subclass that hides or disables the button
        // suppresses the first playback. ComposeChineseTestFragment hides it.
        if (question.getAudio() != null && !question.getAudio().isEmpty()
                && playVoiceButton != null && playVoiceButton.getVisibility() == View.VISIBLE && playVoiceButton.isEnabled()) {
            playAudio(question.getAudio());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止播放音频
        soundPlayer.stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 各种题型自定义内容布局
     */
    protected abstract void setupContent();

    protected void playAudio(String audioUri) {
        // The audio path is appended to the material root directory unchanged, so it must carry
        // any separator it needs.
        String path = LevelTestConfig.getMaterialRootDir() + audioUri;
        soundPlayer.playWithSpeed(path);
    }
}
