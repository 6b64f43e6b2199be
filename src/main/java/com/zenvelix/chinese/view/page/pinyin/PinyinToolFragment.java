/*
 * Hosts a pinyin course as a paged sequence of section screens. It reads the course id from
 * preferences on create, asks PinyinCoursePresenter to load that course once the view exists, and
 * logs a course event. When showCourse receives the course, each section becomes the page fragment
 * for its type, and the pages are handed to a ViewPager. Left and right arrows step through the
 * pages, and the right arrow on the last page leaves to RouteActivity. Back steps one page back
 * after letting the current page react, and the pending load is cancelled when the view is
 * destroyed.
 */
package com.zenvelix.chinese.view.page.pinyin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.pinyin.PinyinCourse;
import com.zenvelix.chinese.model.bean.pinyin.PinyinSection;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.pinyin.changetone.ChangeToneFragment;
import com.zenvelix.chinese.view.page.pinyin.neutraltone.NeutralToneFragment;
import com.zenvelix.chinese.view.page.pinyin.phonetic.PhoneticFragment;
import com.zenvelix.chinese.view.page.pinyin.tonecompare.ToneCompareFragment;
import com.zenvelix.chinese.view.page.pinyin.toneimage.ToneImageFragment;

import java.util.ArrayList;
import java.util.List;

public class PinyinToolFragment extends BaseFragment implements View.OnClickListener, PinyinContract.PinyinView {

    private ImageView leftArrow, rightArrow;

    //pinyin tool 对应的 pinyin course id
    private int courseId;

    private ViewPager pager;
    /**
     * Null until a course with at least one usable section arrives; arrow handling reads it
     * afterwards.
     */
    private List<BaseFragment> fragments;
    FragmentManager childFragmentManager;
    private PagerAdapter<BaseFragment> pagerAdapter;
    private PinyinCoursePresenter pinyinCoursePresenter;

    /**
     * Guards exitToRoute against launching RouteActivity twice; onResume clears it.
     */
    private boolean finished;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a route intent, courseId keeps Java's default of 0. With one, it comes from the
        // stored preference and falls back to 83.
        if (this.getRouteIntent() != null) {
            courseId = PandaApplication.getPrefs().getInt("displayed_course_id", 83);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_pinyin_tool, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        childFragmentManager = getChildFragmentManager();
        pager = (ViewPager) view.findViewById(R.id.content_vp);

        // Created only after the pager and arrows exist, because showCourse, delivered on the main
        // thread, uses them.
        pinyinCoursePresenter = new PinyinCoursePresenter(this);
        pinyinCoursePresenter.loadCourse(courseId);

        //log event
        Bundle params = new Bundle();

        params.putString("course_id", courseId+"");
        params.putString("referer", "learn_cat");
        params.putString("uuid", PandaApplication.getUuid());
        // The event name depends on the stored language preference: "es" logs learn_course_es, and
        // anything else, including the "en" default, logs learn_course.
        if ("es".equals(PandaApplication.getPrefs().getString("user_language_preference", "en"))) {
            forwardEvent("learn_course_es", params);
        } else {
            forwardEvent("learn_course", params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        finished = false;
    }

    @Override
    public void onDestroyView() {
        // Cancels a course load still running, so it does not reach this page once it is gone.
        pinyinCoursePresenter.showProgress();
        super.onDestroyView();
    }

    protected void initViews(View view) {
        ImageView closeIv = (ImageView)view.findViewById(R.id.close_iv);
        leftArrow = (ImageView)view.findViewById(R.id.left_iv);
        rightArrow = (ImageView)view.findViewById(R.id.right_iv);

        closeIv.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int currentPosition = pager.getCurrentItem();
        int nextPosition;

        switch (v.getId()) {
            case R.id.close_iv:
                finishActivity();
                break;
            case R.id.left_iv:
                // Left does nothing on the first page.
                if (currentPosition > 0) {
                    nextPosition = currentPosition - 1;
                    pager.setCurrentItem(nextPosition);
                }
                break;
            case R.id.right_iv:
                // Before any page is loaded, right does nothing; on the last page it leaves the
                // course instead of advancing.
                if (fragments != null && fragments.size() > 0) {
                    if (currentPosition < fragments.size() - 1) {
                        nextPosition = currentPosition + 1;
                        pager.setCurrentItem(nextPosition);
                    } else {
                        exitToRoute();
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * 退出到路线
     */
    void exitToRoute() {
        // getActivity is null once detached, and the flag keeps a quick double tap from finishing
        // and starting twice.
        if (getActivity() != null && !finished) {
            Intent i = new Intent(getActivity(), RouteActivity.class);
            i.putExtra("route_id", 110);

            // Finishes the hosting activity, then starts RouteActivity with route_id 110.
            getActivity().finish();
            startActivity(i);

            finished = true;
        }
    }

    @Override
    public void showCourse(PinyinCourse course) {
        // A null course, a missing map or an empty map leaves the pager without an adapter.
        if(course != null && course.getSectionMap() != null && course.getSectionMap().size() > 0) {

            ArrayMap<Integer, PinyinSection> sectionMaps = course.getSectionMap();
            fragments = new ArrayList<>();

            // Pages follow the order in which the ArrayMap key set yields its keys.
            for(int i : sectionMaps.keySet()) {
                int type = -1;

                // Section type strings become codes 0-8; an unknown type keeps -1 and gets no
                // page.
                switch (sectionMaps.get(i).getType()) {
                    case "initial-table":
                        type = 0;
                        break;
                    case "final-table":
                        type = 1;
                        break;
                    case "tone":
                        type = 2;
                        break;
                    case "tone-table":
                        type = 3;
                        break;
                    case "neutral-tone-table":
                        type = 4;
                        break;
                    case "difficult":
                        type = 5;
                        break;
                    case "pinyin-table":
                        type = 6;
                        break;
                    case "tone-show":
                        type = 7;
                        break;
                    case "tone-compare":
                        type = 8;
                        break;
                    default:
                }

                // Codes 0, 1 and 2 all use InitialsFragment. The phonetic page (code 6) is the
                // only one built without its section.
                switch (type) {
                    case 0:
                    case 1:
                    case 2:
                        InitialsFragment initialsFragment = new InitialsFragment();
                        initialsFragment.setSection(sectionMaps.get(i));

                        fragments.add(initialsFragment);
                        break;
                    case 3:
                        TonesFragment tonesFragment = new TonesFragment();
                        tonesFragment.setSection(sectionMaps.get(i));

                        fragments.add(tonesFragment);
                        break;
                    case 4:
                        NeutralToneFragment neutralToneFragment = new NeutralToneFragment();
                        neutralToneFragment.setSection(sectionMaps.get(i));

                        fragments.add(neutralToneFragment);
                        break;
                    case 5:
                        ToneImageFragment toneImageFragment = new ToneImageFragment();
                        toneImageFragment.setSection(sectionMaps.get(i));

                        fragments.add(toneImageFragment);
                        break;
                    case 6:
                        PhoneticFragment phoneticFragment = new PhoneticFragment();

                        fragments.add(phoneticFragment);
                        break;
                    case 7:
                        ChangeToneFragment changeToneFragment = new ChangeToneFragment();
                        changeToneFragment.setSection(sectionMaps.get(i));

                        fragments.add(changeToneFragment);
                        break;
                    case 8:
                        ToneCompareFragment toneCompareFragment = new ToneCompareFragment();
                        toneCompareFragment.setSection(sectionMaps.get(i));

                        fragments.add(toneCompareFragment);
                        break;
                    default:
                }

            }

            // If every section type was unknown, no adapter is installed and the arrows keep their
            // layout state.
            if(fragments.size() > 0) {
                pagerAdapter = new PagerAdapter<>(childFragmentManager, fragments);
                pager.addOnPageChangeListener(new PinyinPageChangeListener());
                pager.setAdapter(pagerAdapter);
                pager.setCurrentItem(0);

                // Arrows are set by hand for page 0, matching what onPageSelected sets for
                // position 0.
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isInterceptingBack() {

        if (pager != null) {
            int position = pager.getCurrentItem();

            // On the first page, back goes straight to the base class without asking the child
            // page. On later pages the current page gets the first chance, for example to close
            // its popup, and otherwise the pager steps back one page.
            if (position > 0) {
                if (pagerAdapter != null) {
                    // Returns the instance held in the list, the same one showCourse configured.
                    BaseFragment item = pagerAdapter.getItem(position);

                    // let the current page handle back first
                    if (item.isInterceptingBack()) {
                        return true;
                    }
                }

                pager.setCurrentItem(position - 1);
                return true;
            }
        }

        return super.isInterceptingBack();
    }

    @Override
    public void showError(String errorMessage) {

    }


    class PinyinPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // With a single page, position 0 matches here first, so the last-page icon is never
            // shown.
            if (position == 0) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
                rightArrow.setImageResource(R.drawable.nav_arrow_continue_white);
            } else if (position == fragments.size() - 1) {
                // Right arrow visibility is left as it was; only its icon changes, to mark leaving
                // the course.
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setImageResource(R.drawable.ic_right_white);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                rightArrow.setImageResource(R.drawable.nav_arrow_continue_white);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Serves the pre-built fragments in list order, and getCount follows the list's size.
     */
    public class PagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

        private List<T> fragments;

        PagerAdapter(final FragmentManager fm, final List<T> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public T getItem(final int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
