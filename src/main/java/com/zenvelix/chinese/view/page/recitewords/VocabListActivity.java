/*
 * Shows the words of one vocabulary list in two tabs: mastered first and still to learn second,
 * each a VocabListFragment given the list id, its count and 1 or 0. The id, both counts and the
 * title come from the launching intent. setupTabs has to fill the fragment and title lists before
 * the adapter is built from them and the tabs are tied to the pager. Time on screen between
 * onResume and onPause is logged to Firebase with type list and saved through a VocabPresenter.
 */
package com.zenvelix.chinese.view.page.recitewords;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.qa.tab.TabFragmentPagerAdapter;
import com.zenvelix.chinese.view.page.recitewords.fragment.VocabListFragment;
import com.zenvelix.chinese.view.page.recitewords.presenter.VocabPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个词库单词列表页面
 *
 */

public class VocabListActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int vocabId;
    private ImageView backBtn;
    private TextView titleTV;

    @Override
    protected void initViews() {
    }

    /**
     * Filled by setupTabs in matching order; the adapter pairs each fragment with the title at the
     * same position.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    private TabFragmentPagerAdapter adapter;
    /**
     * Counts from the intent, 0 if absent; each is passed to its fragment and formatted into its
     * tab title.
     */
    private int masteredCount;
    private int unmasteredCount;
    private String vocab_title;
    private FirebaseAnalytics mFirebaseAnalytics;
    private long start_at;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocab_list);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        viewPager = (ViewPager) findViewById(R.id.vp_vocab_list);
        tabLayout = (TabLayout) findViewById(R.id.tb_vocab_tab);
        backBtn = (ImageView) findViewById(R.id.iv_back_home);
        titleTV = (TextView) findViewById(R.id.gst_vocab_title);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        vocabId = intent.getIntExtra("id", 0);
        masteredCount = intent.getIntExtra("mastered", 0);
        unmasteredCount = intent.getIntExtra("nomastered", 0);
        vocab_title = intent.getStringExtra("list_title");
        titleTV.setText(vocab_title);
        // Runs before the adapter is built, so the adapter receives already filled lists.
        setupTabs();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // Builds one tab per adapter page, titled from the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupTabs() {
        VocabListFragment frag1 = VocabListFragment.newInstance(vocabId, masteredCount, 1);
        fragments.add(frag1);
        // The final argument separates the tabs: 1 for the mastered list, 0 for the list still to
        // learn.
        VocabListFragment frag2 = VocabListFragment.newInstance(vocabId, unmasteredCount, 0);
        fragments.add(frag2);
        titles.add(getResources().getString(R.string.new_vocab_list_mastered, masteredCount));
        titles.add(getResources().getString(R.string.new_vocab_list_need_to_learn, unmasteredCount));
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

    @Override
    protected void onResume() {
        super.onResume();
        start_at = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The > 0 test skips the report while onResume has never set start_at.
        if (start_at > 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", vocabId);
            bundle.putLong("learn time", System.currentTimeMillis() - start_at);
            bundle.putString("type", "list");
            logEvent3("dict_vocab_study", bundle);
            // A new VocabPresenter with a null view is created here only to save the time span.
            new VocabPresenter(null).saveStudyTime(vocabId, start_at, System.currentTimeMillis());
        }
    }
}
