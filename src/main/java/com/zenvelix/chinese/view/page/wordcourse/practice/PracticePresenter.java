/*
 * Runs the word-practice network work on the io scheduler and hands results back on the main
 * thread. loadCourse fetches a course and passes it to the attached CourseView, or passes null on
 * any error. saveWrongPractices uploads the question ids with a status and then records that
 * status locally. The view field is shared state: after setView(null) detaches it, arriving
 * results are dropped.
 */
package com.zenvelix.chinese.view.page.wordcourse.practice;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.wordcourse.WordCourseBean;
import com.zenvelix.chinese.model.course.CourseRepository;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.view.page.AccountPresenter2;
import com.zenvelix.chinese.view.page.wordcourse.WordCourseRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PracticePresenter extends AccountPresenter2 implements PracticeContract.PracticeView {

    /**
     * May be null. Every callback checks it, so clearing it stops delivery without cancelling the
     * request.
     */
    protected PracticeContract.CourseView view;

    public PracticePresenter(PracticeContract.CourseView view) {
        this.view = view;
    }

    public void setView(PracticeContract.CourseView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    public void loadCourse(int courseId) {
        // The flag true is passed through to the repository. Subscribing on io and observing on
        // the main thread lets the view be touched directly in the callbacks.
        WordCourseRepository.loadCourseObservable(courseId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        onCourseLoaded((WordCourseBean) obj);
                    }

                    public void onCourseLoaded(WordCourseBean course) {
                        if (view != null) {
                            view.onCourseLoaded(course);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        onError((Throwable) throwable);
                    }

                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            // Errors reach the view as a null course, and the fragment treats null
                            // as a reason to close the practice.
                            view.onCourseLoaded(null);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void saveWrongPractices(int levelId, int courseId, ArrayList<Integer> courseQstIds,
                                   ArrayList<Integer> wrongQstIds, int status) {
        // Both the success and the failure handler below are empty, so the upload result changes
        // nothing here.
        Repository.getInstance().saveErrorPractices(levelId, courseId, courseQstIds, wrongQstIds, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        onSaved((RequestResult) result);
                    }

                    public void onSaved(RequestResult<Object> result) throws Exception {
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        onError((Throwable) throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                    }
                });
        // This runs right after subscribing, not after the upload finishes, so the local status is
        // set even when the upload fails.
        CourseRepository.getInstance().setCourseStatus(courseId, status);
    }
}
