/*
 * Runs one practice session for a course. It reads the level, category and course ids from the
 * route intent and asks CoursePracticePresenter to load the course; the practices then arrive in
 * showPractices and are shown one at a time as child fragments chosen by practice type. Each
 * answer comes back through onAnswerChecked, which plays feedback sound, may show a ResultPopup,
 * and then calls checkFinishOrNext. That method shows the next practice or ends the session in a
 * ResultFragment, marked failed once wrong answers reach a threshold or passed after the last
 * practice. Back presses and the progress bar's close button go through quitPractice.
 */
package com.zenvelix.chinese.view.page.practice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.Practicebean;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DialogUtil;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.util.ResultPopup;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.courselist.CourseListActivity;
import com.zenvelix.chinese.view.page.courselist.jump.CourseJump;
import com.zenvelix.chinese.view.page.practice.choice.ChoicePhotoFragment;
import com.zenvelix.chinese.view.page.practice.choice.ChoiceTextCnFillFragment;
import com.zenvelix.chinese.view.page.practice.choice.ChoiceTextCnFragment;
import com.zenvelix.chinese.view.page.practice.choice.ChoiceTextEnFragment;
import com.zenvelix.chinese.view.page.practice.compose.ComposeChineseFragment;
import com.zenvelix.chinese.view.page.practice.compose.ComposeEnglishFragment;
import com.zenvelix.chinese.view.page.practice.input.InputEnglistFragment;
import com.zenvelix.chinese.view.page.practice.input.InputFragment;
import com.zenvelix.chinese.view.page.practice.read.ReadPracticeFragment;
import com.zenvelix.chinese.view.page.practice.result.ResultFragment;
import com.zenvelix.chinese.view.widget.CChPyTextView;
import com.zenvelix.chinese.view.widget.CProgressBar;
import com.zenvelix.chinese.view.widget.dialog.SoundEffectDialog;

import java.util.ArrayList;
import java.util.List;

public class PracticeFragment extends BaseFragment implements PracticeFragmentCallbacks, PracticeContract.PracticeView {
    /**
     * Created in onViewCreated with this fragment as its view, and null-checked before each
     * submit.
     */
    CoursePracticePresenter presenter;
    public int courseId;
    /**
     * Set from the loaded list's size in showPractices; it is the divisor for the progress
     * position and the base of the failure threshold.
     */
    private int practiceCount = 0;
    private CProgressBar progressBar;
    /**
     * Progress value applied each time the maximum is set, so the bar starts at the first step.
     */
    private int progressStep = 1;
    /**
     * Copied from practiceCount at construction time, when that is still 0, so it only serves as a
     * provisional maximum until showPractices runs.
     */
    private int initialProgress = practiceCount;
    private boolean unusedFlag = false;
    private List<Practicebean> practices = new ArrayList<>();
    /**
     * Ids of every non-null loaded practice, sent with wrongIds when the session ends.
     */
    private ArrayList<Integer> practiceIds = new ArrayList<>();
    /**
     * Ids of practices answered wrongly, in answer order; a practice answered wrongly twice would
     * appear twice.
     */
    private ArrayList<Integer> wrongIds = new ArrayList<>();
    private boolean unusedQuitFlag = false;
    private Context context;
    private View settingView;
    /**
     * Whether feedback sounds play; read from the "practice_effect" preference (default true) and
     * updated when the sound dialog closes.
     */
    private boolean practiceEffect = true;

    private ImageView closeImageView;

    /**
     * Index of the next practice to show; after showNextPractice it is one past the practice on
     * screen.
     */
    private int currentIndex = 0;

    /**
     * The child fragment currently in content_fl, either a practice page or the final
     * ResultFragment.
     */
    BaseFragment currentFragment = null;

    /**
     * Count of wrong answers this session, compared against the threshold in checkFinishOrNext.
     */
    int wrongCount = 0;

    /**
     * Object id of the most recently shown practice, handed to the ResultFragment.
     */
    String currentObjectId = null;

    /**
     * Labelled with the localized "check" string and passed to every ResultPopup.
     */
    private Button continueButton;

    private int levelId;
    private int catId;
    private int hasTopic;
    private boolean isLastCourse;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_practice, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        initViews(view);
        // Loaded before any practice is shown, so the first answer already respects the stored
        // sound setting.
        practiceEffect = PandaApplication.getPrefs().getBoolean("practice_effect", true);
        presenter = new CoursePracticePresenter(this);
        courseId = getRouteIntent().getIntExtra("course_number", 1);
        levelId = getRouteIntent().getIntExtra("level_id", 0);
        catId = getRouteIntent().getIntExtra("cat_id", 0);
        courseId = getRouteIntent().getIntExtra("course_id", 0);
        hasTopic = getRouteIntent().getIntExtra("has_topic", 0);
        isLastCourse = getRouteIntent().getBooleanExtra("isLastCourse", false);
        // Starts the load; the list comes back through showPractices, and failures through
        // showError.
        presenter.loadCourseDetail(levelId, catId, courseId);

        // Start time in epoch milliseconds, stored as a string; the exit dialog stores a matching
        // stop time.
        PandaApplication.getPrefs().putString("key_practices_start_time", String.valueOf(System.currentTimeMillis()));
        Bundle params = new Bundle();
        params.putString("course_id", courseId + "");
        params.putInt("flag", 1);
        // Users whose language preference is "es" get a separate analytics event name; the
        // parameters are the same.
        if ("es".equals(PandaApplication.getPrefs().getString("user_language_preference", "en"))) {
            forwardEvent("practice_start_es", params);
        } else {
            forwardEvent("practice_start", params);
        }
    }


    private View contentView;

    protected void initViews(View rootView) {
        this.contentView = rootView;
        this.progressBar = (CProgressBar) rootView.findViewById(R.id.cpbar);
        // Closing from the progress bar goes through quitPractice, unlike the close icon below.
        progressBar.setListener(new CProgressBar.OnCloseListener() {
            @Override
            public void onClose() {
                quitPractice();
            }
        });
        // No practices are known yet, so the maximum is 0 here; showPractices sets the real
        // maximum.
        progressBar.setMax(initialProgress).setProgress(progressStep);

        continueButton = (Button) rootView.findViewById(R.id.continue_btn_1);
        continueButton.setText(LocaleUtil.getLocalizedString(R.string.check));

        settingView = rootView.findViewById(R.id.setting);

        // Opens the sound-effect dialog with the current setting, then reads the choice back when
        // it is dismissed.
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SoundEffectDialog dialog = new SoundEffectDialog(getContext());
                dialog.setPracticeEffect(practiceEffect);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        practiceEffect = dialog.getPracticeEffect();
                        // Pinyin text views are relaid out after the dialog closes.
                        refreshViews(contentView);
                    }
                });
            }
        });

        closeImageView = (ImageView) rootView.findViewById(R.id.close_iv);
        // Finishes the activity at once, with no exit dialog and no stop time recorded.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });

    }

    /**
     * Walks the view tree depth first, children before their parent, and requests layout only on
     * CChPyTextView instances.
     */
    private void refreshViews(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    refreshViews(viewGroup.getChildAt(i));
                }
            }
        }
        // Logs every visited view, including ones that are not relaid out.
        com.socks.library.KLog.e(view);
        if (view instanceof CChPyTextView) {
            view.requestLayout();
        }
    }

    void showNextPractice() {
        // The transaction is created before the guards; if a guard returns, it is dropped without
        // being committed.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_right_in, R.anim.alpha_out);

        // Also stops the modulo below from dividing by zero: an empty list has size 0 =
        // practiceCount, so currentIndex 0 fails this check first.
        if (practices == null || currentIndex >= practices.size()) {
            return;
        }
        Practicebean practicebean = practices.get(currentIndex);

        if (practicebean == null) {
            return;
        }

        // Maps practice type codes to page fragments; several codes share a page, and a code not
        // listed leaves currentFragment unchanged.
        switch (practicebean.getPracticeType()) {
            case 11:
            case 17:
                ChoicePhotoFragment choicePhotoFragment = ChoicePhotoFragment.newInstance();
                choicePhotoFragment.bindPractice(practicebean);
                currentFragment = choicePhotoFragment;
                break;
            case 10:
                ChoiceTextCnFragment choiceTextCnFragment = ChoiceTextCnFragment.newInstance();
                choiceTextCnFragment.bindPractice(practicebean);
                currentFragment = choiceTextCnFragment;
                break;
            case 9:
            case 13:
                ChoiceTextEnFragment choiceTextEnFragment = ChoiceTextEnFragment.newInstance();
                choiceTextEnFragment.bindPractice(practicebean);
                currentFragment = choiceTextEnFragment;
                break;
            case 4:
                InputEnglistFragment inputEnglistFragment = InputEnglistFragment.newInstance();
                inputEnglistFragment.setPracticeBean(practicebean);
                currentFragment = inputEnglistFragment;
                break;
            case 0:
                // The read page takes pinyin, characters, word id, practice id and course id as
                // constructor arguments as well as the whole bean.
                currentFragment = ReadPracticeFragment.newInstance(practicebean.getQuestionPY(),
                        practicebean.getQuestionCN(),
                        practicebean.getWordId(),
                        practicebean.getPracticeId(), courseId);
                ((ReadPracticeFragment) currentFragment).setPracticeBean(practicebean);
                break;
            case 6:
                InputFragment inputFragment = InputFragment.newInstance();
                inputFragment.setPracticeBean(practicebean);
                currentFragment = inputFragment;
                break;
            case 8:
                ComposeChineseFragment composeChineseFragment = ComposeChineseFragment.newInstance();
                composeChineseFragment.setPractice(practicebean);
                currentFragment = composeChineseFragment;
                break;
            case 7:
            case 15:
                ComposeEnglishFragment composeEnglishFragment = ComposeEnglishFragment.newInstance();
                composeEnglishFragment.setPractice(practicebean);
                currentFragment = composeEnglishFragment;
                break;
            case 12:
                ChoiceTextCnFillFragment choiceFillCnFragment = ChoiceTextCnFillFragment.newInstance();
                choiceFillCnFragment.bindPractice(practicebean);
                currentFragment = choiceFillCnFragment;
                break;
        }

        if (null != currentFragment) {
            ft.replace(R.id.content_fl, currentFragment);
            // Unlike commit, this does not throw if the fragment's state is already saved; the
            // change may then be lost on restore.
            ft.commitAllowingStateLoss();
            // Progress is 1-based: with 10 practices, showing index 0 sets 1 and index 9 sets 10,
            // and then currentIndex becomes 10.
            progressBar.setProgress(currentIndex % practiceCount + 1);
            currentIndex++;
        }
        // Recorded even when no fragment was placed, so the result screen always gets the last
        // practice reached.
        currentObjectId = practicebean.getObjectId() + "";
    }

    @Override
    public void showError(String error) {
        hideProgress();
        showErrorMessage(error);
    }

    @Override
    public void showPractices(List<Practicebean> practices) {
        hideProgress();
        // The maximum and the divisor both come from this size, including null entries in the
        // list.
        practiceCount = practices.size();
        progressBar.setMax(practiceCount).setProgress(progressStep);
        // An empty list shows a message, but execution continues; showNextPractice then returns
        // without showing anything.
        if (practiceCount == 0) {
            showErrorMessage(LocaleUtil.getLocalizedString(R.string.empty_dict_list));
        }
        this.practices = practices;
        // Null entries are skipped, so practiceIds can be shorter than practiceCount.
        for (int i = 0; i < this.practices.size(); i++) {
            if (this.practices.get(i) != null) {
                practiceIds.add(this.practices.get(i).getPracticeId());
            }
        }
        showNextPractice();
    }

    @Override
    public void onAnswerChecked(boolean result, Practicebean practicebean, boolean playSound) {

        // The wrong id is taken from the practices list by index, not from the practicebean
        // argument.
        if (!result) {
            wrongCount += 1;
            // currentIndex - 1 is the practice just answered, because showNextPractice has
            // already advanced currentIndex.
            if (practices != null && currentIndex >= 1 && currentIndex <= practices.size() && practices.get(currentIndex - 1) != null) {
                wrongIds.add(practices.get(currentIndex - 1).getPracticeId());
            }
        }

        // Success and error sounds are bundled assets, played only when the effect setting is on.
        if (result) {
            if (practiceEffect)
                AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), "audio/checksuccess.mp3");
        } else {
            if (practiceEffect)
                AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), "audio/checkerror.mp3");
        }

        // Multiple answers are joined into one string and then formatted for display.
        String answer = null == practicebean ? null : StringUtils.join(practicebean.getAnswer());
        answer = StringUtils.formatAnswer(answer);
        // for English input practices only the first of the "/"-separated answers is shown
        if (4 == practicebean.getPracticeType()) {
            if (null != answer) {
                answer = answer.split("/")[0];
            }
        }

        // Pinyin is passed only for wrong answers; a correct answer gives null to the popup.
        String[] arr = (null == practicebean||result) ? null : practicebean.getAnswerPy();

        // The popup gets a copy with the user input cleared, so the original bean keeps its input
        // for the preferences below.
        Practicebean practice = (Practicebean) practicebean.clone();
        practice.setUserInput("");

        // The popup is given the activity context, the continue button and the result; closing it
        // advances via checkFinishOrNext.
        ResultPopup popup = new ResultPopup((Activity) context, StringUtils.formatAnswerPy(arr), answer, "", result, continueButton, practice);
        popup.setDismissListener(new ResultPopup.DismissCallback() {
            @Override
            public void onDismissed() {
                com.socks.library.KLog.i("Continue!!!");
                checkFinishOrNext();
            }
        });

        // The last answer's outcome, object id, practice name and raw user input are written to
        // preferences, each replacing the previous answer's values.
        PandaApplication.getPrefs().putBoolean("key_practice_is_success", result)
                .putString("key_practice_object_id", practicebean.getObjectId())
                .putString("key_practice_practice_name", practicebean.getPracticeName())
                .putString("key_practice_user_input", practicebean.getUserInput());
        // Without the popup, the flow moves on at once to the finish-or-next check.
        if (playSound)
            popup.show();
        else
            checkFinishOrNext();
    }

    protected void checkFinishOrNext() {

        // Fails when wrongCount reaches (practiceCount % 4 + practiceCount) / 4: 10 practices give
        // (2 + 10) / 4 = 3 wrong, 8 give 2. This is checked before the end-of-list case, so a last
        // answer that reaches the threshold counts as failed.
        if (((float) (practiceCount % 4 + practiceCount)) / 4f <= wrongCount) {
            progressBar.setVisibility(View.INVISIBLE);
            settingView.setVisibility(View.GONE);
            // Hides the progress bar and settings and replaces the practice page with a failed
            // result screen.
            currentFragment = new ResultFragment();
            ((ResultFragment) currentFragment).setResultState(false, practiceEffect);
            ((ResultFragment) currentFragment).setObjectId(currentObjectId).setCourseId(courseId);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.content_fl, currentFragment);
            // The failure path tolerates a saved state; the success path below uses commit, which
            // throws IllegalStateException after state is saved.
            ft.commitAllowingStateLoss();
            Bundle params = new Bundle();
            params.putString("course_id", courseId + "");
            params.putInt("success", 0);
            // 提交错题
            if (presenter != null)
                presenter.submitErrorPractices(catId, courseId, practiceIds, wrongIds, 4);
            if ("es".equals(PandaApplication.getPrefs().getString("user_language_preference", "en"))) {
                forwardEvent("practice_end_es", params);
            } else {
                forwardEvent("practice_end", params);
            }
        } else if (currentIndex >= practiceCount) {
            progressBar.setVisibility(View.INVISIBLE);
            settingView.setVisibility(View.GONE);
            currentFragment = new ResultFragment();
            ((ResultFragment) currentFragment).setResultState(true, practiceEffect);
            ((ResultFragment) currentFragment).setObjectId(currentObjectId).setCourseId(courseId);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.content_fl, currentFragment);
            ft.commit();
            // 提交错题
            if (presenter != null)
                presenter.submitErrorPractices(catId, courseId, practiceIds, wrongIds, 5);

            Bundle params = new Bundle();
            params.putString("course_id", courseId + "");
            params.putInt("success", 1);

            if ("es".equals(PandaApplication.getPrefs().getString("user_language_preference", "en"))) {
                forwardEvent("practice_end_es", params);
            } else {
                forwardEvent("practice_end", params);
            }

        } else {
            // Otherwise the next practice replaces the current page with the slide-in animation.
            showNextPractice();
        }
    }


    @Override
    public void onCourseListRequested() {
        goToCourseList();
    }

    @Override
    public void finishActivity() {
        super.finishActivity();
    }

    @Override
    public void onRouteRequested() {
        // Only acts when hosted by RouteActivity; otherwise the request is ignored.
        if (getActivity() instanceof RouteActivity) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("route_id", 101);
            resultIntent.putExtra("level_id", levelId);
            resultIntent.putExtra("cat_id", catId);
            resultIntent.putExtra("course_id", courseId);
            resultIntent.putExtra("isLastCourse", isLastCourse);
            // The intent names no component, only route_id 101 plus level, category, course and
            // last-course extras; this activity is then finished.
            startActivity(resultIntent);
            finishActivity();
        }
    }

    @Override
    public void setProgressVisibility(int visibility) {
        if (progressBar != null)
            progressBar.setVisibility(visibility);
    }


    public void goToCourseList() {
        Intent intent = new Intent(getContext(), CourseListActivity.class);
        intent.putExtra("level_id", levelId);
        intent.putExtra("cat_id", catId);
        startActivity(intent);
    }

    /**
     * Always consumes back; on the result screen back does nothing, elsewhere it starts the quit
     * flow.
     */
    @Override
    public boolean isInterceptingBack() {
        if (!(currentFragment instanceof ResultFragment)) {
            quitPractice();
        }
        return true;
    }

    private void showExitDialog() {
        // The first button's listener is empty, so that choice just closes the dialog and the
        // session continues.
        DialogUtil.showSaveProgressDialog(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, new DialogInterface.OnClickListener() {
            // Records the stop time and reports practice time with argument 2, but only when the
            // presenter and preferences exist.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceStore prefs = PandaApplication.getPrefs();
                if (presenter != null && prefs != null) {
                    prefs.putString("key_practices_stop_time", String.valueOf(System.currentTimeMillis()));
                    presenter.loadPracticeTime(2);
                }
                // Finishes whether or not the time was recorded.
                finishActivity();
            }
        });
    }

    /**
     * The current child page sees touch events first; the fragment's own handling runs only if the
     * child does not consume them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = false;
        if (currentFragment != null)
            b = currentFragment.onTouchEvent(event);
        return b || super.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change ends the practice activity instead of rebuilding the session.
        finishActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the practice screen as the referer each time it resumes.
        PandaApplication.referer = "learn_practice";
    }

    @Override
    public void setCloseVisible(boolean visible) {
        if (closeImageView != null)
            closeImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The first quit from a jump course opens route 802 with the status bar hidden; this method
     * reads the first-quit flag but never clears it.
     */
    private void quitPractice() {
        boolean isFirstQuit = PandaApplication.getPrefs().getBoolean("key_practice_is_first_quit", true);
        if (CourseJump.isJumpCourse(courseId) && isFirstQuit) {
            Intent intent = new Intent();
            intent.putExtra("need_show_status_bar", false);
            intent.putExtra("route_id", 802);
            startActivity(intent);
        } else {
            showExitDialog();
        }
    }

}
