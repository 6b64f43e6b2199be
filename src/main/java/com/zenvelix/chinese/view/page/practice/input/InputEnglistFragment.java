/*
 * Shows a Chinese prompt as characters with pinyin, plays its audio, and takes a typed English
 * answer. The practice bean must be set through setPracticeBean before the view is created;
 * otherwise onCreateView finishes the activity and returns no view. Typing enables both check
 * buttons. A tap on either button, or the keyboard Done action, stores the input, grades it with
 * checkAnswer against slash-separated alternatives run through normalizeAnswer, and reports the
 * result to a parent that implements PracticeFragmentCallbacks. A global layout listener compares
 * the visible window frame with the one captured in onViewCreated to tell whether the soft
 * keyboard is open, and swaps the parent's progress bar for the second check button. The
 * answerSubmitted flag is shared by all three submit paths, so only the first submission goes
 * through.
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
import com.zenvelix.chinese.view.widget.CChPyTextView;

public class InputEnglistFragment extends BaseFragment {
    private ImageButton playVoiceButton;
    private EditText inputEdit;
    private Button checkButton;
    private Button secondCheckButton;
    private Practicebean practiceBean;
    private boolean emptyInput = true;
    //防止多次进入判题
    private boolean answerSubmitted = false;
    /**
     * Set by the keyboard listener: keyboardState is 1 while the visible frame is shorter than the
     * baseline and 0 otherwise. lastKeyboardState starts at 0, so a first layout with the keyboard
     * closed changes nothing.
     */
    boolean keyboardShown;
    int keyboardState;
    int lastKeyboardState;
    CChPyTextView chpyTextView;
    AudioUtil audioPlayer;

    /**
     * The arguments bundle stays empty; the practice data arrives through setPracticeBean instead.
     */
    public static InputEnglistFragment newInstance() {
        Bundle args = new Bundle();
        InputEnglistFragment fragment = new InputEnglistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears the editor listener and, on API 16 and above where removeOnGlobalLayoutListener
        // exists, detaches the keyboard listener from the observer of rootView's root, which
        // BaseFragment supplies.
        super.onDestroy();
        if (inputEdit != null) {
            inputEdit.setOnEditorActionListener(null);
        }
        if (keyboardLayoutListener != null && rootView != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                rootView.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            }

        }
    }


    @Override
    public void onDestroyView() {
        // The view is still attached here, so this reaches the window's observer.
        if (keyboardLayoutListener != null && getView() != null && Build.VERSION.SDK_INT >= 16) {
            getView().getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_input_en, container, false);
        // The layout is inflated first but then discarded when no bean was set, because every
        // handler below reads practiceBean.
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
                // The joined Chinese question is the key looked up in the bean's audio path map.
                playAudio(StringUtils.join(practiceBean.getQuestionCN()));
            }
        });

        //check and recheck button
        secondCheckButton = (Button) view.findViewById(R.id.btn_check_1);
        secondCheckButton.setText(LocaleUtil.getLocalizedString(R.string.check));
        secondCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button and setting answerSubmitted stops any later tap or Done key
                // from submitting again. The text watcher enables it again on the next non-empty edit.
                v.setEnabled(false);
                if (answerSubmitted) {
                    return;
                }
                answerSubmitted = true;
                // If the parent does not implement the callbacks, answerSubmitted is still set, so
                // nothing is reported and no later submit can run either.
                if (getParentFragment() instanceof PracticeFragmentCallbacks) {
                    // The raw, untrimmed text is stored as the user input; checkAnswer trims its
                    // own copy.
                    practiceBean.setUserInput(inputEdit.getText().toString());
                    ((PracticeFragmentCallbacks) getParentFragment())
                            .onAnswerChecked(checkAnswer(), practiceBean, true);
                }
            }
        });

        checkButton = (Button) view.findViewById(R.id.check_btn);
        checkButton.setText(LocaleUtil.getLocalizedString(R.string.check));
        checkButton.setOnClickListener(new View.OnClickListener() {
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
        inputEdit.setHint(LocaleUtil.getLocalizedString(R.string.et_hint));
        // Unlike the buttons, this path checks for empty text itself, because the disabled buttons
        // do not stop the keyboard action. Returning false lets the framework go on with its
        // default handling of Done.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (getParentFragment() instanceof PracticeFragmentCallbacks) {
                        if (inputEdit.getText().toString().length() > 0) {
                            if (!answerSubmitted) {
                                answerSubmitted = true;
                                practiceBean.setUserInput(inputEdit.getText().toString());
                                ((PracticeFragmentCallbacks) getParentFragment())
                                        .onAnswerChecked(checkAnswer(), practiceBean, true);
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Both buttons start disabled and are enabled only by the text watcher below.
        secondCheckButton.setEnabled(false);
        checkButton.setEnabled(false);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s holds the whole current text, so length 0 means the field was cleared. The
                // buttons are enabled again after a submit, but answerSubmitted still makes their
                // clicks return early.
                if (s.length() == 0) {
                    emptyInput = true;
                    checkButton.setEnabled(false);
                    secondCheckButton.setEnabled(false);
                } else {
                    emptyInput = false;
                    checkButton.setEnabled(true);
                    secondCheckButton.setEnabled(true);
                    // Only the main check button gets this background.
                    checkButton.setBackgroundResource(R.drawable.bg_rounded_button_check_click);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        chpyTextView = (CChPyTextView) view.findViewById(R.id.chpy_tv);
        try {
            // Uses the first compose entry of each list. Any exception, such as an empty list
            // throwing IndexOutOfBoundsException, is printed and the page is still shown without
            // the pinyin text.
            chpyTextView.setTexts(practiceBean.getComposeCNs().get(0).getTexts(),
                    practiceBean.getComposePYs().get(0).getTexts());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //问题为中文，播放的是中文音频
        playAudio(StringUtils.join(practiceBean.getQuestionCN()));
        return view;
    }

    /**
     * The baseline frame, captured once in onViewCreated; the keyboard listener compares each
     * later frame with it.
     */
    Rect windowRect = new Rect();
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.getWindowVisibleDisplayFrame(windowRect);
        if (Build.VERSION.SDK_INT >= 16) {
            // Registered on the root view's observer and removed again in onDestroyView while the
            // view is still attached.
            view.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }
    /**
     * Example: the baseline bottom is 1920 and the keyboard opens, so the frame bottom becomes
     * 1100. Since 1920 > 1100 the state becomes 1, the parent's progress goes GONE and the second
     * button shows. When the keyboard closes, the bottom returns to 1920, which is not greater, so
     * the state is 0, progress shows again and the second button becomes INVISIBLE.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            //获取头部可见的大小
            Rect rect = new Rect();
            // Measures rootView from BaseFragment, not the view that was passed to onViewCreated.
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

        super.onPause();
    }


    /**
     * Call this before the fragment's view is created. The fragment keeps whatever clone()
     * returns, and every later setUserInput and setErrorStr goes to that object. A null argument
     * throws NullPointerException.
     */
    public void setPracticeBean(Practicebean practiceBean) {
        this.practiceBean = (Practicebean) practiceBean.clone();
    }

    /**
     * Splits the joined answer on "/" and compares each normalized alternative with the
     * normalized, trimmed input. Example: the answer "the apple/apples" and the input "An Apple."
     * both reduce to "apple", which matches the first alternative. On no match, the trimmed input
     * is saved as the error string. An empty answer splits to [""], which matches any input that
     * normalizes to "".
     */
    public boolean checkAnswer() {
        Log.e("answer_check", StringUtils.join(practiceBean.getAnswer()));
        String answer = StringUtils.join(practiceBean.getAnswer());
        String userInput = inputEdit.getText().toString().trim();
        String[] answers = answer.split("/");
        for (String a : answers) {
            if (normalizeAnswer(a).equals(normalizeAnswer(userInput))) {
                return true;
            }
        }
        practiceBean.setErrorStr(userInput);
        return false;
    }

    private void playAudio(String cn) {
        // Does nothing when there is no audio map. A missing key passes null to playWithSpeed.
        if (practiceBean.getAudioPathMap() != null) {
            audioPlayer.playWithSpeed(practiceBean.getAudioPathMap().get(cn));
        }
    }

    //正规化答案用于判断输入值和答案是否相同，去除空格换行符等
    private static final String[] ARTICLES = new String[]{"a", "an", "the"};

    /**
     * Lowercases, strips Unicode punctuation, the listed symbols and CR/LF, splits on single
     * spaces, drops empty pieces and the articles, then joins the rest with no separator. Example:
     * "The Big-Apple!" becomes "the bigapple", then ["the","bigapple"], then "bigapple". So "ice
     * cream" and "icecream" compare equal. Null in gives null out.
     */
    public static String normalizeAnswer(String in) {
        if (in == null) {
            return null;
        }

        in = in.toLowerCase();
        in = in.replaceAll("[\\p{P}+~$`^=|<>～｀＄＾＋＝｜＜＞￥×\r\n]", "");
        // Runs of spaces yield empty pieces, which are skipped below. Tabs are not split on and
        // stay inside a word.
        String[] words = in.split(" ");

        StringBuffer out = new StringBuffer();
        for (int i = 0; i < words.length; i++) {
            if (words[i].isEmpty()) {
                // skip empty elements
            } else {
                // if it is not an article, append it
                boolean isArticle = false;
                for (int j = 0; j < ARTICLES.length; j++) {
                    if (ARTICLES[j].equals(words[i])) {
                        isArticle = true;
                        break;
                    }
                }
                if (!isArticle) {
                    out.append(words[i]);
                }
            }
        }
        return out.toString();
    }

}
