/*
 * Drives the entry screen of one word category. The category id comes from the launching intent,
 * the presenter is asked for the category's data on every resume, and showNewVocab turns the reply
 * into either a start panel or a done panel. Before drawing, showNewVocab compares a per-category
 * day-of-year stamp in preferences with today; when a new day has begun, it counts the plan's
 * remaining days down by one and submits the shorter plan. Buttons lead to the word list, the
 * recite and review screens and the plan editor, and bottomWindow offers a two-wheel picker whose
 * choice goes back through the same presenter. hideLoading closes that picker and reloads, so
 * every hideLoading call ends in another loadNewVocab request.
 */
package com.zenvelix.chinese.view.page.recitewords;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.home.dict.bean.NewVocabBean;
import com.zenvelix.chinese.view.page.recitewords.contract.WordsContract;
import com.zenvelix.chinese.view.page.recitewords.presenter.NewVocabPresenter;
import com.zenvelix.chinese.view.page.topic.detail.DictGuideDialog;
import com.zenvelix.chinese.view.widget.dialog.ScheduleHintFragment;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReciteEnterActivity extends BaseActivity implements View.OnClickListener, WordsContract.NewVocabView {


    private TextView startText;
    private TextView masteredText;

    private TextView vocabTitleText;
    private TextView currentScheduleText;

    private LinearLayout vocabListLayout;

    private TextView totalProgressText;
    private TextView courseNameText;

    /**
     * Category being studied, read from the "category_id" extra with 0 as fallback; it is appended
     * to every per-category preference key (recite_plan_days, is_tommrow, recite_plan_words) so
     * that plans of different categories are stored apart.
     */
    private int categoryId;

    private ImageView backHomeView;
    private TextView editDaysText;
    private TextView editWordText;

    private RelativeLayout emptyLayout;

    private ProgressWheel progressWheel;

    private LinearLayout errorNetworkLayout;

    private View tryAgainView;

    private ProgressBar vocabProgress;

    private TextView courseDescText;

    private View editPlanView;
    private LinearLayout networkErrorLayout;
    private RelativeLayout doneLayout;
    private LinearLayout vocabListDoneLayout;

    private TextView courseNameDoneText;

    private TextView masteredDoneButton;

    /**
     * All loads and plan submissions go through this object, which reports back through the
     * NewVocabView callbacks implemented here; it must exist before onResume calls loadNewVocab on
     * it.
     */
    private WordsContract.NewVocabActions presenter;

    /**
     * Only countOptions is initialised here; dayOptions stays null until buildDayOptions first
     * runs, which is why selectDayAt checks it. The picker wheels read the two lists in step by
     * index.
     */
    private List<Integer> dayOptions, countOptions = new ArrayList<>();
    /**
     * selectedDays is the day count picked in the popup and is what confirm stores and submits.
     * isMore is 1 once today's quota is met (today >= todaySchedule) and 0 otherwise; it is passed
     * as the "ismore" extra when reciting starts.
     */
    private int selectedDays, isMore;
    /**
     * Daily word count picked in the popup; 10 is only the start value, because bottomWindow
     * overwrites it from the saved "recite_plan_words" value each time it opens.
     */
    private int selectedCount = 10;

    private PopupWindow popupWindow;
    private WheelView<Integer> daysWheel, countWheel;
    private TextView cancelText, confirmText;

    /**
     * Latest non-null reply from the presenter; it stays null until the first load succeeds, so
     * every click handler that needs it returns early while it is null.
     */
    private NewVocabBean vocabBean;
    private String listTitle;

    /**
     * Copied from the reply in showNewVocab (unmastered = wordCount - masterd_count) and handed on
     * to the word list screen.
     */
    private int masteredCount, unmasteredCount;

    private TextView courseDescDoneText, doneTipText;

    private RelativeLayout startLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_enter);

        Intent intent = getIntent();
        categoryId = intent.getIntExtra("category_id", 0);

        FavoriteEnterActivity.reportOpen(intent, categoryId);

        // Remembers this category as the one studied last; it is written on each creation, before
        // any data is loaded.
        PandaApplication.getPrefs().putInt("vocab_last_study_category", categoryId);

        startText = (TextView) this.findViewById(R.id.gst_recite_start);
        masteredText = (TextView) this.findViewById(R.id.gst_recite_mastered);
        vocabTitleText = (TextView) this.findViewById(R.id.gst_vocab_title);
        vocabListLayout = (LinearLayout) this.findViewById(R.id.ll_vocab_list);
        totalProgressText = (TextView) this.findViewById(R.id.tv_total_progress);
        courseNameText = (TextView) this.findViewById(R.id.tv_current_course_name);
        backHomeView = (ImageView) this.findViewById(R.id.iv_back_home);
        editDaysText = (TextView) this.findViewById(R.id.gst_edit_days);
        editWordText = (TextView) this.findViewById(R.id.gst_edit_word);
        currentScheduleText = (TextView) this.findViewById(R.id.tv_current);

        emptyLayout = (RelativeLayout) this.findViewById(R.id.center_empty);

        progressWheel = (ProgressWheel) this.findViewById(R.id.progress_wheel);

        errorNetworkLayout = (LinearLayout) this.findViewById(R.id.error_network);
        tryAgainView = this.findViewById(R.id.try_again);
        tryAgainView.setOnClickListener(this);

        vocabProgress = (ProgressBar) this.findViewById(R.id.pb_vocab);

        courseDescText = (TextView) this.findViewById(R.id.tv_course_desc);

        editPlanView = this.findViewById(R.id.tv_edit_plan);
        networkErrorLayout = (LinearLayout) this.findViewById(R.id.ll_net_error);

        courseDescDoneText = (TextView) this.findViewById(R.id.tv_course_desc_done);

        editPlanView.setOnClickListener(this);

        doneLayout = (RelativeLayout) this.findViewById(R.id.rl_done);
        startLayout = (RelativeLayout) this.findViewById(R.id.rl_start);
        doneTipText = (TextView) this.findViewById(R.id.tv_done_tip);
        vocabListDoneLayout = (LinearLayout) this.findViewById(R.id.ll_vocab_list_done);

        vocabListDoneLayout.setOnClickListener(this);

        courseNameDoneText = (TextView) this.findViewById(R.id.tv_current_course_name_done);

        masteredDoneButton = (TextView) this.findViewById(R.id.gst_recite_mastered_done);
        masteredDoneButton.setOnClickListener(this);

        presenter = new NewVocabPresenter(this, this);

        startText.setOnClickListener(this);
        masteredText.setOnClickListener(this);
        vocabListLayout.setOnClickListener(this);
        backHomeView.setOnClickListener(this);

        // Fills countOptions once; buildDayOptions derives its day list from it, so this must run
        // before the first reply reaches updateVocabViews.
        populateCountOptions();

        //统计用户使用单词本打开的频率
        Bundle openBundle = new Bundle();
        openBundle.putLong("id", categoryId);
        // type 1 marks an entry from a notification and 0 any other entry; the category id is
        // stored as a long.
        if (intent.getBooleanExtra("from_notification", false)) {
            openBundle.putInt("type", 1);
        } else {
            openBundle.putInt("type", 0);
        }

        logEvent3("dict_vocab_entry", openBundle);
    }

    @Override
    protected void onDestroy() {
        // The broadcast is sent on every destruction, whether or not anything changed on this
        // screen.
        sendBroadcast(new Intent("com.zenvelix.vocab_study_update"));
        super.onDestroy();
    }

    @Override
    protected void initViews() {

    }

    private void populateCountOptions() {
        countOptions.add(10);
        countOptions.add(20);
        countOptions.add(30);
        countOptions.add(40);
        countOptions.add(50);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not only the first, so coming back from the recite, list or
        // plan screens shows current counts.
        presenter.loadNewVocab(categoryId);
    }

    @Override
    public void showNewVocab(NewVocabBean bean) {
        // A null reply, or one without data, leaves the screen as it is, including any loading or
        // error views.
        if (bean == null || bean.data == null) {
            return;
        }
        this.vocabBean = bean;

        // Clears the loading and error views; which panel shows is decided later, in
        // updateVocabViews.
        emptyLayout.setVisibility(View.GONE);
        errorNetworkLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);

        masteredCount = bean.data.masterd_count;
        unmasteredCount = bean.data.wordCount -  bean.data.masterd_count;

        listTitle = bean.data.title;

        // -1 means no plan has been stored yet for this category. "is_tommrow" holds the
        // day-of-year on which the plan was last counted down.
        int recitePlanDays = PandaApplication.getPrefs().getInt("recite_plan_days" + categoryId, -1);
        int schedule = PandaApplication.getPrefs().getInt("is_tommrow" + categoryId, -1);

        Calendar calendar = Calendar.getInstance();
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        // First visit: store today's day-of-year and the server's day count without changing
        // either.
        if (recitePlanDays == -1) {
            int day = bean.data.days;
            PandaApplication.getPrefs().putInt("is_tommrow" + categoryId, dayOfYear);
            PandaApplication.getPrefs().putInt("recite_plan_days" + categoryId, day);
        } else if (schedule != dayOfYear || bean.data.days == 0) {
            int day = 0;
            if (bean.data.days - 1 > 0) {
                day = bean.data.days - 1;
            }
            bean.data.days = day;
            PandaApplication.getPrefs().putInt("is_tommrow" + categoryId, dayOfYear);
            PandaApplication.getPrefs().putInt("recite_plan_days" + categoryId, day);
            // Reaching 0 days with words still unmastered shows the hint instead of submitting.
            // For example, days 1 on a new day with 30 of 100 words mastered gives 0 days and 70
            // remaining, so the hint appears. showScheduleHint also redraws, so in that case the
            // views are filled twice.
            if (day == 0 && bean.data.wordCount - bean.data.masterd_count > 0) {
                showScheduleHint(bean);
            } else {
                // When only the days == 0 condition holds (same day), nothing is submitted, so a
                // plan at 0 is not sent again on each resume.
                if (schedule != dayOfYear) {
                    presenter.submitVocabPlan(day, categoryId, bean.data.schedule, 1);
                }
            }
        } else {
            // Same day and days above 0: the server value is stored as it is.
            int days = bean.data.days;
            PandaApplication.getPrefs().putInt("recite_plan_days" + categoryId, days);
        }

        updateVocabViews(bean);

        //判断是否显示修改计划的引导页
        boolean firstModifyPlan = PandaApplication.getPrefs().getBoolean("vocab_not_show_modify_guid", true);
        // The flag defaults to true, so the plan-editing guide is added on the first reply and the
        // flag is then cleared.
        if (firstModifyPlan) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(DictGuideDialog.newInstance()
                            .withLayout(R.layout.vocab_modify_plan_guid), "dict_guide_dialog")
                    .commitAllowingStateLoss();
            PandaApplication.getPrefs().putBoolean("vocab_not_show_modify_guid", false);
        }
    }

    public void showScheduleHint(NewVocabBean vocabBean) {
        updateVocabViews(vocabBean);
        ScheduleHintFragment fragment = new ScheduleHintFragment();
        // commitAllowingStateLoss lets the fragment be added even after the activity state has
        // been saved, where commit would throw.
        getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, "not_complete_hint")
                .commitAllowingStateLoss();
    }


    public void updateVocabViews(NewVocabBean vocabBean) {
        // The remaining count (wordCount - masterd_count) becomes the base for the picker's day
        // options before either panel is chosen.
        buildDayOptions(Double.parseDouble("" + (vocabBean.data.wordCount - vocabBean.data.masterd_count)));
        // When every word is mastered, the done panel shows; this also holds for a category of 0
        // words.
        if (vocabBean.data.masterd_count == vocabBean.data.wordCount) {
            doneLayout.setVisibility(View.VISIBLE);
            startLayout.setVisibility(View.INVISIBLE);

            doneTipText.setText(getResources().getString(R.string.new_vocab_list_enter_page_tip, vocabBean.data.title));
            courseNameDoneText.setText(getResources().getString(R.string.new_vocab_list_word_list, vocabBean.data.title));
            masteredDoneButton.setText(getResources().getString(R.string.vocab_recite_category_count_matered, vocabBean.data.masterd_count));
            courseDescDoneText.setText(vocabBean.data.description);
        } else {
            startLayout.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.INVISIBLE);
            vocabTitleText.setText(vocabBean.data.title);
            courseNameText.setText(getResources().getString(R.string.new_vocab_list_word_list, vocabBean.data.title));
            masteredText.setText(getResources().getString(R.string.vocab_recite_category_count_matered, vocabBean.data.masterd_count));
            editDaysText.setText(String.valueOf(vocabBean.data.days));
            editWordText.setText(vocabBean.data.todaySchedule + "");
            courseDescText.setText(vocabBean.data.description);

            currentScheduleText.setText(getResources().getString(R.string.new_vocab_today_s_schedule_5_10, vocabBean.data.today, vocabBean.data.todaySchedule));

            totalProgressText.setText(getResources().getString(R.string.new_vocab_list_current_progress,
                    vocabBean.data.masterd_count, vocabBean.data.wordCount));

            vocabProgress.setMax(vocabBean.data.wordCount);
            vocabProgress.setProgress(vocabBean.data.masterd_count);

            //保存今日计划
            PandaApplication.getPrefs().putInt("recite_plan_words" + categoryId, vocabBean.data.schedule);

            //今日学习计划已完成
            if (vocabBean.data.today >= vocabBean.data.todaySchedule) {
                // today >= todaySchedule means today's quota is met, so the start text takes the
                // daily schedule count and isMore becomes 1.
                isMore = 1;
                startText.setText(getResources().getString(R.string.new_vocab_edit_plan_start_more, vocabBean.data.schedule));
            } else {
                isMore = 0;
                startText.setText(getResources().getString(R.string.new_vocab_edit_plan_start));
            }
        }
    }

    public void reloadVocab() {
        // Submits a plan of 0 days and 10 words per day, with a last argument of 1, the value
        // showNewVocab also uses; the picker's confirm uses 0.
        presenter.submitVocabPlan(0, categoryId,
                10, 1);
    }

    @Override
    public void showError(String error) {
        // Shows both error layouts and hides the empty view; hideResultViews has already hidden
        // the panels and the progress wheel.
        hideResultViews();
        emptyLayout.setVisibility(View.GONE);
        errorNetworkLayout.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void hideLoading() {
        // Closes the plan picker if it is open, then always reloads.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        presenter.loadNewVocab(categoryId);
    }

    @Override
    public void onSuccess() {
        // Hides the panels and every empty and error view, leaving none visible until
        // updateVocabViews shows a panel again.
        hideResultViews();
        emptyLayout.setVisibility(View.GONE);
        errorNetworkLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        hideResultViews();
        // Unlike showError, this shows the empty view rather than the network error layouts.
        emptyLayout.setVisibility(View.VISIBLE);
        errorNetworkLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back_home:
                finish();
                break;

            case R.id.ll_vocab_list:
            case R.id.ll_vocab_list_done:
                //单词列表
                if (vocabBean == null || vocabBean.data == null) {
                    return;
                }
                Intent intent = new Intent(this, VocabListActivity.class);
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("id", categoryId);
                intent.putExtra("mastered", masteredCount);
                intent.putExtra("nomastered", unmasteredCount);
                intent.putExtra("list_title", listTitle);
                startActivity(intent);
                break;

            case R.id.tv_edit_plan:
                openStudyPlan();
                break;

            case R.id.try_again:
                retryLoad();
                break;

            case R.id.gst_recite_start:
                //开始背单词
                if (vocabBean == null || vocabBean.data == null) {
                    return;
                }
                Intent reciteIntent = new Intent(this, ReciteWordsActivity.class);
                reciteIntent.putExtra("ismore", isMore);
                reciteIntent.putExtra("category_id", categoryId);
                // type 0 with max 0 starts learning; the review case below sends type 1 with the
                // mastered count as max.
                reciteIntent.putExtra("type", 0);
                reciteIntent.putExtra("max", 0);
                // Words still due today, e.g. todaySchedule 20 and today 5 give 15; once the quota
                // is met this is 0 or below and isMore is 1.
                reciteIntent.putExtra("currentcount", vocabBean.data.todaySchedule - vocabBean.data.today);
                reciteIntent.putExtra("name", vocabBean.data.title);
                startActivity(reciteIntent);
                break;

            case R.id.gst_recite_mastered_done:
            case R.id.gst_recite_mastered:
                //复习
                if (vocabBean == null || vocabBean.data == null) {
                    return;
                }
                // Review opens only when at least one word is mastered; otherwise the click does
                // nothing.
                if (vocabBean.data.masterd_count > 0) {
                    Intent mastered = new Intent(this, ReciteWordsActivity.class);
                    mastered.putExtra("category_id", categoryId);
                    mastered.putExtra("type", 1);
                    mastered.putExtra("max", vocabBean.data.masterd_count);
                    mastered.putExtra("name", vocabBean.data.title);
                    startActivity(mastered);
                }
                break;
        }
    }

    /**
     * 重新加载
     */
    protected void retryLoad() {
        // The null checks let this run even if views or presenter are not yet set.
        if (errorNetworkLayout != null) {
            errorNetworkLayout.setVisibility(View.GONE);
        }
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
        }
        if (presenter != null) {
            presenter.loadNewVocab(categoryId);
        }
    }

    public void openStudyPlan() {
        if (vocabBean == null || vocabBean.data == null) {
            return;
        }
        Intent studyPlan = new Intent(this, StudyPlanActivity.class);
        // The plan editor gets the unmastered count, the same difference used for the picker's day
        // options.
        studyPlan.putExtra("remaining_word_count", vocabBean.data.wordCount - vocabBean.data.masterd_count);
        studyPlan.putExtra("need_show_status_bar", true);
        studyPlan.putExtra("vocab_category_id", categoryId);
        startActivity(studyPlan);
    }

    public void bottomWindow(View viewById) {
        // The popup and its wheels are inflated once and reused; listeners and wheel data are set
        // again on each call, so the days wheel shows the latest buildDayOptions result.
        if (popupWindow == null) {
            LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_select_plan, null);
            daysWheel = (WheelView<Integer>) linearLayout.findViewById(R.id.wv_days);
            countWheel = (WheelView<Integer>) linearLayout.findViewById(R.id.wv_count);
            cancelText = (TextView) linearLayout.findViewById(R.id.tv_cancel);
            confirmText = (TextView) linearLayout.findViewById(R.id.tv_done);
            popupWindow = new PopupWindow(linearLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm stores the chosen days locally at once, then submits days and count with
                // flag 0; it does not close the popup, which hideLoading dismisses.
                PandaApplication.getPrefs().putInt("recite_plan_days" + categoryId, selectedDays);
                presenter.submitVocabPlan(selectedDays, categoryId, selectedCount, 0);
            }
        });

        daysWheel.setData(dayOptions);
        countWheel.setData(countOptions);
        daysWheel.setTextSize(24f, true);
        countWheel.setTextSize(24f, true);

        // The wheels are linked by index: picking days at index i selects the count at index i.
        daysWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer item, int position) {
                selectedDays = item;
                countWheel.setSelectedItemPosition(position, true);
            }
        });

        countWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer item, int position) {
                selectedCount = item;
                // Picking a count at index i selects days at i, clamped to the last day option
                // because deduplication can leave dayOptions shorter than the five counts.
                selectDayAt(position);
            }
        });

        // Preselect the stored daily count (default 10) and the day option at the same index.
        selectedCount = PandaApplication.getPrefs().getInt("recite_plan_words" + categoryId, 10);
        selectDayAt(countOptions.indexOf(selectedCount));
        countWheel.setSelectedItemPosition(countOptions.indexOf(selectedCount), true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        // The popup is shown at the bottom left, offset upward by the anchor's on-screen y. The
        // window is dimmed to half opacity, and the dismiss listener restores full opacity.
        int[] location = new int[2];
        viewById.getLocationOnScreen(location);
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(viewById, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        setWindowAlpha(0.5f);
    }

    /**
     * Sets selectedDays and the days wheel to the given index, or to the last entry when the index
     * is at or past the end; does nothing before dayOptions exists.
     */
    private void selectDayAt(int position) {
        if (dayOptions == null) {
            return;
        }
        if (position >= dayOptions.size() - 1) {
            selectedDays = dayOptions.get(dayOptions.size() - 1);
            daysWheel.setSelectedItemPosition(dayOptions.size() - 1, true);
        } else {
            selectedDays = dayOptions.get(position);
            daysWheel.setSelectedItemPosition(position, true);
        }
    }

    /**
     * Days needed to finish wordCount words at each daily count, rounded up, each value kept once,
     * in countOptions order. Example: 100 words give 10, 5, 4, 3, 2; 15 words give 2, 1, 1, 1, 1,
     * stored as [2, 1]; 0 words give [0]. The same list object is cleared and refilled.
     */
    public void buildDayOptions(double wordCount) {
        if (dayOptions != null) {
            dayOptions.clear();
        } else {
            dayOptions = new ArrayList<>();
        }

        for (int i = 0; i < countOptions.size(); i++) {
            if (!dayOptions.contains((int)Math.ceil(wordCount / countOptions.get(i)))) {
                dayOptions.add((int) Math.ceil(wordCount / countOptions.get(i)));
            }
        }
    }

    /**
     * Dims or restores the whole activity window: 0.5 while the popup is open, 1 after it is
     * dismissed.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /**
     * INVISIBLE keeps the panels' space in the layout, while the progress wheel is removed with
     * GONE.
     */
    private void hideResultViews() {
        doneLayout.setVisibility(View.INVISIBLE);
        startLayout.setVisibility(View.INVISIBLE);
        progressWheel.setVisibility(View.GONE);
    }
}
