/*
 * Supplies a ViewPager with pages from a list of fragments: getItem returns the fragment at a
 * position and getCount gives the list size. The constructor stores the caller's list by
 * reference, so later changes to that list are seen here.
 */
package com.zenvelix.chinese.view.page.home;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<Fragment> fragments;


    @Override
    public Fragment getItem(int position) {
        // Position must be within 0 to size minus 1, or ArrayList.get throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return "test";
    }

    protected TabFragmentStatePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
}
