/*
 * Shows one level-test question as a single-choice list and reports the learner's pick to the
 * parent fragment. setQuestion must run before the view is created: it stores a clone of the
 * question and turns its answers into shuffled option beans. onViewCreated then wires the optional
 * play button, calls the subclass hooks initViews and setupList in that order, and may auto-play
 * the question audio. onItemClick marks the tapped option, stops the audio and passes the result
 * of isAnswerCorrect to the parent, which must implement LevelTestCallback.
 */
package com.zenvelix.chinese.view.page.leveltest.choice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.leveltest.StringSelectedTestBean;
import com.zenvelix.chinese.model.bean.leveltest.TestQuestionBean;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.LessonUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestConfig;
import com.zenvelix.chinese.view.page.leveltest.test.LevelTestCallback;
import com.zenvelix.chinese.view.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base for single-choice level-test pages. onViewCreated calls initViews and then
 * setupList, so views bound in the first are ready in the second. Subclasses only inflate a layout
 * and fill those two hooks.
 */
public abstract class BaseChoiceTestFragment extends BaseFragment implements OnItemClickListener {

    /**
     * Optional play button; layouts without play_voice_ibtn leave this null, so every use checks
     * for null first.
     */
    protected ImageButton playVoiceButton;

    protected String audioName = "";

    protected TestQuestionBean question;

    /**
     * Options in display order after the shuffle; each bean's originId keeps the answer's index
     * from before the shuffle, and the subclass adapters are built on this same list.
     */
    protected List<StringSelectedTestBean> options = new ArrayList<>();

    /**
     * Display position of the chosen option, or -1 while nothing has been chosen.
     */
    protected int selectedPosition = -1;

    /**
     * Set in onViewCreated, so it is null before the view exists.
     */
    protected AudioUtil audioPlayer;

    abstract void setupList();

    abstract void initViews(View view);

    /**
     * The question gives only a file name, so the full path is the material root directory with
     * that name appended.
     */
    protected void playAudio(String audio) {
        Log.d("BaseChoiceTestFragment", "audio filename:" + audio);
        String audioPath = LevelTestConfig.getMaterialRootDir() + audio;
        audioPlayer.playWithSpeed(audioPath);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No question means nothing can be shown, so the activity is closed before any view work
        // is done.
        if (question == null) {
            finishActivity();
            return;
        }
        setLayoutListener(null);
        audioPlayer = AudioUtil.getInstance();

        // Lookup may return null, because not every subclass layout has this button.
        playVoiceButton = view.findViewById(R.id.play_voice_ibtn);
        if (playVoiceButton != null) {
            playVoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(question.getAudio());
                }
            });

            // The button is hidden when the question has no audio, and the auto-play check below
            // depends on that visibility.
            if (question.getAudio() == null || question.getAudio().isEmpty()) {
                playVoiceButton.setVisibility(View.GONE);
            }
        }

        // initViews binds the views before setupList fills them, since setupList reads the fields
        // initViews sets.
        initViews(view);

        setupList();

        // Auto-play runs only when there is audio and the button exists, is visible and is
        // enabled.
        if (question.getAudio() != null && !question.getAudio().isEmpty() && playVoiceButton != null && playVoiceButton.getVisibility() == View.VISIBLE && playVoiceButton.isEnabled())
            playAudio(question.getAudio());

    }

    /**
     * Builds the options from the answers in the order they come, so index i becomes originId i,
     * and then shuffles them; the options list is appended to, not replaced.
     */
    public void setQuestion(TestQuestionBean question) {
        if (question == null)
            return;
        try {
            // The fragment keeps its own copy, and the getAnswer helpers read from that copy; if
            // cloning throws, the error is only printed and the method goes on.
            this.question = (TestQuestionBean) question.clone();
            if (this.question == null)
                return;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // The question type picks which answer field becomes the option text, image or
        // Chinese/pinyin part lists.
        switch (question.getType_question()) {
            case "audio_to_cn":
            case "image_to_cn":
            case "cn_to_cn":
            case "en_to_cn":
            case "cn_to_fill":
            case "cnselects":
            case "fills":
                for (int i = 0; i < question.getAnswers().size(); i++) {
                    ArrayList cnParts = getAnswerCnParts(i);
                    ArrayList pyParts = getAnswerPyParts(i);

                    // cnParts is null only when both compose_cn and answer_cn are empty, so pinyin
                    // text is used; if only pinyin is missing, the plain Chinese answer is used;
                    // otherwise both part lists go to the bean.
                    if (cnParts == null) {
                        options.add(new StringSelectedTestBean(i, null, false, question.getAnswers().get(i).getAnswer_py(), null,
                                null, null));
                    } else if (pyParts == null) {
                        options.add(new StringSelectedTestBean(i, question.getAnswers().get(i).getAnswer_cn(), false, null, null,
                                null, null));
                    } else {
                        options.add(new StringSelectedTestBean(i, null, false, null, null,
                                cnParts, pyParts));
                    }
                }
                break;
            case "audio_to_en":
            case "enselects":
            case "cn_to_en":
                for (int i = 0; i < question.getAnswers().size(); i++) {
                    options.add(new StringSelectedTestBean(i, null, false, question.getAnswers().get(i).getAnswer_en(), null, null, null));
                }
                break;
            case "audio_to_py":
                for (int i = 0; i < question.getAnswers().size(); i++) {
                    options.add(new StringSelectedTestBean(i, null, false, question.getAnswers().get(i).getAnswer_py(),
                            null, null, null));
                }
                break;
            case "audio_to_image":
                for (int i = 0; i < question.getAnswers().size(); i++) {
                    // Answer images are stored as file names and get the same root directory as
                    // the audio.
                    String image = LevelTestConfig.getMaterialRootDir() + question.getAnswers().get(i).getAnswer_image();
                    options.add(new StringSelectedTestBean(i, null, false, null, image, null, null));
                }
                break;
        }
        // Shuffle the order before displaying.
        Collections.shuffle(options);
    }

    /**
     * Check if the answer is correct by comparing the id of the user choice and the right one
     *
     * @return true if the user is correct
     */
    public boolean isAnswerCorrect() {
        // A selection past the end of the list counts as wrong.
        if (selectedPosition < options.size()) {
            Log.d("BaseChoiceTestFragment", "selectPosition:" + selectedPosition + ";correctPos:" + (question.getAnswer_id() - 1) + ";originId:" + options.get(selectedPosition).getOriginId());
            // answer_id counts from 1 and originId from 0, so answer_id 3 matches the option whose
            // originId is 2, wherever the shuffle placed it.
            if (options.get(selectedPosition).getOriginId() == (question.getAnswer_id() - 1))
                return true;
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clears the old selection first, so only one option is marked at a time.
        if (selectedPosition != -1)
            options.get(selectedPosition).setSelected(false);
        options.get(position).setSelected(true);
        selectedPosition = position;
        // Audio stops before the parent is told about the answer; the parent fragment is then cast
        // to LevelTestCallback and gets the result.
        audioPlayer.stopPlayback();
        // Call back to the parent fragment.
        ((LevelTestCallback) getParentFragment()).onNextQuestion(isAnswerCorrect(), question, false);
    }

    @Override
    public void onPause() {
        // audioPlayer is null until onViewCreated has run, so it is checked before playback is
        // stopped.
        super.onPause();
        // Stop any audio that is still playing.
        if (audioPlayer != null)
            audioPlayer.stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the Chinese parts for answer index: compose_cn split on "/" if present, else
     * answer_cn cut into single characters, else null.
     */
    public ArrayList getAnswerCnParts(int index) {
        String compose_cn = question.getAnswers().get(index).getCompose_cn();
        if (compose_cn != null && !compose_cn.isEmpty())
            return LessonUtils.splitToList(compose_cn, "/");

        String answerCn = question.getAnswers().get(index).getAnswer_cn();
        if (answerCn != null && !answerCn.isEmpty()) {
            ArrayList cnParts = new ArrayList();
            // One entry per char, so "你好" becomes ["你", "好"].
            for (int i = 0; i < answerCn.length(); i++) {
                cnParts.add("" + answerCn.charAt(i));
            }
            return cnParts;
        }
        return null;

    }

    /**
     * Returns the pinyin parts: compose_py split on "/" if present, else answer_py split on
     * spaces, else null.
     */
    public ArrayList getAnswerPyParts(int index) {
        String compose_py = question.getAnswers().get(index).getCompose_py();
        if (compose_py != null && !compose_py.isEmpty())
            return LessonUtils.splitToList(compose_py, "/");

        String answerPy = question.getAnswers().get(index).getAnswer_py();
        if (answerPy != null && !answerPy.isEmpty())
            return LessonUtils.splitToList(answerPy, " ");

        return null;
    }

    /**
     * Returns the question's compose_py split on "/", or null when it is null or empty.
     */
    public ArrayList getComposePyParts() {

        String py = question.getCompose_py();
        if (py == null || py.isEmpty())
            return null;

        ArrayList sentences = new ArrayList();
        // String.split drops empty trailing parts, so "ni/" gives one entry, not two.
        String[] parts = py.split("/");
        for (int i = 0; i < parts.length; i++) {
            sentences.add(parts[i]);
        }
        return sentences;
    }

    /**
     * Same as getComposePyParts, but for the question's compose_cn.
     */
    public ArrayList getComposeCnParts() {

        String cn = question.getCompose_cn();
        if (cn == null || cn.isEmpty())
            return null;

        ArrayList sentences = new ArrayList();
        String[] parts = cn.split("/");
        for (int i = 0; i < parts.length; i++) {
            sentences.add(parts[i]);
        }
        return sentences;
    }
}
