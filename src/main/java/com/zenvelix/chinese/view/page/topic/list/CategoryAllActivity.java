package com.zenvelix.chinese.view.page.topic.list;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvelix.chinese.model.bean.bean2.ArrayListMap;
import com.zenvelix.chinese.view.page.BaseActivity;

/**
 * Topics of every category, one tab each (map order), opened on the tab of "topic_show_category".
 * "topic_category_map" maps category id to name.
 */
public class CategoryAllActivity extends BaseActivity implements TopicListFragment.OnFragmentInteractionListener {

    private ArrayListMap<Integer, String> categories;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categories = (ArrayListMap<Integer, String>) getIntent().getSerializableExtra("topic_category_map");
        initViews();
    }

    @Override
    protected void initViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabLayout = new TabLayout(this);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        root.addView(tabLayout);
        ViewPager viewPager = new ViewPager(this);
        // A pager of fragments needs a view id.
        viewPager.setId(ViewCompat.generateViewId());
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        viewPager.setAdapter(new TopicTabPagerAdapter(getSupportFragmentManager(), categories));
        tabLayout.setupWithViewPager(viewPager);
        // The pager adapter gives no titles, so each tab takes its category name.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(categories.valueAt(i));
        }
        if (categories != null) {
            int position = categories.keyIndex(getIntent().getIntExtra("topic_show_category", 0));
            if (position >= 0) {
                viewPager.setCurrentItem(position, false);
            }
        }
    }
}
