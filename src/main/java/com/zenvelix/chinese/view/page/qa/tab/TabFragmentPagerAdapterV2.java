/*
 * A pager adapter with page removal disabled: destroyItem does nothing, so pages that leave the
 * offscreen range are not detached and stay in the fragment manager.
 */
package com.zenvelix.chinese.view.page.qa.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.List;

public class TabFragmentPagerAdapterV2 extends TabFragmentPagerAdapter {

    public TabFragmentPagerAdapterV2(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //ignore
    }
}
