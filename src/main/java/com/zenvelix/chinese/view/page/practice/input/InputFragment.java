/*
 * Shows the English question text and takes a typed answer, graded by trimmed, case-sensitive
 * exact match against slash-separated alternatives. The voice button plays audio keyed by the
 * joined answer. The bean must be set through setPracticeBean before onCreateView; otherwise the
 * activity is finished and no view is returned. Both check buttons and the keyboard Done action
 * submit through the shared answerSubmitted flag, so only the first submission reaches a parent
 * that implements PracticeFragmentCallbacks. The keyboard listener is added in onViewCreated,
 * removed and re-added on rootView's observer in onResume, and removed in onPause. It hides the
 * parent's progress bar and shows the second check button while the visible frame is shorter than
 * the baseline.
 */
package com.zenvelix.chinese.view.page.practice.input;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.Practicebean;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.practice.PracticeFragmentCallbacks;

public class InputFragment extends BaseFragment {
    private ImageButton playVoiceButton;
    private TextView englishText;
    private EditText inputEdit;
    private Button checkButton;
    private Button secondCheckButton;
    private Practicebean practiceBean;
    private boolean emptyInput = true;
    //防止多次进入判题
    private boolean answerSubmitted = false;
    /**
     * keyboardState is 1 when the keyboard is judged open and 0 when closed. lastKeyboardState
     * starts at 0, so nothing happens until the keyboard first opens.
     */
    boolean keyboardShown;
    int keyboardState;
    int lastKeyboardState;
    AudioUtil audioPlayer;

    /**
     * The arguments bundle stays empty; the data comes from setPracticeBean.
     */
    public static InputFragment newInstance() {
        Bundle args = new Bundle();
        InputFragment fragment = new InputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the listener before adding it keeps a single registration if it is still
        // attached. This uses rootView from BaseFragment and needs API 16 for the remove call.
        if (Build.VERSION.SDK_INT >= 16) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_input, container, false);
        // The inflated layout is dropped when no bean was set, since the handlers below all read
        // practiceBean.
        if (practiceBean == null) {
            finishActivity();
            return null;
        }

        audioPlayer = AudioUtil.getInstance();
        //voice button
        playVoiceButton = (ImageButton) view.findViewById(R.id.play_voice_ibtn);
        playVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the question-first page, the audio key here is the joined answer.
                playAudio(StringUtils.join(practiceBean.getAnswer()));
            }
        });

        // 显示英文题目
        englishText = (TextView) view.findViewById(R.id.english_tv);
        englishText.setText(StringUtils.join(practiceBean.getQuestionEN()));

        checkButton = (Button) view.findViewById(R.id.check_btn);
        checkButton.setText(LocaleUtil.getLocalizedString(R.string.check));
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button and setting answerSubmitted stops any later tap or Done key
                // from submitting again. The text watcher enables it again on the next non-empty edit.
                v.setEnabled(false);
                if (answerSubmitted) {
                    return;
                }
                answerSubmitted = true;
                // Without a callback parent the flag is still set, so the answer is neither
                // reported nor submittable again.
                if (getParentFragment() instanceof PracticeFragmentCallbacks) {
                    // Stores the raw text; checkAnswer compares a trimmed copy.
                    practiceBean.setUserInput(inputEdit.getText().toString());
                    ((PracticeFragmentCallbacks) getParentFragment())
                            .onAnswerChecked(checkAnswer(), practiceBean, true);
                }
            }
        });

        //check and recheck button
        secondCheckButton = (Button) view.findViewById(R.id.btn_check_1);
        secondCheckButton.setText(LocaleUtil.getLocalizedString(R.string.check));
        secondCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                if (answerSubmitted) {
                    return;
                }
                answerSubmitted = true;
                if (getParentFragment() instanceof PracticeFragmentCallbacks) {
                    practiceBean.setUserInput(inputEdit.getText().toString());
                    ((PracticeFragmentCallbacks) getParentFragment())
                            .onAnswerChecked(checkAnswer(), practiceBean, true);
                }
            }
        });

        //input edittext
        inputEdit = (EditText) view.findViewById(R.id.edit_Et);
        inputEdit.setHint(LocaleUtil.getLocalizedString(R.string.translate_to_chinese_hint));
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This path submits on a Done action, whether or not the field is empty, unless an
                // answer was already submitted. The buttons' enabled state does not gate it.
                if (actionId == EditorInfo.IME_ACTION_DONE && !answerSubmitted) {
                    answerSubmitted = true;
                    if (getParentFragment() instanceof PracticeFragmentCallbacks) {
                        practiceBean.setUserInput(inputEdit.getText().toString());
                        ((PracticeFragmentCallbacks) getParentFragment())
                                .onAnswerChecked(checkAnswer(), practiceBean, true);
                    }
                }
                // Returning false leaves the default Done handling to the framework.
                return false;
            }
        });

        // Only the main button is disabled here. The second button keeps its layout state until
        // the first edit reaches the watcher.
        checkButton.setEnabled(false);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole field text, so length 0 means the field is empty. Enabling after
                // a submit does not allow a second submit, because answerSubmitted is already set.
                if (s.length() == 0) {
                    emptyInput = true;
                    secondCheckButton.setEnabled(false);
                    checkButton.setEnabled(false);
                } else {
                    emptyInput = false;
                    secondCheckButton.setEnabled(true);
                    checkButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captures the baseline frame once; the listener compares later frames with it.
        view.getWindowVisibleDisplayFrame(windowRect);
        // addOnGlobalLayoutListener exists at every API level, so only the removal calls need the
        // version check.
        view.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    Rect windowRect = new Rect();
    /**
     * Example: baseline bottom 1920 and frame bottom 1100 with the keyboard open, so state 1 sets
     * progress GONE and the second button VISIBLE. When the bottom returns to 1920, state 0 shows
     * progress and hides the second button. The state check skips repeats.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            //获取头部可见的大小
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            if (windowRect.bottom > rect.bottom) { //唤起
                keyboardState = 1;
                keyboardShown = true;
            } else { //收起
                keyboardState = 0;
                keyboardShown = false;
            }
            if (keyboardState != lastKeyboardState) {//调用次数过多，此处控制，
                lastKeyboardState = keyboardState;
                if (keyboardState == 0) { //显示底部菜单，隐藏判断答案button
                    if (getParentFragment() instanceof PracticeFragmentCallbacks) {
                        ((PracticeFragmentCallbacks) getParentFragment()).setProgressVisibility(View.VISIBLE);
                    }
                    if (secondCheckButton != null) {
                        secondCheckButton.setVisibility(View.INVISIBLE);
                    }
                } else { //隐藏底部菜单，显示判断答案button
                    if (getParentFragment() instanceof PracticeFragmentCallbacks) {
                        ((PracticeFragmentCallbacks) getParentFragment()).setProgressVisibility(View.GONE);
                    }
                    if (secondCheckButton != null) {
                        secondCheckButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };


    @Override
    public void onPause() {
        // The listener is registered again in onResume, so keyboard changes keep toggling the
        // bottom bar after the page returns.
        if (keyboardLayoutListener != null) {
            // removeOnGlobalLayoutListener needs API 16 or above.
            if (Build.VERSION.SDK_INT >= 16) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            }

        }
        super.onPause();
    }

    /**
     * Must be called before the fragment's view is created. The fragment holds the clone() result,
     * and all later input and error writes go to it. A null argument throws NullPointerException.
     */
    public void setPracticeBean(Practicebean practiceBean) {
        this.practiceBean = (Practicebean) practiceBean.clone();
    }

    /**
     * Splits the joined answer on "/" and trims each alternative and the input, with no case
     * folding or punctuation removal. Example: the answer "Apple / apple" with the input "apple "
     * trims to "apple" and matches the second alternative, while "APPLE" matches neither and is
     * saved as the error string.
     */
    public boolean checkAnswer() {
        Log.e("answer_check", StringUtils.join(practiceBean.getAnswer()));
        String answer = StringUtils.join(practiceBean.getAnswer());
        String userInput = inputEdit.getText().toString().trim();
        String[] answers = answer.split("/");
        for (String a : answers) {
            if (a.trim().equals(userInput)) {
                return true;
            }
        }
        practiceBean.setErrorStr(userInput);
        return false;
    }

    private void playAudio(String cn) {
        // Does nothing without an audio map. An unknown key passes null to playWithSpeed.
        if (practiceBean.getAudioPathMap() != null) {
            audioPlayer.playWithSpeed(practiceBean.getAudioPathMap().get(cn));
        }
    }
}
