/*
 * Gives each tab of a ViewPager a TopicListFragment for one category, taking the category id from
 * the key at the tab's position.
 */
package com.zenvelix.chinese.view.page.topic.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenvelix.chinese.model.bean.bean2.ArrayListMap;

public class TopicTabPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayListMap<Integer, String> categories;

    public TopicTabPagerAdapter(FragmentManager fm, ArrayListMap<Integer, String> categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {

        // A null category map asks for category 0, though getCount then reports no pages.
        return TopicListFragment.newInstance(categories == null ? 0 : categories.keyAt(position));
    }

    @Override
    public int getCount() {
        // One page per category entry.
        return categories == null ? 0 : categories.size();
    }
}
