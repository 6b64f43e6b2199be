/*
 * Two-tab screen that pairs each tab title with a WebViewFragment loading a page under baseUrl.
 * TabFragmentPagerAdapter receives the fragments and titles as parallel lists. TabLayout is bound
 * to the ViewPager so tabs and swipes stay in sync.
 */
package com.zenvelix.chinese.view.page.settings.join_us;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.ServerUrls;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.WebViewFragment;
import com.zenvelix.chinese.view.page.qa.tab.TabFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class JoinUsFragment extends BaseFragment {

  TabLayout tabLayout;
  ViewPager viewPager;
  TabFragmentPagerAdapter pagerAdapter;

  List<Fragment> fragments = new ArrayList<>();
  List<String> titles = new ArrayList<>();

  @Nullable
  @Override
  public View onCreateView(
    @NonNull LayoutInflater inflater,
    @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_join_us, null);
  }

  @Override
  public void onViewCreated(
    @NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    View backButton = view.findViewById(R.id.back_iv);
    backButton.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          JoinUsFragment.this.finishActivity();
        }
      });

    tabLayout = view.findViewById(R.id.tablayout);
    viewPager = view.findViewById(R.id.pager);

    // The titles must follow the same order as the fragments added below: index 0 is the about
    // page and index 1 is the jobs page.
    titles.add(getStringSafe(R.string.join_us_about_us));
    titles.add(getStringSafe(R.string.join_us_jobs));

    WebViewFragment aboutUsFragment = new WebViewFragment();
    aboutUsFragment.setUrl(ServerUrls.ApiEndpoints.baseUrl + "page/join-us-about");
    fragments.add(aboutUsFragment);

    WebViewFragment jobsFragment = new WebViewFragment();
    jobsFragment.setUrl(ServerUrls.ApiEndpoints.baseUrl + "page/join-us-jobs");

    fragments.add(jobsFragment);

    // Uses the child fragment manager because the pages are nested inside this fragment.
    pagerAdapter =
      new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);

    // With only two pages, a limit of 1 keeps both web pages alive while the user switches tabs.
    viewPager.setOffscreenPageLimit(1);
    viewPager.setAdapter(pagerAdapter);

    // Builds the tabs from the adapter that was set above, so it must come after setAdapter.
    tabLayout.setupWithViewPager(viewPager);
  }

}
