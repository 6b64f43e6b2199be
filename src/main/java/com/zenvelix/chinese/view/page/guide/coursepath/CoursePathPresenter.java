/*
 * Loads the level list for the course-path view. It reads the local database on an io thread and
 * delivers on the main thread; an empty, null or failed local read falls back to the network.
 * Network results are saved with ContentSyncHelper before delivery, and a network failure delivers
 * null. setView(null) detaches the view, and each callback checks view before touching it, so late
 * results are dropped.
 */
package com.zenvelix.chinese.view.page.guide.coursepath;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.data.daogen.ContentSyncHelper;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CoursePathPresenter  extends AccountPresenter2 implements  CoursePathContract.Presenter{
    /**
     * May become null through setView; every subscriber callback checks it before use.
     */
    protected CoursePathContract.View2 view;

    public CoursePathPresenter(CoursePathContract.View2 view) {
        this.view = view;
    }

    public void setView(CoursePathContract.View2 view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    public void loadLevels() {
        // A view must be attached here, because showLoadingDialog is called without a null check.
        view.showLoadingDialog();

        /* 首先从本地获取数据 */
        repository.getLevelsInfoFromDb()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    public void accept(Object o) throws Exception {
                        handleLevels((ArrayList) o);
                    }

                    private void handleLevels(ArrayList<LevelTable> levels) {
                        if (view != null) {
                            // A null list and an empty list both count as no local data and go to
                            // the network.
                            if (levels != null && levels.size() > 0) {// 本地存在
                                // The progress indicator is hidden before the list is handed over.
                                view.hideProgress();
                                view.onLevelsLoaded(levels);
                            } else {
                                // 否则从网上获取
                                loadLevelsFromNet();
                            }
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    // A database error also falls back to the network, but only while a view is
                    // still attached; otherwise loading stops here.
                    private void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            loadLevelsFromNet();
                        }
                    }
                });
    }

    /**
     * Shows no loading dialog of its own; when reached from loadLevels, the one shown there is
     * still up.
     */
    @SuppressLint("CheckResult")
    public void loadLevelsFromNet() {
        repository.getLevelsInfoFromNet()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer() {
                    public void accept(Object o) throws Exception {
                        handleLevels((ArrayList) o);
                    }

                    private void handleLevels(ArrayList<LevelTable> levels) throws Exception {
                        new ContentSyncHelper().saveHierarchy(levels);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    public void accept(Object o) throws Exception {
                        handleLevels((ArrayList) o);
                    }

                    // Unlike the database path, an empty network list is passed on as is, not
                    // treated as a failure.
                    private void handleLevels(ArrayList<LevelTable> levels) {
                        if (view != null) {
                            view.hideProgress();
                            view.onLevelsLoaded(levels);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    // Any network or save failure ends with null delivered to the view.
                    private void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            view.hideProgress();
                            // 失败的情况下 传入null
                            view.onLevelsLoaded(null);
                        }
                    }
                });
    }

}
