/*
 * Holds the state of one single-choice question: a cloned practice bean, its audio path map, a
 * shuffled option list and the index of the chosen option. bindPractice fills the options. The
 * subclass list adapters report taps to onItemClick, which marks the option, enables the check
 * button and may play the option's audio. The check button then stores the user's input and passes
 * checkAnswer's result to the parent fragment when the parent implements
 * PracticeFragmentCallbacks. Audio is found by using a text as the key into audioPathMap.
 */
package com.zenvelix.chinese.view.page.practice.choice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.Practicebean;
import com.zenvelix.chinese.model.bean.practice.StringSelectedBean;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.practice.PracticeFragmentCallbacks;
import com.zenvelix.chinese.view.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Shared base for single-choice practice pages. bindPractice must run before the view is created.
 * onViewCreated closes the activity when no practice is bound; otherwise it calls
 * initViews and then bindData, so subclasses look up views in the first and fill them in
 * the second.
 */
public abstract class BaseChoiceFragment extends BaseFragment implements OnItemClickListener {

    protected ImageButton playVoiceButton;
    protected Button checkButton;

    /**
     * Built by bindPractice and handed by reference to the subclass adapters, so selection flags
     * set there and here act on the same objects.
     */
    protected List<StringSelectedBean> options = new ArrayList<>();

    protected Practicebean practiceBean;
    protected Map<String, String> audioPathMap;
    protected String audioKey = "";

    /**
     * -1 means nothing is chosen yet. The check button stays disabled until onItemClick sets this,
     * so the click handler can index options with it.
     */
    protected int selectedIndex = -1;

    protected AudioUtil audioPlayer;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        audioPlayer = AudioUtil.getInstance();

        playVoiceButton = view.findViewById(R.id.play_voice_ibtn);
        checkButton = view.findViewById(R.id.check_btn);

        checkButton.setText(LocaleUtil.getLocalizedString(R.string.check));
        checkButton.setEnabled(false);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first means a second tap cannot report the same answer
                // again.
                v.setEnabled(false);
                if (getParentFragment() instanceof PracticeFragmentCallbacks) {
                    // Stores info and pinyin joined by "--", e.g. info 你好 with pinyin nǐ hǎo gives
                    // "你好--nǐ hǎo". This is set before onAnswerChecked so the callback receives
                    // the bean with the input already filled in.
                    practiceBean.setUserInput(options.get(selectedIndex).getInfo() + "--" + options.get(selectedIndex).getPinyin());
                    ((PracticeFragmentCallbacks) getParentFragment()).onAnswerChecked(checkAnswer(), practiceBean,true);
                }

            }
        });
        // findViewById returns null when the inflated layout has no play button, so the listener
        // is only attached when one exists.
        if (playVoiceButton != null) {
            playVoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(audioKey);
                }
            });
        }
        // initViews runs before the null check, so subclass view lookups happen even when the
        // activity is about to be finished.
        initViews(view);
        if (practiceBean == null)
            finishActivity();
        else {
            bindData();
        }
    }


    abstract void initViews(View view);

    abstract void bindData();

    /**
     * Keeps the result of clone() and reads everything from it; later setUserInput and setErrorStr
     * calls go to this stored object rather than the argument.
     */
    public void bindPractice(Practicebean practiceBean) {
        this.practiceBean = (Practicebean) practiceBean.clone();
        audioPathMap = this.practiceBean.getAudioPathMap();

        // Options come from the English questions when there are several, otherwise from the Chinese ones
        if (this.practiceBean.getQuestionEN() != null &&
                this.practiceBean.getQuestionEN().length > 1) {
            for (String question : this.practiceBean.getQuestionEN()) {
                // English options carry only their text; pinyin, photo and both compose lists are
                // null.
                options.add(new StringSelectedBean(question, false, null, null, null, null));
            }
        } else {
            // Each index i combines questionCN[i], questionPY[i], the i-th photo when extra is a
            // String array, and the i-th compose texts when those lists exist. All of these are
            // read at the same index, so each needs at least as many entries as questionCN.
            for (int i = 0; i < this.practiceBean.getQuestionCN().length; i++) {
                String photo = this.practiceBean.getExtra() instanceof String[] ? ((String[]) this.practiceBean.getExtra())[i] : null;
                options.add(new StringSelectedBean(this.practiceBean.getQuestionCN()[i], false, this.practiceBean.getQuestionPY()[i], photo,
                        this.practiceBean.getComposeCNs() == null ? null : this.practiceBean.getComposeCNs().get(i).getTexts(),
                        this.practiceBean.getComposePYs() == null ? null : this.practiceBean.getComposePYs().get(i).getTexts()));
            }
        }

        // The order is shuffled after building. checkAnswer compares option text rather than
        // position, so the shuffle does not change which option is correct.
        Collections.shuffle(options);

    }

    /**
     * Trims both the joined answer and the chosen option's info and compares them, so answer
     * ["你好"] matches info " 你好 ". On a mismatch, the trimmed chosen text is stored as the error
     * string. A valid selectedIndex is required.
     */
    public boolean checkAnswer() {
        Log.e("ChoiceDebug", "answer:" + StringUtils.join(practiceBean.getAnswer()) + " info:" + options.get(selectedIndex).getInfo());
        if (StringUtils.join(practiceBean.getAnswer()).trim()
                .equals(options.get(selectedIndex).getInfo().trim())) {
            return true;
        } else {
            practiceBean.setErrorStr(options.get(selectedIndex).getInfo().trim());
            return false;
        }
    }

    protected void setAudioKey(String audioKey) {
        this.audioKey = audioKey;
    }

    /**
     * Moves the selection flag from the previous option to the tapped one and enables checking.
     * The tapped option's own text is used as the audio key, except for practice types 9 and 12.
     */
    @Override
    public void onItemClick(View v, int position) {
        checkButton.setEnabled(true);
        checkButton.setBackgroundResource(R.drawable.bg_rounded_button_check_click);
        if (selectedIndex != -1) {
            options.get(selectedIndex).setSelected(false);
        }
        options.get(position).setSelected(true);
        selectedIndex = position;
        if (practiceBean.getPracticeType() != 9 && practiceBean.getPracticeType() != 12) {
            playAudio(options.get(position).getInfo());
        }

    }

    /**
     * Does nothing while no audio map is bound. A text with no entry makes Map.get return null,
     * and that null is what gets passed on.
     */
    protected void playAudio(String info) {
        if (audioPathMap != null) {
            audioPlayer.playWithSpeed(audioPathMap.get(info));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
