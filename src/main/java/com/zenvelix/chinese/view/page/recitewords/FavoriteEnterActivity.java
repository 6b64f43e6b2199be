/*
 * Shows the entry screen for a favorites vocabulary category. It reads the category id from the
 * launching intent, stores it as the last studied category, and wires buttons that open the word
 * list or a recite session. Loading starts in onResume, so the counts are fetched again each time
 * the screen comes back to the foreground. The presenter answers through showNewVocab, showError,
 * onSuccess or onError, and each of these switches which of the body, empty, spinner and
 * network-error views is visible. The loaded bean is kept in a field; the list, start and mastered
 * handlers read it and do nothing until a load with data has arrived.
 */
package com.zenvelix.chinese.view.page.recitewords;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.home.dict.bean.NewVocabBean;
import com.zenvelix.chinese.view.page.recitewords.contract.WordsContract;
import com.zenvelix.chinese.view.page.recitewords.presenter.NewVocabPresenter;
import com.pnikosis.materialishprogress.ProgressWheel;

public class FavoriteEnterActivity extends BaseActivity implements WordsContract.NewVocabView {

    private ImageView ivBack;
    private TextView titleView;
    private LinearLayout vocabList;
    private TextView totalProgressView;
    private ProgressBar vocabProgress;
    private TextView masteredButton;
    private TextView startButton;
    private TextView courseDescView;
    private RelativeLayout emptyView;
    private ProgressWheel progressWheel;
    private LinearLayout errorNetworkView;
    private LinearLayout networkErrorView;
    private View tryAgainButton;
    private WordsContract.NewVocabActions presenter;
    private View bodyContainer;
    private TextView courseNameView;

    /**
     * Set only when showNewVocab receives non-null data, so it stays null before the first good
     * load and keeps the previous bean if a later load has no data.
     */
    private NewVocabBean vocabBean;
    /**
     * Taken from the "category_id" extra, defaulting to 0 when absent; reused for every load and
     * passed on to each screen launched from here.
     */
    private int categoryId;

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_enter);

        Intent intent = getIntent();
        categoryId = intent.getIntExtra("category_id", 0);

        // Runs before any view setup and only reads the intent, so the notification open is
        // recorded even if the layout lookups below fail.
        reportOpen(intent, categoryId);

        PreferenceStore store = PandaApplication.getPrefs();
        // Written on every creation of this screen, so the stored value is always the most
        // recently opened category.
        store.putInt("vocab_last_study_category", categoryId);

        ivBack = (ImageView) findViewById(R.id.iv_back_home);
        titleView = (TextView) findViewById(R.id.gst_vocab_title);
        bodyContainer = findViewById(R.id.body_container);
        vocabList = (LinearLayout) findViewById(R.id.ll_vocab_list);
        totalProgressView = (TextView) findViewById(R.id.tv_total_progress);
        vocabProgress = (ProgressBar) findViewById(R.id.pb_vocab);
        startButton = (TextView) findViewById(R.id.gst_recite_start);
        masteredButton = (TextView) findViewById(R.id.gst_recite_mastered);
        courseDescView = (TextView) findViewById(R.id.tv_course_desc);
        emptyView = (RelativeLayout) findViewById(R.id.center_empty);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        errorNetworkView = (LinearLayout) findViewById(R.id.error_network);
        tryAgainButton = findViewById(R.id.try_again);
        // Retry hides the network error, shows the spinner and asks the presenter again for the
        // same categoryId.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadVocab();
            }
        });
        networkErrorView = (LinearLayout) findViewById(R.id.ll_net_error);
        courseNameView = (TextView) findViewById(R.id.tv_current_course_name);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vocabList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vocabBean == null || vocabBean.data == null)
                    return;

                Intent intent = new Intent(FavoriteEnterActivity.this, VocabListActivity.class);
                intent.putExtra("id", categoryId);
                intent.putExtra("mastered", vocabBean.data.masterd_count);
                // The unmastered count is derived rather than loaded: with wordCount 50 and
                // masterd_count 20 the list screen receives 30.
                intent.putExtra("nomastered", vocabBean.data.wordCount - vocabBean.data.masterd_count);
                intent.putExtra("list_title", getString(R.string.vocat_favorates_list_tilte));
                startActivity(intent);
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vocabBean == null || vocabBean.data == null)
                    return;

                Intent intent = new Intent(FavoriteEnterActivity.this, ReciteWordsActivity.class);
                intent.putExtra("category_id", categoryId);
                intent.putExtra("type", 0);
                // Type 0 sessions are capped at the unmastered words (50 - 20 = 30 in the example
                // above) and flagged as favorites; the mastered button below uses type 1, caps at
                // masterd_count and sends no is_favorites extra.
                intent.putExtra("max", vocabBean.data.wordCount - vocabBean.data.masterd_count);
                intent.putExtra("is_favorites", true);
                intent.putExtra("name", vocabBean.data.title);
                startActivity(intent);
            }
        });

        masteredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vocabBean == null || vocabBean.data == null)
                    return;

                Intent intent = new Intent(FavoriteEnterActivity.this, ReciteWordsActivity.class);
                intent.putExtra("category_id", categoryId);
                intent.putExtra("type", 1);
                intent.putExtra("max", vocabBean.data.masterd_count);
                intent.putExtra("name", vocabBean.data.title);
                startActivity(intent);
            }
        });

        // Creating the presenter does not load anything; the first load happens in onResume, which
        // runs after onCreate returns.
        presenter = new NewVocabPresenter(this, this);

        Bundle args = new Bundle();
        // The int category id is stored as a long in the event bundle.
        args.putLong("id", categoryId);
        // The event type is 1 when the screen was opened from a notification and 0 otherwise.
        if (intent.getBooleanExtra("from_notification", false))
            args.putInt("type", 1);
        else
            args.putInt("type", 0);
        logEvent3("dict_vocab_entry", args);
    }

    @Override
    public void showNewVocab(NewVocabBean vocabBean) {
        // Only the body container is null-checked; the other views are assumed to exist in the
        // layout.
        if(bodyContainer != null)
            bodyContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorNetworkView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);

        // A response without data shows the empty view and returns before the field is replaced,
        // so earlier counts and handlers stay as they were.
        if(vocabBean.data == null){
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        this.vocabBean = vocabBean;
        titleView.setText(vocabBean.data.title);
        // The same two numbers drive the text and the bar: 20 mastered of 50 gives a bar with max
        // 50 at progress 20.
        totalProgressView.setText(getResources().getString(R.string.new_vocab_list_current_progress, vocabBean.data.masterd_count, vocabBean.data.wordCount));
        vocabProgress.setMax(vocabBean.data.wordCount);
        vocabProgress.setProgress(vocabBean.data.masterd_count);
        courseNameView.setText(getResources().getString(R.string.new_vocab_list_word_list, vocabBean.data.title));

        // Once every word is mastered (for example 50 of 50) there is nothing left to recite, so
        // the start button is hidden; ">=" also hides it if the mastered count exceeds the total.
        if(vocabBean.data.masterd_count >= vocabBean.data.wordCount)
            startButton.setVisibility(View.GONE);
        else
            startButton.setVisibility(View.VISIBLE);

        // With no mastered words there is nothing to review, so the review button only appears and
        // shows its count when the count is above zero.
        if(vocabBean.data.masterd_count == 0)
            masteredButton.setVisibility(View.GONE);
        else {
            masteredButton.setText(getResources().getString(R.string.vocab_recite_category_count_matered, vocabBean.data.masterd_count));
            masteredButton.setVisibility(View.VISIBLE);
        }

        courseDescView.setText(vocabBean.data.description);
    }

    /**
     * Guards each field against null so it can run before onCreate has assigned the views and
     * presenter.
     */
    protected void reloadVocab() {
        if(errorNetworkView != null)
            errorNetworkView.setVisibility(View.GONE);
        if(progressWheel != null)
            progressWheel.setVisibility(View.VISIBLE);
        if(presenter != null)
            presenter.loadNewVocab(categoryId);
    }

    /**
     * A failed request hides the whole body and shows both error containers, the outer one holding
     * the retry button.
     */
    @Override
    public void showError(String errorMsg) {
        if(bodyContainer != null)
            bodyContainer.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        errorNetworkView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void onSuccess() {
        if(bodyContainer != null)
            bodyContainer.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        errorNetworkView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Unlike showError, this keeps the network error views hidden and shows the empty view
     * instead.
     */
    @Override
    public void onError() {
        progressWheel.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        errorNetworkView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(presenter != null)
            presenter.loadNewVocab(categoryId);
    }

    /**
     * A null intent or a missing or false "report_open" flag records nothing; otherwise the
     * category id is sent as text together with the intent's trace message.
     */
    protected static void reportOpen(Intent intent, int cateId) {
        if(intent == null) return;

        if (intent.getBooleanExtra("report_open", false)) {
            // report the opened notification
            String traceMsg = intent.getStringExtra("trace_msg");

            RouteActivity.recordReceiveNotification2(
                    "vocabulary",
                    String.valueOf(cateId),
                    traceMsg,
                    "");

            com.socks.library.KLog.d("open message: " + traceMsg);
        }
    }
}
