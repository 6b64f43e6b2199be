/*
 * Runs a pinyin listening quiz: it loads practices for the displayed course, or past mistakes,
 * through the presenter, then draws them one at a time in random order, plays each answer's audio
 * and lists its options. Tapping an option plays that option's audio, and Check calls checkAnswer,
 * which records the id, plays a success or error sound and shows a ResultPopup. Dismissing the
 * popup moves to the next question or, once none are left, opens the result route with counts and
 * id lists. pendingPractices is used up as questions are drawn, while answeredIds and mistakeIds
 * grow over the session; leaving by back or by the progress bar's close button asks for
 * confirmation first.
 */
package com.zenvelix.chinese.view.page.pinyin.practice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.pinyin.PinyinPractice;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DialogUtil;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.util.ResultPopup;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.widget.CProgressBar;
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;
import com.zenvelix.chinese.view.widget.listener.OnItemClickListener;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * 拼音联系
 */

public class PinyinPracticeFragment extends BaseFragment implements PinyinPracticeContract.PracticeView {

    private final String tag = "PinyinPracticeFragment";

    private TextView questionTv;
    private RecyclerView optionList;
    private ImageView playAudioIv;
    private Button checkButton;

    private PinyinPracticeContract.PracticePresenter presenter;

    /**
     * Read from preferences under "displayed_course_id", with 83 when unset.
     */
    private int courseId;

    /**
     * Practices not yet shown, keyed by integer; each is removed when drawn, so an empty map means
     * the last question is on screen.
     */
    private ArrayMap<Integer, PinyinPractice> pendingPractices;
    /**
     * Size of the loaded set, reported to the result page as practice_num.
     */
    private int totalCount;
    /**
     * Raised on every nextQuestion call including the first, so it holds the 1-based number of the
     * current question and drives the progress bar.
     */
    private int answeredCount;

    private RecycleOptionAdapter optionAdapter;
    private PinyinPractice currentPractice;
    /**
     * -1 means no option is chosen; reset for each question and on onPrepare.
     */
    private int selectedOption;

    /**
     * Both lists are created on first use, so mistakeIds stays null in a session without mistakes
     * and is sent that way to the result page.
     */
    private ArrayList<Integer> answeredIds;
    private ArrayList<Integer> mistakeIds;

    private CProgressBar progressBar;

    private Random random;

    /**
     * Taken from the route intent; chooses the loader, sets the tracking flag and is passed on to
     * the result page.
     */
    private boolean mistakePractice;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pinyin_practice, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a route intent nothing is set up: no views are bound and nothing is loaded.
        if (getRouteIntent() != null) {

            courseId = PandaApplication.getPrefs().getInt("displayed_course_id", 83);
            mistakePractice = getRouteIntent().getBooleanExtra("mistake_practice", false);

            initViews(view);
            onPrepare();

            // The presenter loads only after onPrepare has built optionAdapter, since
            // showPractices ignores results while that adapter is null.
            presenter = new PracticePresenterImpl(this);
            if (mistakePractice) {
                presenter.loadMistakePractices(courseId);
            } else {
                presenter.loadPinyinCourse(courseId);
            }

            // A missing from_page gives 0, which leaves the referer empty.
            trackStart(getRouteIntent().getIntExtra("from_page", 0));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {

        TextView hintTv = (TextView) view.findViewById(R.id.select_question_hint_tv);
        hintTv.setText(LocaleUtil.getLocalizedString(R.string.select_practice_hint));

        progressBar = (CProgressBar) view.findViewById(R.id.practice_progress_pb);

        questionTv = (TextView) view.findViewById(R.id.question_tv);
        playAudioIv = (ImageView) view.findViewById(R.id.play_audio_iv);
        optionList = (RecyclerView) view.findViewById(R.id.option_list_rv);
        checkButton = (Button) view.findViewById(R.id.check_answer_btn);

        checkButton.setText(LocaleUtil.getLocalizedString(R.string.check));
    }

    @Override
    protected void onPrepare() {

        selectedOption = -1;

        if (checkButton != null) {
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check with nothing chosen shows a localized hint instead of scoring.
                    if (selectedOption < 0) {
                        showErrorMessage(LocaleUtil.getLocalizedString(R.string.select_an_options_hint));
                    } else {
                        // The chosen index must still fit the current question's options before
                        // its pinyin is compared.
                        if (currentPractice != null && currentPractice.getOptions() != null &&
                                selectedOption < currentPractice.getOptions().length) {
                            checkAnswer(currentPractice.getOptions()[selectedOption].getPinyin());
                        }
                    }
                }
            });
        }

        if (optionList != null) {
            optionList.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
            // Starts with no options, so the list shows zero rows until nextQuestion supplies
            // them.
            optionAdapter = new RecycleOptionAdapter(getContext(), null);
            optionAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectedOption = position;
                    // Choosing an option switches Check to its active background; nextQuestion
                    // switches it back.
                    checkButton.setBackgroundResource(R.drawable.bg_rounded_button_check_click);

                    if (PandaApplication.initialized) {
                        AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), currentPractice.getOptions()[position].getAudio());
                    } else {
                        AudioUtil.getInstance().play(currentPractice.getOptions()[position].getAudio());
                    }
                }
            });
            optionList.setAdapter(optionAdapter);
            optionList.addItemDecoration(new SpacesItemDecoration(getActivity(), 12));
        }

        if (playAudioIv != null) {
            playAudioIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replays the current question's answer audio; does nothing before the first
                    // question is drawn.
                    if (currentPractice != null) {
                        if (PandaApplication.initialized) {
                            AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), currentPractice.getAnswer().getAudio());
                        } else {
                            AudioUtil.getInstance().play(currentPractice.getAnswer().getAudio());
                        }
                    }
                }
            });
        }

        // Used without a null check, so initViews must run first.
        progressBar.setListener(new CProgressBar.OnCloseListener() {
            @Override
            public void onClose() {

                // Closing from the progress bar goes through the same confirmation as back.
                confirmExit();

            }
        });
    }

    @Override
    public void showPractices(ArrayMap<Integer, PinyinPractice> practices) {
        // Reset to 0 so the first nextQuestion raises it to 1; with 5 practices the bar's max is 5
        // and the first question shows progress 1.
        answeredCount = 0;
        if (optionAdapter != null && practices != null) {

            pendingPractices = practices;
            totalCount = pendingPractices.size();

            if (practices != null) {

                progressBar.setMax(pendingPractices.size());
                nextQuestion();
            }
        }
    }

    @Override
    public void showError(String message) {

    }

    /**
     * Draws one remaining practice at random, removes it, shows its options, advances progress and
     * plays the answer audio; with nothing pending it only resets the selection and raises the
     * count.
     */
    protected void nextQuestion() {

        selectedOption = -1;
        checkButton.setBackgroundResource(R.drawable.bg_check_button_unselected);
        answeredCount++;
        if (pendingPractices != null && pendingPractices.size() > 0) {
            int index = randomIndex();
            // Keys are copied to an array so a random position can pick one; with 3 remaining the
            // index is 0, 1 or 2.
            Integer key = (Integer) pendingPractices.keySet().toArray()[index];

            PinyinPractice p = pendingPractices.get(key);

            AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), "audio/checksuccess.mp3");
            // Removing before display keeps a question from repeating and lets the popup's dismiss
            // handler see an empty map once the last one is up.
            pendingPractices.remove(key);

            optionAdapter.setOptions(p.getOptions());
            currentPractice = p;
            progressBar.setProgress(answeredCount);

            if (PandaApplication.initialized) {
                AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), currentPractice.getAnswer().getAudio());
            } else {
                AudioUtil.getInstance().play(currentPractice.getAnswer().getAudio());
            }
        }
    }

    /**
     * Creates the Random on first use and returns 0 when nothing is pending.
     */
    private int randomIndex() {

        if (random == null) {
            random = new Random();
        }

        if (pendingPractices != null && pendingPractices.size() > 0) {
            return random.nextInt(pendingPractices.size());
        }

        return 0;
    }

    private void checkAnswer(String selected) {

        if (currentPractice == null) {
            return;
        }

        // Correctness compares pinyin text, so any option whose text equals the answer's counts as
        // right.
        boolean isCorrect = currentPractice.getAnswer().getPinyin().equals(selected);

        if (answeredIds == null) {
            answeredIds = new ArrayList<>();
        }
        // Each check appends the current practice id, right or wrong.
        answeredIds.add(currentPractice.getId());

        if (isCorrect) {
            AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), "audio/checksuccess.mp3");
        } else {

            AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), "audio/checkerror.mp3");
            if (mistakeIds == null) {
                mistakeIds = new ArrayList<>();
            }
            mistakeIds.add(currentPractice.getId());
        }

        String optionStr = currentPractice.getAnswer().getPinyin();
        // The popup always shows the correct pinyin, whatever was chosen.
        ResultPopup popup = new ResultPopup(getActivity(), "", optionStr, "", isCorrect, getView(), null);
        popup.setDismissListener(new ResultPopup.DismissCallback() {
            @Override
            public void onDismissed() {

                com.socks.library.KLog.i("Continue!!!");

                // After dismissal, an empty pending map ends the session; otherwise the next
                // question is drawn.
                if (pendingPractices == null || pendingPractices.size() <= 0) {
                    openResult();
                } else {

                    nextQuestion();
                }
            }
        });
        popup.show();
    }

    private void openResult() {

        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), RouteActivity.class);
            // Opens RouteActivity with route id 108 and the session results, then finishes this
            // activity so back does not return to the quiz.
            intent.putExtra("route_id", 108);

            intent.putExtra("practice_num", totalCount);
            // With no mistakes recorded the error count is 0.
            intent.putExtra("practice_error_num", mistakeIds == null ? 0 : mistakeIds.size());

            intent.putExtra("mistake_practice", mistakePractice);
            intent.putExtra("practice_all_id", answeredIds);
            intent.putExtra("practice_mistakes_id_list", mistakeIds);
            startActivity(intent);

            getActivity().finish();
        }
    }

    @Override
    public boolean isInterceptingBack() {
        // Back is always consumed here; the activity only closes through the confirmation dialog.
        confirmExit();
        return true;
    }

    private void confirmExit() {

        // The first listener does nothing; the second finishes the hosting activity.
        DialogUtil.showSaveProgressDialog(getContext(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
    }

    protected void trackStart(int fromPage) {

        Bundle metaInfo = new Bundle();
        metaInfo.putString("uuid", PandaApplication.getUuid());
        String refer = "";

        // Pages 7, 108, 106 and 109 map to referer names; any other value leaves the referer
        // empty.
        switch (fromPage) {

            case 7:
                refer = "learn_course";
                break;

            case 108:
                refer = "learn_statistic";
                break;

            case 106:
                refer = "learn_cat";
                break;

            case 109:
                refer = "learn_mistakes";
                break;
        }

        metaInfo.putString("referer", refer);
        metaInfo.putString("course_id", courseId + "");

        // Flag 2 marks a mistake session, 1 a normal one.
        if (mistakePractice) {
            metaInfo.putInt("flag", 2);
        } else {
            metaInfo.putInt("flag", 1);
        }

        String lan = PandaApplication.getPrefs().getString("user_language_preference", "en");
        // A Spanish language preference sends the event under its own name; the preference
        // defaults to "en".
        if (("es").equals(lan)) {
            forwardEvent("practice_start_es", metaInfo);
        } else {
            forwardEvent("practice_start", metaInfo);
        }
    }
}
