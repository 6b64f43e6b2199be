/*
 * Shows one category's icon and its courses as a horizontal, card-scaled gallery, and starts the
 * chosen course. The level, category and device level ids come from preferences in onCreate, and
 * onResume asks the presenter to reload with them each time the page returns. The presenter
 * answers through showCategory, which fills the adapter and scrolls to a course, and through the
 * loading methods that drive a progress dialog. A button on a card records the position, the
 * course id and the action, then calls presenter.startCourse. openCourse uses those stored values
 * to launch RouteActivity with a route for learn, practice or mistakes.
 */
package com.zenvelix.chinese.view.page.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.widget.Gallery.CardScaleHelper;
import com.zenvelix.chinese.view.widget.Gallery.GalleryRecyclerView;
import com.zenvelix.chinese.view.widget.dialog.DownloadProgressDialog;

import java.util.List;

public class CategoryFragment extends BaseFragment implements CategoryContract.CategoryView {

    private ImageView iconView;
    private GalleryRecyclerView galleryView;

    private CourseCardAdapter adapter;

    public String categoryName;
    private CategoryContract.CategoryPresenter presenter;
    private int levelId;
    public int categoryId;
    private int deviceLevelId;
    private DownloadProgressDialog progressDialog;

    /**
     * Set by the card listener just before presenter.startCourse and read by openCourse to choose
     * the route, so it must be set before openCourse runs.
     */
    private CourseCardAdapter.CourseActionListener.CourseAction pendingAction;
    List<CourseTable> courses;
    /**
     * True when the tapped card is the last one in the list; only the learn route receives it.
     */
    private boolean isLastCourse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a route intent all three ids stay 0, and onResume loads with those zeros.
        if (getRouteIntent() != null) {
            PreferenceStore pref = PandaApplication.getPrefs();
            levelId = pref.getInt("displayed_level_id", 0);
            categoryId = pref.getInt("displayed_category_id", 0);
            deviceLevelId = pref.getInt("displaying_device_level_id", 0);
            PandaApplication.getPrefs().putInt("key_course_level_id", levelId);
            PandaApplication.getPrefs().putInt("key_course_cate_id", categoryId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView backIv = (ImageView) view.findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        iconView = (ImageView) view.findViewById(R.id.category_icon_iv);
        galleryView = (GalleryRecyclerView) view.findViewById(R.id.course_gallery_rv);

        CardScaleHelper mCardScaleHelper = new CardScaleHelper();
        mCardScaleHelper.setCurrentPosition(0);// Set first card as current
        mCardScaleHelper.attachToRecyclerView(galleryView);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        galleryView.setLayoutManager(layoutManager);

        galleryView.addItemDecoration(new CourseCardDecoration(getActivity()));

        adapter = new CourseCardAdapter(getActivity());
        galleryView.setAdapter(adapter);
        // courses is the list last given to showCategory, so a tap can only come after that call
        // has filled the adapter. The position is saved first so that showCategory and openCourse
        // can read it later.
        adapter.setActionListener(new CourseCardAdapter.CourseActionListener() {
            @Override
            public void onCourseAction(View card, int position, CourseAction action) {

                // The course position of recent studying.
                PandaApplication.getPrefs()
                        .putInt("key_smooth_courselist_position", position);
                // Example: with 5 courses, tapping position 4 sets isLastCourse to true, and any
                // other position sets it to false.
                isLastCourse = (position == courses.size() - 1);

                long courseId = courses.get(position).getCourseId();
                PandaApplication.getPrefs()
                        .putLong("key_current_course", courseId);
                pendingAction = action;
                presenter.startCourse(courses.get(position), levelId);
            }
        });

        // Created after the adapter and listener are wired; the first load then comes from
        // onResume.
        presenter = new CategoryPresenterImpl(this);
        Log.i("CategoryFragment", "onViewCreated");
    }

    // When returning to this page, data will be refreshed.
    @Override
    public void onResume() {
        super.onResume();
        presenter.loadCategory(levelId, categoryId, deviceLevelId);
        Log.i("CategoryFragment", "onResume");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("CategoryFragment", "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closing the dialog on detach and on pause keeps it from outliving the screen.
        // hideLoading also drops the reference, so the next showLoading builds a fresh dialog.
        hideLoading();
        Log.i("CategoryFragment", "onDetach");
    }

    @Override
    public void onDestroy() {
        presenter.showProgress();
        super.onDestroy();
        Log.i("CategoryFragment", "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("CategoryFragment", "onPause");
        hideLoading();
    }

    @Override
    public void showCategory(final String name, String description, String iconUrl,
            final List<CourseTable> course) {
        categoryName = name;
        if (iconView != null) {
            // Appending an empty string turns a null URL into the text "null" instead of passing
            // null to Glide.
            Glide.with(this.getContext()).load(iconUrl + "")
                    .placeholder(R.drawable.ic_launcher)
                    .into(iconView);
        }
        this.courses = course;
        adapter.setCourses(course);

        final int[] position = {0};
        // A negative stored position makes this pick a default course. Any other value scrolls
        // straight back to the stored position, which the card listener writes on each tap.
        if (PandaApplication.getPrefs()
                .getInt("key_smooth_courselist_position") < 0) {
            int i;
            // Stops at i when course i+1 has remoteUnlocked 0, so i is the course just before the
            // first locked one after index 0. Example: unlock flags 1,1,0,0 stop at i=1; with none
            // locked, i ends at size-1, and an empty list leaves i at 0.
            for (i = 0; i + 1 < course.size(); i++) {
                if (i + 1 < course.size() && course.get(i + 1).getRemoteUnlocked() == 0) {
                    break;
                }
            }
            position[0] = i;
            // The scroll goes back to the first card only when the pick is the last course and
            // that course is completed. Example: 4 courses, all unlocked, give i=3 and 3+1 == 4,
            // so a completed last course gives position 0 and an uncompleted one stays at 3.
            if (position[0] + 1 != course.size() || !course.get(position[0]).getIsCompleted()) {
            } else {
                position[0] = 0;
            }
            // Posting defers the scroll until the gallery has laid out the new adapter data.
            galleryView.post(new Runnable() {
                @Override
                public void run() {
                    galleryView.smoothScrollToPosition(position[0]);
                }
            });
        } else {
            galleryView.post(new Runnable() {
                @Override
                public void run() {
                    galleryView.smoothScrollToPosition(
                            PandaApplication.getPrefs()
                                    .getInt("key_smooth_courselist_position")
                    );
                }
            });
        }
    }

    @Override
    public void openCourse(int courseId) {
        Intent routeIntent = new Intent(
                getActivity() == null ? PandaApplication.getInstance() : getActivity(),
                RouteActivity.class);
        routeIntent.putExtra("from_page", 106);
        PandaApplication.getPrefs().putInt("displayed_course_id", courseId);
        // With the -1 default, nothing is launched until a card has stored a position.
        int coursePosition = PandaApplication.getPrefs()
                .getInt("key_smooth_courselist_position", -1);
        if (presenter != null) {
            presenter.setDisplayedCourse(courseId);
        }
        // Launching needs a loaded list and a stored position inside it; the object id of the
        // course at that position is saved for the next page.
        if (courses != null && coursePosition >= 0 && coursePosition < courses.size()) {
            PandaApplication.getPrefs().putString("displaying_course_object_id",
                    courses.get(coursePosition).getObjectId());
            // Learn reuses routeIntent, which carries from_page 106 and isLastCourse; practice and
            // mistakes start fresh intents that carry only their route id.
            switch (pendingAction) {
                case LEARN:
                    routeIntent.putExtra("route_id", 7);
                    routeIntent.putExtra("isLastCourse", isLastCourse);
                    startActivity(routeIntent);
                    break;
                case PRACTICE:
                    Intent practiceIntent = new Intent(getActivity(), RouteActivity.class);
                    practiceIntent.putExtra("route_id", 107);
                    startActivity(practiceIntent);
                    break;
                case MISTAKE:
                    Intent mistakeIntent = new Intent(getActivity(), RouteActivity.class);
                    mistakeIntent.putExtra("route_id", 109);
                    startActivity(mistakeIntent);
                    break;
            }
        }
    }

    @Override
    public void showLoading() {
        // Skipped when the fragment is detached or the activity is finishing. The dialog is
        // created once and reused while shown, and progress restarts at 0 on every show.
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new DownloadProgressDialog(getActivity());
        }
        progressDialog.show();
        progressDialog.setProgress(0);
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void updateLoadingProgress(int progress) {
        // Progress updates are dropped while no dialog is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public boolean isLoading() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
