/*
 * Hosts a course's word pages in a ViewPager with a line indicator and hands off to the practice
 * screen. It takes the course bean from the route intent, or asks WordListPresenter to load course
 * 100 when none was passed. showWordCourse then builds one WordDetailFragment per course item.
 * Each page calls back into getIndicatorViews and startPractice when its cover wipe ends.
 * startPractice finishes the activity when the course has no questions; otherwise it replaces this
 * screen with WordPracticeFragment through the host activity.
 */
package com.zenvelix.chinese.view.page.wordcourse.Learn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.wordcourse.WordCourseBean;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.wordcourse.WordLearnActivivty;
import com.zenvelix.chinese.view.page.wordcourse.practice.WordPracticeFragment;
import com.zenvelix.chinese.view.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class WordListFragment extends BaseFragment implements WordListContract.WordListView {
    private int courseId;
    private WordCourseBean wordCourse;
    private WordListPresenter presenter;
    private List<Fragment> fragments;
    private ViewPager pager;
    private ViewPagerIndicator indicator;
    private WordListAdapter adapter;
    public WordListFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_word_course, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        Intent intent = getRouteIntent();
        // courseId defaults to 100 when the extra is absent; the fallback load below passes 100
        // directly.
        courseId = intent.getIntExtra("course_id", 100);
        wordCourse = (WordCourseBean) intent.getSerializableExtra("word_course_bean");
        presenter = new WordListPresenter(this);
        if(wordCourse!=null){
            // Paints the root and container with the first word's background before the pages are
            // attached. parseColor throws on a malformed value.
            if(wordCourse.getLearn_course()!=null&&wordCourse.getLearn_course().getCourse_list()!=null&&wordCourse.getLearn_course().getCourse_list().size()>0){
                view.setBackgroundColor(Color.parseColor(wordCourse.getLearn_course().getCourse_list().get(0).getBackground()));
                view.findViewById(R.id.container).setBackgroundColor(Color.parseColor(wordCourse.getLearn_course().getCourse_list().get(0).getBackground()));
            }
            showWordCourse(wordCourse);
        }else{
            // The load is asynchronous: the presenter later calls showWordCourse on the main
            // thread, with the course or with null on failure.
            presenter.loadCourse(100);
        }
    }

    private void initViews(View view) {
        pager = (ViewPager) view.findViewById(R.id.pager_vp);
        // Keeps one page on each side alive. Because of the adapter's empty destroyItem, pages
        // further away are not detached either.
        pager.setOffscreenPageLimit(1);
        indicator = (ViewPagerIndicator) view.findViewById(R.id.indicator_line);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Clearing the presenter's view drops any course that arrives after this view is gone.
            presenter.setView(null);
        }
        super.onDestroyView();
    }

    @Override
    public void showWordCourse(WordCourseBean wordCourse) {
    	// A null course, as the presenter sends on a load error, is ignored and leaves the pager
    	// empty.
    	if(wordCourse!=null){
    		 this.wordCourse = wordCourse;
             if (this.wordCourse != null && this.wordCourse.getLearn_course() != null && this
                     .wordCourse.getLearn_course().getCourse_list() != null) {
                 // A fresh list and adapter are built on every call. For three course items the
                 // pager gets three pages, each holding this fragment and the course-wide speaker
                 // name.
                 fragments = new ArrayList<>();
                 for (int i = 0; i < this.wordCourse.getLearn_course().getCourse_list().size();
                      i++) {
                     WordDetailFragment fragment = new WordDetailFragment();
                     fragment.setLearnData(this.wordCourse.getLearn_course().getCourse_list().get
                             (i), this);
                     fragment.setSpeaker(this.wordCourse.getLearn_course().getSpeaker());
                     fragments.add(fragment);
                 }
                 adapter = new WordListAdapter(getChildFragmentManager(), fragments);
                 pager.setAdapter(adapter);
                 indicator.setViewPager(pager);
             }
    	}
    }

    public List<View> getIndicatorViews() {
        // A new list holding only the indicator; WordDetailFragment fades and hides these views
        // during its wipe.
        List<View> list = new ArrayList<>();
        list.add(indicator);
        return list;
    }
    
    public void startPractice(){
    	// Called from a page when its wipe ends. A course with a null or empty question list
    	// finishes the activity instead.
    	if(wordCourse.getQstList()==null||wordCourse.getQstList().size()==0){
    		finishActivity();
    		return;
    	}
    	Intent intent = getRouteIntent();
    	// The route intent is given route id 902, the course bean and the first question's
    	// background. WordLearnActivivty.showFragment reads these as route_id and bg_color, and
    	// the host must be that activity for the cast below.
    	intent.putExtra("route_id", 902);
    	intent.putExtra("word_course_bean", wordCourse);
    	intent.putExtra("bg_color",wordCourse.getQstList().get(0).getBackground());
    	WordPracticeFragment fragment = new WordPracticeFragment();
    	fragment.setRouteIntent(intent);
    	((WordLearnActivivty)getActivity()).showFragment(fragment,intent);
    }


}
