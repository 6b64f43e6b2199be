/*
 * Runs a word-memorising session for one vocabulary category, in type 0 or type 1 as read from the
 * launching intent, and only those two types ever request words. The presenter's callbacks append
 * each page to vocabBeen, keep the last word's order as the cursor for the next page, and display
 * the word at the 1-based currentIndex. Each word is a ReciteWordFragment swapped into a single
 * container. The public handleAnswer and showNextFromBatch choose the following word, either from
 * the loaded list or from the repeat queues, and open ReciteFinishActivity when nothing is left.
 * Time between onResume and onPause is logged to Firebase and saved through the presenter.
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
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabBean;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabListBean;
import com.zenvelix.chinese.view.page.recitewords.contract.WordsContract;
import com.zenvelix.chinese.view.page.recitewords.fragment.ReciteWordFragment;
import com.zenvelix.chinese.view.page.recitewords.presenter.VocabListPresenter;
import com.zenvelix.chinese.view.widget.LeftViewPager;
import com.zenvelix.chinese.view.widget.MessageToast;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class ReciteWordsActivity extends BaseActivity implements View.OnClickListener, WordsContract.VocabListView {
    public LeftViewPager viewPager;
    private ImageView iv_exit;
    //记忆类型（学习，复习）
    private int type;
    //记忆每日目标个数
    private int maxCount;
    //记忆单词列表
    private List<VocabBean> vocabBeen = new ArrayList<>();
    //上次停留位置
    private int currentCount = 10;
    /**
     * Built with this activity as its view, so the WordsContract.VocabListView methods below are
     * the callbacks it can use.
     */
    private WordsContract.VocabListActions presenter;
    //当前位置
    public int currentIndex = 1;
    //学习状态：是否自动滑动
    public boolean isAutoSlide = true;
    //背词是否结束
    private boolean isWordsFinished = false;
    //单词进度显示
    private TextView progressTV;
    private TextView maxTV;
    private ProgressBar progressBar;
    /**
     * Category from the intent, 0 if absent; it is sent with every load request, the analytics
     * event and the saved study time.
     */
    private int categoryId;
    private RelativeLayout emptyLayout;
    private LinearLayout errorLayout;
    private ProgressWheel progressWheel;
    /**
     * Set in onResume; onPause measures from it, and its > 0 test skips the report while it has
     * never been set.
     */
    private long start_at;
    /**
     * Passed unchanged to loadVocabList for new-word loads.
     */
    private int isMore;
    //是否背收藏列表
    private boolean isFavorites;
    /**
     * Order of the last word received, used as the paging cursor for loadReviewList so the next
     * request continues after it; 0 before the first page.
     */
    private int lastOrder;
    /**
     * Running total of words delivered through showVocabList; showNextFromBatch stops prefetching
     * once it reaches maxCount.
     */
    private int loadCount;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Starts at maxCount for type 1 and at 0 otherwise, and goes to the finish screen as
     * mastered_count.
     */
    public int masterCount = 0;
    private String categoryName;

    /**
     * Words left in the current showVocabList page after the one on screen: page size minus one,
     * lowered by showNextFromBatch, which finishes at 0.
     */
    private int count = 20;
    /**
     * True until showNextFromBatch prefetches; while false, showVocabList appends the new page
     * without replacing the word on screen.
     */
    private boolean loadFirstComplete = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_words);
        Intent intent = getIntent();
        // Missing extras fall back to category 0, type 1, max 0, current count 0 and no
        // favourites.
        categoryId = intent.getIntExtra("category_id", 0);
        type = intent.getIntExtra("type", 1);
        categoryName=intent.getStringExtra("name");
        maxCount = intent.getIntExtra("max", 0);
        currentCount = intent.getIntExtra("currentcount", 0);
        isMore = intent.getIntExtra("ismore", 0);
        isFavorites = intent.getBooleanExtra("is_favorites", false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (type == 1) {
            masterCount = maxCount;
        } else if (type == 0) {
            masterCount = 0;
        }

        emptyLayout = (RelativeLayout) findViewById(R.id.center_empty);
        errorLayout = (LinearLayout) findViewById(R.id.error_network);
        findViewById(R.id.try_again).setOnClickListener(this);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        iv_exit = (ImageView) findViewById(R.id.iv_exit);
        progressBar = (ProgressBar) findViewById(R.id.pb_recite_progress);
        // The bar and its label start from the intent's target; showVocabs later replaces both
        // with the size of the loaded list.
        progressBar.setMax(maxCount);
        progressTV = (TextView) findViewById(R.id.progress_tv);
        progressTV.setText("1");
        maxTV = (TextView) findViewById(R.id.max_tv);
        maxTV.setText("" + maxCount);
        iv_exit.setOnClickListener(this);
        presenter = new VocabListPresenter(this);
        // The first request uses the count as given, before the type-0 decrement below; with
        // currentcount 10 it asks for 10 words and currentCount then becomes 9.
        loadWords(currentCount);

        if (type == 0) {
            currentCount--;
        }

        progressWheel.setVisibility(View.VISIBLE);

    }

    /**
     * Shows vocabBeen[currentIndex - 1] without animation, so currentIndex 1 shows the first word;
     * an out-of-range position, as before any word has loaded, does nothing.
     */
    private void showCurrentWord() {
        int position = currentIndex - 1;
        if (position >= 0 && vocabBeen != null && position < vocabBeen.size()) {
            VocabBean currWord = vocabBeen.get(position);
            ReciteWordFragment fragment = ReciteWordFragment.newInstance(type, currWord, false, isFavorites);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_vocab_container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void initViews() {

    }


    @Override
    public void showVocabs(List<VocabBean> vocabBeanList) {
        // For type 0, currentCount becomes the number of words after the first: a page of 20 sets
        // it to 19, and handleAnswer counts it down to 0.
        if (type == 0) {
            currentCount = vocabBeanList.size();
            currentCount = currentCount - 1;
        }
        // The bar's maximum becomes the page size, replacing the daily target set in onCreate.
        progressBar.setMax(vocabBeanList.size());
        progressBar.setProgress(currentIndex);
        progressTV.setText(String.valueOf(currentIndex));
        maxTV.setText(String.valueOf(vocabBeanList.size()));
        progressWheel.setVisibility(View.GONE);
        VocabBean bean = vocabBeanList.get(vocabBeanList.size() - 1);
        lastOrder = bean.order;
        vocabBeen.addAll(vocabBeanList);
        showCurrentWord();
    }

    @Override
    public void showError(String error) {
        progressWheel.setVisibility(View.GONE);
        MessageToast.makeText(PandaApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        start_at = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the time since the last onResume both as a dict_vocab_study event, labelled
        // learn for type 1 and mastered otherwise, and to the presenter as a start and end time.
        if (start_at > 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", categoryId);
            bundle.putLong("learn time", System.currentTimeMillis() - start_at);
            if (type == 1) {
                bundle.putString("type", "learn");
            } else {
                bundle.putString("type", "mastered");
            }
            logEvent3("dict_vocab_study", bundle);
            presenter.saveStudyTime(categoryId, start_at, System.currentTimeMillis());
        }
    }

    /**
     * Type 1 and favourites both page with loadReviewList after lastOrder, which is 0 on the
     * first call; they differ only in the last argument. New words ask for count words. Any
     * other type requests nothing and the wheel stays visible.
     */
    private void loadWords(int count) {
        if (type == 1) {
            presenter.loadReviewList(categoryId, lastOrder, 1);
        } else if (type == 0) {
            if (isFavorites) {
                presenter.loadReviewList(categoryId, lastOrder, 0);
            } else {
                presenter.loadVocabList(categoryId, count, isMore);
            }
        }
    }

    /**
     * 退出按钮与错误页面的监听事件
     * 点击重新加载
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.try_again:
                emptyLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                progressWheel.setVisibility(View.VISIBLE);
                // After the type-0 decrement in onCreate, adding 1 asks again for the count first
                // requested: 9 becomes 10.
                loadWords(currentCount + 1);
                break;
        }
    }


    @Override
    public void showVocabList(VocabListBean data) {
        // A null or empty page returns at once, leaving the progress wheel and all counters as
        // they were.
        if (data == null || data.data.size() == 0) {
            return;
        }
        loadCount += data.data.size();
        // count becomes the words after the first of this page: 20 words give 19.
        count = data.data.size();
        count = count - 1;
        progressWheel.setVisibility(View.GONE);
        VocabBean bean = data.data.get(data.data.size() - 1);
        lastOrder = bean.order;
        vocabBeen.addAll(data.data);
        progressBar.setProgress(currentIndex);
        progressTV.setText(String.valueOf(currentIndex));
        // Only the first page is displayed at once; prefetched pages are only appended for
        // showNextFromBatch to reach.
        if (loadFirstComplete) {
            showCurrentWord();
        }
    }

    @Override
    public void showToast(String msg) {
        progressWheel.setVisibility(View.GONE);
        MessageToast.makeText(PandaApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess() {
        // Hides the wheel and reveals the error layout; onError below reveals the empty layout
        // instead.
        progressWheel.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        progressWheel.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void showNextOrFinish() {
        if (isWordsFinished) {
            openFinishScreen();
        } else {
            // Opens the finish screen once isWordsFinished is set, otherwise scrolls viewPager one
            // page on with animation.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void logEvent3(String event, Bundle params) {
        if (params == null) {
            params = new Bundle();
        }
        // Every event gets the application's uuid and referer, and these keys overwrite any the
        // caller set; a null bundle is replaced by a new one.
        params.putString("uuid", PandaApplication.getUuid());
        params.putString("referer", PandaApplication.referer);
        mFirebaseAnalytics.logEvent(event, params);
    }

    /**
     * 总背词逻辑
     */
    public void handleAnswer(boolean isMastered, VocabBean currentVocab, boolean isRight,boolean step) {
        // Words answered as not mastered join masterBeans for repetition, and right answers join
        // simpleBeans. While currentCount is above 0, the next loaded word is shown unless a
        // review queue or an isSpaceListeng replay is pending. At 0, masterBeans is replayed in
        // turn with mIndex, then simpleBeans move into reviewBeans for showPendingWord, and the
        // finish screen opens only when every queue is empty. A step of false moves simpleBeans
        // into reviewBeans before each replayed word.
        if (!isMastered) {
            masterBeans.add(currentVocab);
        }
        if (isRight) {
            simpleBeans.add(currentVocab);
        }
        if (currentCount == 0) {
            if (masterBeans.size() > 0) {
                // While isReRight is set, the else branch continues the review pass instead, and
                // masterBeans is kept for a later replay.
                if (mIndex < masterBeans.size()&&!isReRight) {
                    if (!step) {
                        reviewBeans.addAll(simpleBeans);
                        simpleBeans.clear();
                    }
                    showWordFragment(masterBeans.get(mIndex), true);
                    mIndex += 1;
                } else {
                    // Replay done or a review pass running: restart mIndex at the front, and drop
                    // masterBeans only when no review pass is running.
                    mIndex = 0;
                    if (!isReRight) {
                        masterBeans.clear();
                    }
                    // Right answers are reviewed only when nothing else is queued for review.
                    if (reviewBeans.size() == 0 && simpleBeans.size() > 0) {
                        reviewBeans.addAll(simpleBeans);
                        simpleBeans.clear();
                    }
                    if (reviewBeans.size() > 0) {
                        isReRight = true;
                        showPendingWord();
                    } else {
                        openFinishScreen();
                    }
                }
            } else {
                if (reviewBeans.size() > 0) {
                    isReRight = true;
                    showPendingWord();
                } else if (simpleBeans.size() > 0) {
                    reviewBeans.addAll(simpleBeans);
                    simpleBeans.clear();
                    showPendingWord();
                }else{
                    openFinishScreen();
                }
            }
        } else {
            // With isSpaceListeng at 2, masterBeans of exactly two or three words is replayed with
            // its own cursor, then all but the last word is removed and the flag is cleared. With
            // two words, the first call shows masterBeans[0] and moves mSpacePosition to 1; a
            // later call at size two removes masterBeans[0], resets both values and shows a
            // pending word. Other sizes do nothing here.
            if (isSpaceListeng == 2) {
                if (masterBeans.size() == 2) {
                    if (mSpacePosition == masterBeans.size() - 1) {
                        masterBeans.remove(0);
                        mSpacePosition = 0;
                        isSpaceListeng = 0;
                        showPendingWord();
                    } else {
                        if (!step) {
                            ifReviewBeansEmpty();
                        }
                        showWordFragment(masterBeans.get(mSpacePosition), true);
                        mSpacePosition = mSpacePosition + 1;
                    }
                } else if (masterBeans.size() == 3) {
                    if (mTriplePosition == masterBeans.size() - 1) {
                        masterBeans.remove(0);
                        masterBeans.remove(0);
                        mTriplePosition = 0;
                        isSpaceListeng = 0;
                        showPendingWord();
                    } else {
                        if (!step) {
                            ifReviewBeansEmpty();
                        }
                        showWordFragment(masterBeans.get(mTriplePosition), true);
                        mTriplePosition = mTriplePosition + 1;
                    }
                }
            } else if (reviewBeans.size() > 0) {
                showPendingWord();
            } else {
                currentCount--;
                // currentIndex is 1-based for the word on screen, so vocabBeen[currentIndex] is
                // the next one: with currentIndex 3 it shows the fourth word, sets the bar to 4
                // and moves currentIndex to 4.
                if (currentIndex >= 0 && currentIndex < vocabBeen.size()) {
                    progressBar.setProgress(currentIndex + 1);
                    progressTV.setText(String.valueOf(currentIndex + 1));
                    VocabBean currVocab = vocabBeen.get(currentIndex);
                    currentIndex = currentIndex + 1;
                    showWordFragment(currVocab, false);
                }
            }

        }

    }

    /**
     * Swaps in a fragment for currVocab with slide animations, forwarding init; handleAnswer
     * passes true only for replayed not-mastered words. commitAllowingStateLoss lets the swap go
     * through even after the activity's state has been saved.
     */
    public void showWordFragment(VocabBean currVocab, boolean init) {
        ReciteWordFragment fragment = ReciteWordFragment.newInstance(type, currVocab, init, isFavorites);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.fl_vocab_container, fragment).commitAllowingStateLoss();
    }


    public void showNextFromBatch(int mastered) {
        // With one word of the page left and fewer than maxCount words delivered, the next page
        // after lastOrder is requested with the mastered flag, and loadFirstComplete is cleared so
        // its arrival does not replace the screen.
        if (count == 1 && loadCount < maxCount) {
            loadFirstComplete = false;
            presenter.loadReviewList(categoryId, lastOrder, mastered);
        }
        // A page of 20 sets count to 19; each call shows the next word and lowers count, and a
        // call at 0 finishes unless a new page has reset count in the meantime.
        if (count == 0) {
            openFinishScreen();
        } else {
            count--;
            if (currentIndex >= 0 && currentIndex < vocabBeen.size()) {
                progressBar.setProgress(currentIndex + 1);
                progressTV.setText(String.valueOf(currentIndex + 1));
                VocabBean currVocab = vocabBeen.get(currentIndex);
                currentIndex += 1;
                showWordFragment(currVocab, false);
            }
        }
    }

    /**
     * Sets the collected flag on every loaded word with this id, duplicates included.
     */
    public void updateCollectedStatus(int id, int status) {
        if (vocabBeen != null) {
            for (VocabBean vocabBean : vocabBeen) {
                if (vocabBean.id == id) {
                    vocabBean.isCollected = status;
                }
            }
        }

    }

    /**
     * Passes the mastered count and category name on, and finishes this activity so going back
     * does not return to the session.
     */
    private void openFinishScreen() {
        Intent intent = new Intent(ReciteWordsActivity.this, ReciteFinishActivity.class);
        intent.putExtra("mastered_count", masterCount);
        intent.putExtra("category_name",categoryName);
        startActivity(intent);
        finish();
    }

    /**
     * Words answered as not mastered, waiting to be replayed by handleAnswer.
     */
    public List<VocabBean> masterBeans = new ArrayList<>();
    /**
     * Words answered right, later moved into reviewBeans.
     */
    public List<VocabBean> simpleBeans = new ArrayList<>();
    /**
     * Review queue read in order by showPendingWord and cleared once its last word is taken.
     */
    public List<VocabBean> reviewBeans = new ArrayList<>();
    /**
     * Public flag; at 2, handleAnswer replays a masterBeans of two or three words, and that replay
     * resets the flag to 0.
     */
    public int isSpaceListeng = 0;

    /**
     * Refills the review queue from simpleBeans only once it is empty, restarting reviewIndex so
     * reading begins at the front.
     */
    private void ifReviewBeansEmpty() {
        if (reviewBeans.size() == 0) {
            reviewIndex = 0;
            reviewBeans.addAll(simpleBeans);
            simpleBeans.clear();
        }
    }

    /**
     * Replay cursors: mIndex walks masterBeans at the end of a page, and mSpacePosition and
     * mTriplePosition serve the two- and three-word replays.
     */
    private int mIndex = 0, mSpacePosition = 0;
    /**
     * Next position in reviewBeans; reset to 0 whenever the queue is cleared or refilled.
     */
    private int reviewIndex = 0;
    private int mTriplePosition = 0;

    /**
     * True while a review pass started by handleAnswer is under way; showPendingWord clears it
     * after the last queued word.
     */
    private boolean isReRight = false;


    /**
     * With two queued words, the first call shows reviewBeans[0] and the second shows
     * reviewBeans[1] and empties the queue, because the word is read before the clear. With
     * nothing queued it falls back to the next loaded word, raising currentIndex first and reading
     * vocabBeen[currentIndex - 1].
     */
    private void showPendingWord() {
        if (reviewBeans.size() > 0) {
            VocabBean vocabBean = reviewBeans.get(reviewIndex);
            reviewIndex = reviewIndex + 1;
            if (reviewIndex == reviewBeans.size()) {
                isReRight = false;
                reviewIndex = 0;
                reviewBeans.clear();
            }
            showWordFragment(vocabBean, false);
        } else {
            currentCount--;
            currentIndex = currentIndex + 1;
            progressBar.setProgress(currentIndex);
            progressTV.setText(String.valueOf(currentIndex));
            showWordFragment(vocabBeen.get(currentIndex - 1), false);
        }
    }

}
