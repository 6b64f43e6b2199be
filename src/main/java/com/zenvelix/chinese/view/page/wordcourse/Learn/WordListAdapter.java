/*
 * Pager adapter over a fixed list of already-built page fragments; WordListFragment supplies one
 * WordDetailFragment per course item.
 */
package com.zenvelix.chinese.view.page.wordcourse.Learn;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class WordListAdapter extends FragmentPagerAdapter {

    /**
     * Only ever assigned false, so getItemPosition always reports POSITION_UNCHANGED and the pager
     * never rebuilds pages after setAdapter.
     */
    private boolean dataChanged;
    private List<Fragment> fragments;


    public WordListAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.fragments = list;
        dataChanged = false;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list or an out-of-range position yields null.
        if(fragments!=null&&position>=0&&position<fragments.size()){
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if (dataChanged) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    /**
     * Does not call super, so pages that leave the offscreen limit are never detached and keep
     * their views and state.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }


}
