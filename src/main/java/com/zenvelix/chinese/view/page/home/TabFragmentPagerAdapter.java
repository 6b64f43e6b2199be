/*
 * Supplies pager pages from a caller-owned fragment list: a position indexes straight into the
 * list, the count is its size, and each title is the same fixed text.
 */
package com.zenvelix.chinese.view.page.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    public TabFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The constructor replaces the initializer's empty list with the caller's list, so later
        // changes to it change getCount.
        this.fragments = fragments;
    }

    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "test";
    }
}
