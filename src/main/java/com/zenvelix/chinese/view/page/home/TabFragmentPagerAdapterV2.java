/*
 * Keeps the list-backed adapter but overrides destroyItem without calling super, so a page leaving
 * the offscreen range is not detached and its fragment keeps its view.
 */
package com.zenvelix.chinese.view.page.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TabFragmentPagerAdapterV2 extends TabFragmentPagerAdapter {

    public TabFragmentPagerAdapterV2(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept instead of being destroyed.
    }
}
