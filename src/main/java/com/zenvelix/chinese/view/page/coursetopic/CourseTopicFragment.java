/*
 * Shows a course's topics as categories with nested topic rows, loading them through
 * CourseTopicPresenter and opening topic detail or share screens on tap. The launching intent
 * supplies the course id, the page it came from and whether it came from a topic. Arriving from
 * the practice result page with a course in the remote jump list replaces the back button with a
 * next-course button that opens the course list for the stored level and category, and back
 * presses are held. An empty or failed load shows an error layout whose button retries the same
 * load.
 */
package com.zenvelix.chinese.view.page.coursetopic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.course.TopicBean;
import com.zenvelix.chinese.model.bean.course.TopicsBean;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.courselist.CourseListActivity;
import com.zenvelix.chinese.view.page.courselist.jump.CourseJump;
import com.zenvelix.chinese.view.page.coursetopic.adapter.CategoryAdapter;
import com.zenvelix.chinese.view.page.coursetopic.adapter.ItemClickListener;
import com.zenvelix.chinese.view.page.practice.result.ResultFragment;
import com.zenvelix.chinese.view.page.share.ShareDialogActivity;
import com.zenvelix.chinese.view.page.topic.detail.TopicDetailActivity;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

public class CourseTopicFragment extends BaseFragment implements CourseTopicContract.ViewContract {
    private ImageView        backButton;
    private RecyclerView     categoryList;
    private CategoryAdapter  categoryAdapter;
    /**
     * Defaults to 1 when the intent lacks course_id, and stays 0 if there is no route intent at
     * all.
     */
    public  int              courseId;
    private CourseTopicPresenter presenter;
    private Button           tryAgainButton;
    private View             errorLayout;
    /**
     * Compared against ResultFragment's simple class name to detect arrival from the result page.
     */
    public  String           fromPageId;

    private View nextCourseView;
    private View nextCourseLayout;

    /**
     * Set from course_topic_from_topic; when true, the rate dialog may be offered once the view is
     * set up.
     */
    private boolean fromTopic;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //处理来自构建页面的参数
        Intent intent=getRouteIntent();
        if(intent !=null) {
            courseId = intent.getIntExtra("course_id", 1);
            fromPageId =intent.getStringExtra("from_page_id");
            fromTopic = intent.getBooleanExtra("course_topic_from_topic",false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_topic, container, false);
        // Created here so it exists before onViewCreated wires the retry button and starts the
        // first load.
        presenter = new CourseTopicPresenter(this);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = (ImageView) view.findViewById(R.id.back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only outside the result-page jump case; in that case this button is hidden
                // below anyway.
                if(StringUtils.isEmpty(fromPageId) || !fromPageId.equals(ResultFragment.class.getSimpleName()) || !CourseJump.isJumpCourse(courseId))
                    getActivity().onBackPressed();
            }
        });

        categoryList = (RecyclerView) view.findViewById(R.id.category_rv);
        categoryAdapter = new CategoryAdapter(getActivity());
        categoryList.setLayoutManager(new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        categoryList.setAdapter(categoryAdapter);
        // Set right after setAdapter and before any data, because CategoryAdapter hands the
        // listener to each row's nested adapter when the row holder is created.
        categoryAdapter.setOnTopicItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(TopicBean topic) {
                openTopicDetail(topic.getId(), topic.getImgName());
            }

            @Override
            public void onShareClick(TopicBean topic){
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), ShareDialogActivity.class);
                    // The share screen gets the topic id as a string plus the type topic.
                    intent.putExtra("id", "" + topic.id);
                    intent.putExtra("type", "topic");
                    startActivity(intent);
                }
            }
        });

        errorLayout = view.findViewById(R.id.net_error_ll);
        tryAgainButton = (Button) view.findViewById(R.id.try_again);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the same course id; showTopics then hides or shows the error layout
                // again.
                presenter.loadTopics(courseId);
            }
        });

        nextCourseView = view.findViewById(R.id.next_course);
        nextCourseLayout = view.findViewById(R.id.next_course_ll);

        // Next-course mode: coming from the result page with a jump course hides back and shows
        // the next-course button; every other case hides that button.
        if(!StringUtils.isEmpty(fromPageId) && fromPageId.equals(ResultFragment.class.getSimpleName()) && CourseJump.isJumpCourse(courseId)) {
            backButton.setVisibility(View.GONE);
            nextCourseLayout.setVisibility(View.VISIBLE);
            nextCourseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openNextCourse();
                }
            });
        } else {
            nextCourseLayout.setVisibility(View.GONE);
        }
        //加载Topic数据
        presenter.loadTopics(courseId);

        // Offered only when opened from a topic and VoteManager allows a course-triggered prompt.
        if(fromTopic){
            if(VoteManager.shouldShowVote(VoteManager.VoteTrigger.COURSE)){
               showRateDialog("0");
            }
        }
    }

    @Override
    public void showTopics(TopicsBean topicsBean) {
        // A null bean, a null list and an empty list all show the error layout; the adapter keeps
        // whatever it last held.
        if (topicsBean == null || topicsBean.getTopics() == null || topicsBean.getTopics().size() == 0) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
            categoryAdapter.setCategories(topicsBean.getTopics());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The topic id goes out twice, as dict_topic_id and obj_id, both as strings; course_test
     * carries the jump-list check.
     */
    public void openTopicDetail(int topicId, String imgName) {
        if (getActivity() != null) {
            Intent i = new Intent(getActivity(), TopicDetailActivity.class);
            i.putExtra("need_show_status_bar", true);
            i.putExtra("dict_topic_id", "" + topicId);
            i.putExtra("obj_id", "" + topicId);
            i.putExtra("img", imgName);
            i.putExtra("course_test", CourseJump.isJumpCourse(courseId));
            // Started from the host activity with request code 1, so the result reaches the
            // activity's onActivityResult rather than this fragment's.
            getActivity().startActivityForResult(i, 1);
        }
    }
    @Override
    public boolean isInterceptingBack(){
        // In the normal case it opens CourseListActivity and returns false; in the result-page
        // jump case it returns true without navigating, leaving the next-course button as the way
        // forward.
        if(StringUtils.isEmpty(fromPageId)|| !fromPageId.equals(ResultFragment.class.getSimpleName()) || !CourseJump.isJumpCourse(courseId)) {
            startActivity(new Intent(getContext(), CourseListActivity.class));
            return  false;
        } else return true;
    }

    private void openNextCourse(){
        Intent intent = new Intent(getContext(), CourseListActivity.class);
        // Level and category ids come from app preferences under key_course_level_id and
        // key_course_cate_id and are passed on as level_id and cat_id.
        int levelId = PandaApplication.getPrefs().getInt("key_course_level_id");
        int catId = PandaApplication.getPrefs().getInt("key_course_cate_id");
        intent.putExtra("level_id", levelId);
        intent.putExtra("cat_id", catId);
        startActivity(intent);
    }
}
