/*
 * Shows the result screen after a pinyin practice run. It reads counts and id lists from the route
 * intent, computes a percentage score and fills the pie chart and labels. Its buttons let the user
 * continue, retry or ask a question. Outside mistake mode, a score of 75 or more is a pass: the
 * run is saved with state 5, completion is posted through the presenter, and a rating dialog may
 * appear. A lower score saves state 4. In mistake mode nothing is saved or logged, and the mistake
 * button, question button and texts are hidden. The presenter calls back goHome or
 * showNetErrorDialog depending on how the completion post ends.
 */
package com.zenvelix.chinese.view.page.pinyin.statistic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.widget.PieChart;

import java.util.ArrayList;

public class PracticeStatisticFragment extends BaseFragment implements View.OnClickListener, StatisticContract.StatisticView {
    private final String TAG = "PracticeStatisticFragment";
    private PieChart pieChart;
    private TextView titleTv;
    private TextView descriptionTv;
    private Button mistakePracticeBtn;
    private Button askQuestionBtn;
    private Button nextBtn;
    /**
     * Total practices in the run and the divisor of the score; it defaults to 1 when the extra is
     * missing.
     */
    private int practiceNum;
    private int errorNum;
    /**
     * Wrong and all practice ids for the run, read from the route intent. Either is null when its
     * extra is absent.
     */
    private ArrayList<Integer> mistakeIds;
    private ArrayList<Integer> allIds;
    private StatisticContract.StatisticPresenter presenter;
    /**
     * Set in onPrepare; it decides where the next and mistake buttons route.
     */
    private boolean passed;
    /**
     * True when this screen follows a mistakes-only run. Such runs never count as passed and are
     * neither saved nor logged.
     */
    private boolean mistakeMode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_statistic, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a route intent no presenter is made and no views are bound. onPrepare's nextBtn
        // check then makes it do nothing.
        if (getRouteIntent() != null) {
            presenter = new StatisticPresenterImpl(this);
            Intent intent = getRouteIntent();
            practiceNum = intent.getIntExtra("practice_num", 1);
            errorNum = intent.getIntExtra("practice_error_num", 0);
            mistakeMode = getRouteIntent().getBooleanExtra("mistake_practice", false);
            mistakeIds = intent.getIntegerArrayListExtra("practice_mistakes_id_list");
            allIds = intent.getIntegerArrayListExtra("practice_all_id");
            initViews(view);
            // Runs after initViews, so the views and extras it reads are already set.
            onPrepare();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {
        pieChart = (PieChart) view.findViewById(R.id.pie_chart);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        descriptionTv = (TextView) view.findViewById(R.id.description_tv);
        mistakePracticeBtn = (Button) view.findViewById(R.id.mistake_practice_btn);
        askQuestionBtn = (Button) view.findViewById(R.id.ask_question_btn);
        nextBtn = (Button) view.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        mistakePracticeBtn.setOnClickListener(this);
        askQuestionBtn.setOnClickListener(this);
        askQuestionBtn.setText(LocaleUtil.getLocalizedString(R.string.pinyin_practice_ask_question));
    }

    @Override
    protected void onPrepare() {
        // nextBtn is non-null only after initViews, so this guards against calls made before setup
        // or when there is no route intent.
        if (nextBtn != null) {
            if (mistakeMode) {
                mistakePracticeBtn.setVisibility(View.GONE);
                askQuestionBtn.setVisibility(View.GONE);
                titleTv.setVisibility(View.GONE);
                descriptionTv.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
                descriptionTv.setVisibility(View.VISIBLE);
            }
            logPracticeEnd();
            // The score is the integer percentage of correct answers, truncated by long division
            // before Math.round. 10 practices with 3 errors gives 700/10 = 70, a fail; 4 with 1
            // error gives 300/4 = 75, a pass. A practiceNum of 0 yields 0, so there is no division
            // by zero.
            int score = practiceNum > 0 ? Math.round(((practiceNum - errorNum) * 100L) / practiceNum) : 0;
            if (practiceNum > 0 && score >= 75 && !mistakeMode) {
                if (presenter != null) {
                    // The run is saved with state 5, then posted with toHome false. In the
                    // presenter, the false post only resets the stored course list position; the
                    // real completion post follows below, once passed is set.
                    presenter.saveWrongPractices(allIds, mistakeIds, 5);
                    presenter.postCompletedCourse(false, allIds, mistakeIds);
                }
                passed = true;
                titleTv.setText(LocaleUtil.getLocalizedString(R.string.practice_success_title));
                descriptionTv.setText(LocaleUtil.getLocalizedString(R.string.practice_success_detail));
                nextBtn.setVisibility(View.VISIBLE);
                nextBtn.setText(LocaleUtil.getLocalizedString(R.string.next_lesson));
                mistakePracticeBtn.setText(LocaleUtil.getLocalizedString(R.string.mistakes));
                // The displayed course id falls back to 83, as in logPracticeEnd. It is stored as
                // vote_course_id before the vote action is recorded.
                int courseId = PandaApplication.getPrefs().getInt("displayed_course_id", 83);
                PandaApplication.getPrefs().putInt("vote_course_id", courseId);
                VoteManager.recordVoteAction(VoteManager.VoteTrigger.COURSE);
                // Checked after this completion is recorded, so the recorded action counts toward
                // whether the dialog shows.
                if (VoteManager.shouldShowVote(VoteManager.VoteTrigger.COURSE)) {
                    showRateDialog("0");
                }
            } else {
                passed = false;
                nextBtn.setText(LocaleUtil.getLocalizedString(R.string.practice_result_sucess_button));
                mistakePracticeBtn.setText(LocaleUtil.getLocalizedString(R.string.practice_try_again));
                titleTv.setText(LocaleUtil.getLocalizedString(R.string.practice_failed_title));
                descriptionTv.setText(LocaleUtil.getLocalizedString(R.string.practice_failed_detail));
                // Failed normal runs are saved with state 4. Mistake-mode runs also land in this
                // branch but skip saving.
                if (!mistakeMode) {
                    if (presenter != null) {
                        presenter.saveWrongPractices(allIds, mistakeIds, 4);
                    }
                }
            }
            pieChart.setRightPercent(score);
            // passed can only be true outside mistake mode, so this posts completion exactly when
            // the pass branch ran. The presenter then shows a loading dialog and sends the unlock
            // request.
            if (!mistakeMode && passed) {
                if (presenter != null) {
                    presenter.postCompletedCourse(true, allIds, mistakeIds);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One intent serves every button; only its route_id extra, and for a failed retry
        // from_page, differ per branch.
        Intent intent = new Intent(getActivity(), RouteActivity.class);
        switch (v.getId()) {
            case R.id.next_btn:
                // A passed normal run goes home. Every other case, including any mistake-mode run,
                // finishes the host activity and opens route 106.
                if (!mistakeMode && passed) {
                    goHome();
                } else {
                    intent.putExtra("route_id", 106);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    startActivity(intent);
                }
                break;
            case R.id.mistake_practice_btn:
                // Both branches finish the host activity before starting the next one, so this
                // result screen is not left on the back stack.
                if (passed) {
                    intent.putExtra("route_id", 109);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    startActivity(intent);
                } else {
                    intent.putExtra("route_id", 107);
                    intent.putExtra("from_page", 108);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    startActivity(intent);
                }
                break;
            case R.id.ask_question_btn:
                // Unlike the other buttons, this one leaves the host activity open.
                intent.putExtra("route_id", 203);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void showNetErrorDialog() {
        // 显示重试弹窗
        showRetryDialog(new BaseFragment.FragmentCallback() {
            @Override
            public void onRetry() {
                // Retrying repeats the completion post with toHome true. The presenter reset its
                // completed flag on the failure that opened this dialog.
                presenter.postCompletedCourse(true, allIds, mistakeIds);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void goHome() {
        // Also reached from the presenter when a successful completion call repeats after an
        // earlier success.
        Intent intent = new Intent(getActivity(), RouteActivity.class);
        intent.putExtra("route_id", 1);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onPracticeFinished() {

    }

    /**
     * Sends a practice_end analytics event for normal runs only. success is 1 when the same
     * 75-point threshold used in onPrepare is reached. The event name becomes practice_end_es when
     * the stored language preference is "es".
     */
    protected void logPracticeEnd() {
        if (mistakeMode) {
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("uuid", PandaApplication.getUuid());
        parameters.putString("referer", "learn_practice");
        parameters.putString("course_id", PandaApplication.getPrefs().getInt("displayed_course_id", 83) + "");
        if (practiceNum > 0 && Math.round(((practiceNum - errorNum) * 100L) / practiceNum) >= 75) {
            parameters.putInt("success", 1);
        } else {
            parameters.putInt("success", 0);
        }
        if ("es".equals(PandaApplication.getPrefs().getString("user_language_preference", "en"))) {
            forwardEvent("practice_end_es", parameters);
        } else {
            forwardEvent("practice_end", parameters);
        }
    }

    @Override
    public boolean isInterceptingBack() {
        return true;
    }
}
