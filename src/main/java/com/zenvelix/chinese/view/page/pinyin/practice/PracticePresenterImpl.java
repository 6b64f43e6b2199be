/*
 * Loads pinyin practices on the IO scheduler and delivers them to the practice view on the Android
 * main thread. loadPinyinCourse passes on a course's full practice map. loadMistakePractices pairs
 * a JSON list of mistake ids with the same course and keeps only the practices those ids name.
 * Both failure paths print the stack trace and call showError(null).
 */
package com.zenvelix.chinese.view.page.pinyin.practice;

import android.annotation.SuppressLint;
import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.zenvelix.chinese.model.bean.pinyin.PinyinCourse;
import com.zenvelix.chinese.model.bean.pinyin.PinyinPractice;
import com.zenvelix.chinese.model.source.Repository;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

public class PracticePresenterImpl implements PinyinPracticeContract.PracticePresenter {
    /**
     * Set once in the constructor; every success and error callback below calls into it on the
     * main thread.
     */
    PinyinPracticeContract.PracticeView view;

    PracticePresenterImpl(PinyinPracticeContract.PracticeView view) {
        this.view = view;
    }

    @Override
    public void showProgress() {

    }

    @SuppressLint("CheckResult")
    @Override
    public void loadPinyinCourse(int id) {
        // Repository work runs on the IO scheduler while results are observed on the main thread,
        // so showPractices and showError touch the UI from the main thread.
        Repository.getInstance().getPinyinCourse(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onCourse((PinyinCourse) o);
                    }

                    public void onCourse(PinyinCourse pinyinCourse) {
                        view.showPractices(pinyinCourse.getPracticeMap());
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        view.showError(null);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadMistakePractices(int courseId) {
        Repository repository = Repository.getInstance();
        // zip waits for one item from each source and combines them. If either source errors, the
        // combined stream errors and the error consumer below runs.
        Observable.zip(repository.getMistakePracticeIds(courseId), repository.getPinyinCourse(courseId),
                new BiFunction<String, PinyinCourse, ArrayMap>() {
                    @Override
                    public ArrayMap apply(String idListJson, PinyinCourse pinyinCourse) {
                        // The id list arrives as JSON text and the course supplies the full
                        // practice map; only the intersection is passed on.
                        int[] ids = parseIntArray(idListJson);
                        ArrayMap<Integer, PinyinPractice> allPractices = pinyinCourse.getPracticeMap();
                        return filterPractices(ids, allPractices);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onPractices((ArrayMap) o);
                    }

                    public void onPractices(ArrayMap practiceArray) {
                        view.showPractices(practiceArray);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    // Failures here are printed and reach the view as showError(null).
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        view.showError(null);
                    }

                });
    }


    /**
     * Returns null for null input. Otherwise Gson parses a JSON integer array, so "[3,7]" gives
     * {3, 7}.
     */
    public static int[] parseIntArray(String json) {
        if (json != null) {
            return new Gson().fromJson(json, int[].class);
        }
        return null;
    }

    /**
     * Builds a new map and leaves practiceList unchanged. An id is kept only when it maps to a
     * non-null practice. With ids {3, 7, 9} and a map holding 3 and 9, the result holds 3 and 9. A
     * repeated id ends up as one entry, because put replaces by key.
     */
    public static ArrayMap filterPractices(int[] idList, ArrayMap<Integer, PinyinPractice> practiceList) {
        ArrayMap<Integer, PinyinPractice> mistakePractices = new ArrayMap<>();
        for (int id : idList) {
            if (practiceList.get(id) != null) {
                mistakePractices.put(id, practiceList.get(id));
            }
        }
        return mistakePractices;
    }


}
