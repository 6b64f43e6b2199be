/*
 * Persists the outcome of a practice run and reports course completion to the server for the
 * result screen. saveWrongPractices sends the run's ids and a state to the repository in the
 * background and sets the local course status at once. postCompletedCourse builds an unlock
 * request plus a wrong-practice record and posts it, showing a loading dialog until the post
 * succeeds or fails. A successful post sets the completed flag, which turns a later successful
 * call into a plain goHome without posting again.
 */
package com.zenvelix.chinese.view.page.pinyin.statistic;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteException;
import android.support.v4.util.ArrayMap;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.course.CourseRepository;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiRepository;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticPresenterImpl implements StatisticContract.StatisticPresenter {
    StatisticContract.StatisticView view;
    /**
     * Starts true; cleared when a save succeeds and set again when one fails.
     */
    boolean savePending;
    /**
     * True after a completion post succeeds and reset to false when one fails. postCompletedCourse
     * reads it to skip posting again.
     */
    boolean completed;

    StatisticPresenterImpl(StatisticContract.StatisticView view) {
        this.view = view;
        this.savePending = true;
        this.completed = false;
    }

    @Override
    public void showProgress() {

    }

    @SuppressLint("CheckResult")
    @Override
    public void saveWrongPractices(ArrayList<Integer> allIds, ArrayList<Integer> mistakeIds, int state) {
        // A missing mistake list is replaced with an empty one, so the repository always receives
        // a list.
        if (mistakeIds == null) {
            mistakeIds = new ArrayList<>();
        }
        int categoryId = PandaApplication.getPrefs().getInt("displayed_category_id", 0);
        // Category and course come from the stored displayed ids, with defaults of 0 and 83.
        int courseId = PandaApplication.getPrefs().getInt("displayed_course_id", 83);
        Repository.getInstance().saveErrorPractices(
                categoryId, courseId, allIds, mistakeIds, state)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onSaved((RequestResult) o);
                    }

                    public void onSaved(RequestResult<Object> requestResult) {
                        savePending = false;
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        savePending = true;
                    }
                });
        // Runs right after subscribing rather than after the save finishes, so the local status
        // changes even if the save later fails.
        CourseRepository.getInstance().setCourseStatus(courseId, state);
    }

    @SuppressLint("CheckResult")
    @Override
    public void postCompletedCourse(final boolean success, ArrayList<Integer> allIds, ArrayList<Integer> mistakeIds) {
        // Every call, whether success is true or not, first resets the stored course list position
        // to -1.
        PandaApplication.getPrefs().putInt("key_smooth_courselist_position", -1);
        // After one successful post, a further successful call only navigates home. A call with
        // success false does nothing beyond the reset above.
        if (completed && success) {
            view.goHome();
        } else {
            if (success) {
                view.showLoadingDialog();
                Repository.getInstance();
                String objectId = PandaApplication.getPrefs().getString("displaying_course_object_id", "");
                int categoryId = PandaApplication.getPrefs().getInt("displayed_category_id", 0);
                int courseId = PandaApplication.getPrefs().getInt("displayed_course_id", 0);
                List<ApiRepository.ObjectIdRequest> requests = new ArrayList<>();
                requests.add(new ApiRepository.ObjectIdRequest(objectId));
                // The request body has two entries. unlock_courses is a one-element list holding
                // the stored course object id. practice_wrong holds the category, course, wrong
                // and all practice ids, and status 5.
                Map<String, Object> params = new HashMap<>();
                params.put("unlock_courses", requests);
                ArrayMap<String, Object> wrongPracticeMap = new ArrayMap<>();
                wrongPracticeMap.put("cat_id", categoryId);
                wrongPracticeMap.put("post_id", courseId);
                wrongPracticeMap.put("practice_ids", mistakeIds);
                wrongPracticeMap.put("practice_ids_all", allIds);
                wrongPracticeMap.put("status", 5);
                params.put("practice_wrong", wrongPracticeMap);
                Repository.getInstance().postCompletedCourseId(params)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onSuccess((RequestResult) o);
                            }

                            // Hides the loading dialog, tells the view practice finished, and
                            // marks completion, so a later successful call goes straight home.
                            public void onSuccess(RequestResult result) {
                                if (success) {
                                    view.hideProgress();
                                    view.onPracticeFinished();
                                }
                                completed = true;
                            }
                        }, new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onError((Throwable) o);
                            }

                            // Any failure hides the loading dialog and asks the view for its retry
                            // dialog, whose retry posts again with success true. An
                            // SQLiteException is logged first. completed is cleared so the retry
                            // really posts.
                            public void onError(Throwable throwable) {
                                if (throwable instanceof SQLiteException) {
                                    com.socks.library.KLog.e("数据已返回 刷新数据库导致异常 SQLiteException:" + throwable.getMessage());
                                }
                                view.hideProgress();
                                view.showNetErrorDialog();
                                completed = false;
                            }
                        });
            }
        }
    }
}
