/*
 * Shows the courses of one level and category in a horizontal, card-scaled gallery and opens a
 * course when its card is tapped. onCreate reads the level, category and device level from the
 * route intent. onResume asks CourseListPresenter to load the courses. showCourses, part of
 * CourseListContract.View, fills the adapter and scrolls the gallery to a chosen card. A tapped
 * card is handed to presenter.startCourse unless its course id is -1, and openCourse builds the
 * intent for the course screen. Preference keys carry the level, category, last tapped position
 * and course object id.
 */
package com.zenvelix.chinese.view.page.courselist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.widget.Gallery.CardScaleHelper;
import com.zenvelix.chinese.view.widget.Gallery.GalleryRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CourseListFragment extends BaseFragment implements CourseListContract.View {

    public int categoryId;
    public String categoryName;
    /**
     * Both stay -1 unless the route intent carries them.
     */
    public int catPosition = -1;
    public int levelPosition = -1;

    private ImageView backView;

    private TextView titleView;

    private TextView descriptionView;

    private GalleryRecyclerView galleryView;

    private CourseListAdapter courseAdapter;

    private CardScaleHelper galleryHelper;

    private LinearLayoutManager layoutManager;

    private CourseListContract.Presenter presenter;

    private int levelId;

    private int deviceLevel;

    private View selectedView;

    private int selectedPosition;

    /**
     * Set on each tap, true only when the tapped card is the last one in courses. openCourse
     * passes it on.
     */
    private boolean isLastCourse;

    /**
     * Null until showCourses first runs. The click handler and openCourse index into it by
     * position.
     */
    List<CourseTable> courses;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a route intent every id keeps its field default of 0. The fallback 1 for cat_id
        // applies only when an intent exists but lacks that extra.
        if (getRouteIntent() != null) {
            levelId = getRouteIntent().getIntExtra("level_id", 0);
            categoryId = getRouteIntent().getIntExtra("cat_id", 1);
            deviceLevel = getRouteIntent().getIntExtra("device_level", 0);
            catPosition = getRouteIntent().getIntExtra("cat_postion", -1);
            levelPosition = getRouteIntent().getIntExtra("level_position", -1);
            // Saves the level and category ids in the app preferences.
            PandaApplication.getPrefs().putInt("key_course_level_id",levelId);
            PandaApplication.getPrefs().putInt("key_course_cate_id",categoryId);

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backView = (ImageView) view.findViewById(R.id.back_iv);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        titleView = (TextView) view.findViewById(R.id.title_tv);
        descriptionView = (TextView) view.findViewById(R.id.description_tv);
        galleryView = (GalleryRecyclerView) view.findViewById(R.id.course_gallery_rv);
        galleryHelper = new CardScaleHelper();
        galleryHelper.attachToRecyclerView(galleryView);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        galleryView.setLayoutManager(layoutManager);
        //add item decoration to galleryrecycler view
        galleryView.addItemDecoration(new CourseItemDecoration(getActivity()));
        courseAdapter = new CourseListAdapter();
        galleryView.setAdapter(courseAdapter);
        courseAdapter.setItemListener(new CourseListAdapter.CourseItemListener() {
            @Override
            public void onCourseClick(View view, int position) {
                // Ignores any position outside courses, such as -1.
                if (position < 0 || position >= courses.size()) {
                    return;
                }
                selectedView = view;
                // Once a tap has been stored, later calls to showCourses scroll back to this card
                // instead of working out a target.
                PandaApplication.getPrefs().putInt("key_smooth_courselist_position",position);

                if(position == courses.size()-1){
                    isLastCourse = true;
                }else {
                    isLastCourse = false;
                }
                selectedPosition = position ;
                PandaApplication.getPrefs().putInt("key_current_course",position);
                // A course id of -1 opens route 7 instead of a course. Any other course goes to
                // the presenter with the course, level id, course id and position, and its object
                // id is saved.
                if(courses.get(position).getCourseId()==-1){
                    Intent intent = new Intent(getActivity(),RouteActivity.class);
                    intent.putExtra("route_id",7);
                    startActivity(intent);
                } else {
                    presenter.startCourse(courses.get(position), levelId, courses.get(position).getCourseId().intValue(),position);

                    PandaApplication.getPrefs().putString("key_course_object_id",courses.get(position).getObjectId());
                }
            }

            @Override
            public void onTopicClick(int topicId, int courseId) {
            }
        });
        // Created in onViewCreated, which runs before onResume, so the presenter exists when
        // loadCourses is called.
        presenter = new CourseListPresenter(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reloads the list and applies the
        // scroll position again.
        presenter.loadCourses(levelId, categoryId, deviceLevel);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showCourses(String categoryName, String description, List<CourseTable> courseList) {
        // Stays 0. It is the scroll target used when every course is completed.
        int position = 0;
        this.categoryName = categoryName;
        titleView.setText(categoryName);
        descriptionView.setText(description);
        courses = courseList;
        // The adapter gets its own copy, while courses keeps the caller's list for the click
        // handler and openCourse.
        courseAdapter.setItems(new ArrayList<Object>(courseList));

        // When the stored tap position is negative, a target is worked out from lock and
        // completion state. Otherwise the stored position is reused.
        if (PandaApplication.getPrefs().getInt("key_smooth_courselist_position") < 0) {
            // index before the first locked course, or the list size if none is locked
            int lockedIndex;
            for (lockedIndex = 0; lockedIndex < courseList.size(); lockedIndex++) {
                if (courseList.get(lockedIndex).getRemoteUnlocked() == 0) {
                    // Stepping back one makes the target the last course before the first locked
                    // one. If the first course is locked, this gives -1.
                    lockedIndex--;
                    break;
                }
            }
            // index before the first incomplete course, or the list size if all are completed
            int incompleteIndex;
            for (incompleteIndex = 0; incompleteIndex < courseList.size(); incompleteIndex++) {
                if (!courseList.get(incompleteIndex).getIsCompleted()) {
                    incompleteIndex--;
                    break;
                }
            }

            // If every course is completed, incompleteIndex equals the size and the target is 0.
            // Otherwise the target is lockedIndex. Example: five courses, with the third locked
            // and the second incomplete, give incompleteIndex 0 and lockedIndex 1, so the gallery
            // goes to 1.
            final int scrollPosition = incompleteIndex != courseList.size() ? lockedIndex : position;
            // Posted to the view's queue, so the scroll runs after this call returns and the
            // gallery has had a chance to lay out the new items.
            galleryView.post(new Runnable() {
                @Override
                public void run() {
                    galleryView.smoothScrollToPosition(scrollPosition);
                }
            });
        } else {
            galleryView.post(new Runnable() {
                @Override
                public void run() {
                    // The preference is read when the runnable runs, not when it is posted.
                    galleryView.smoothScrollToPosition(PandaApplication.getPrefs().getInt("key_smooth_courselist_position"));
                }
            });
        }
    }

    @Override
    public void openCourse(int courseId,int position, String objectId){
        Intent intent =new Intent(getActivity(),RouteActivity.class);
        // Courses not yet completed go to route 102 and completed ones to route 101. All other
        // extras are the same in both branches.
        if(!courses.get(position).getIsCompleted()){
            intent.putExtra("route_id",102);
            intent.putExtra("level_id",levelId);
            intent.putExtra("cat_id",categoryId);
            intent.putExtra("course_id",courseId);
            intent.putExtra("obj_id",objectId);
            intent.putExtra("cat_name",categoryName);
            intent.putExtra("position",position);
            intent.putExtra("isLastCourse",isLastCourse);
        }else{
            intent.putExtra("route_id",101);
            intent.putExtra("level_id",levelId);
            intent.putExtra("cat_id",categoryId);
            intent.putExtra("course_id",courseId);
            intent.putExtra("obj_id",objectId);
            intent.putExtra("cat_name",categoryName);
            intent.putExtra("position",position);
            intent.putExtra("isLastCourse",isLastCourse);
        }
        startActivity(intent);
    }
}
