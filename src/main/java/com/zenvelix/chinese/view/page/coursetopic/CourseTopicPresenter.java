/*
 * Loads a course's topics from the inherited repository and hands them to the view, with a loading
 * dialog shown for the duration.
 */
package com.zenvelix.chinese.view.page.coursetopic;

import com.zenvelix.chinese.model.bean.course.TopicsBean;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CourseTopicPresenter extends AccountPresenter2 implements CourseTopicContract.PresenterContract {
    private CourseTopicContract.ViewContract view;

    public CourseTopicPresenter(CourseTopicContract.ViewContract view) {
        this.view = view;
    }

    public void loadTopics(int courseId) {
        view.showLoadingDialog();
        // The request runs on the io scheduler and results arrive on the main thread; the course
        // id is sent as a string.
        repository.getCourseTopics("" + courseId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<TopicsBean>() {
            @Override
            public void accept(TopicsBean topicsBean) throws Exception {
                view.showTopics(topicsBean);
                view.hideProgress();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failure is reported as null topics, which the fragment shows as its error
                // layout; progress is hidden on both paths.
                view.showTopics(null);
                view.hideProgress();
                com.socks.library.KLog.e(throwable.getMessage());
            }
        });
    }
}
