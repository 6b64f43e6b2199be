/*
 * Supplies pager pages from a fragment list and tab titles from a parallel string list, both read
 * live on each call. The page count comes from titles, so titles must not be longer than
 * fragments; a position outside the fragment list returns null. itemsChanged chooses whether
 * existing pages are dropped and rebuilt when the data set changes.
 */
package com.zenvelix.chinese.view.page.qa.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    private boolean itemsChanged;

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        itemsChanged = false;
    }

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles, boolean itemsChanged) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.itemsChanged = itemsChanged;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null && position >= 0 && position < fragments.size()) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        // The count follows titles, not fragments, so the two lists must be kept the same length.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * POSITION_NONE makes the pager destroy and re-create each page on notifyDataSetChanged, while
     * POSITION_UNCHANGED keeps current pages; the three-argument constructor chooses the latter.
     */
    @Override
    public int getItemPosition(Object object) {
        if (itemsChanged) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }
}
