/*
 * Fetches a course's topics for the attached result view and records whether a practice was
 * completed, both through the inherited repository on an io thread with results delivered on the
 * main thread. The fragment can swap or clear the view with setView; the topic callbacks check for
 * null, so a destroyed fragment is skipped. A failed fetch reaches the view as a null TopicsBean,
 * which the view turns into a retry dialog.
 */
package com.zenvelix.chinese.view.page.practice.result;

import com.orhanobut.logger.Logger;
import com.zenvelix.chinese.model.bean.course.TopicsBean;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ResultPresenterImpl extends AccountPresenter2 implements ResultContract.ResultPresenter {
    /**
     * Cleared by the fragment in onDestroy; callbacks read it when they fire, not when the request
     * starts.
     */
    protected ResultContract.ResultView view;
    public ResultPresenterImpl(ResultContract.ResultView view){
        this.view = view;
    }

    public void setView(ResultContract.ResultView view){
        this.view = view;
    }

    public void loadCourseTopics(int courseId){
        // Shown until one of the callbacks below calls dismissLoadingDialog with the same tag.
        view.showLoadingDialog("getCourseTopics");
        repository.getCourseTopics(""+courseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<TopicsBean>() {
                @Override
                public void accept(TopicsBean topics) throws Exception {
                    if(view != null) {
                        // Topics are handed over before the dialog is closed; the error path
                        // passes null instead so the view can offer a retry.
                        view.onTopicsLoaded(topics);
                        view.dismissLoadingDialog("getCourseTopics");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if(view != null){
                        view.onTopicsLoaded(null);
                        view.dismissLoadingDialog("getCourseTopics");
                    }
                    Logger.e(throwable.getMessage());
                }
            });
    }

    public void setCompletedPractice(int courseId, boolean isCompleted) {
        // The boolean reply is ignored and a failure is only logged, so the result screen carries
        // on either way.
        repository.setCompletedPracticeById(courseId, isCompleted)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("setCompletedPractice:" + throwable.getMessage());
                    }
                });
    }
}
