/*
 * Loads the practices a learner got wrong in a course: the stored mistake ids, as a JSON string,
 * and the course are fetched together, the course's practice map is cut down to those ids, and the
 * result is handed to the view on the main thread. Any failure along the way, including one thrown
 * while parsing or filtering, reaches the view as an empty map. parseIds and filterByIds are
 * static and can be used on their own.
 */
package com.zenvelix.chinese.view.page.pinyin.mistake;

import android.annotation.SuppressLint;
import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.zenvelix.chinese.model.bean.pinyin.PinyinCourse;
import com.zenvelix.chinese.model.bean.pinyin.PinyinPractice;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.view.page.pinyin.mistake.PracticeMistakeContract.MistakePresenter;
import com.zenvelix.chinese.view.page.pinyin.mistake.PracticeMistakeContract.MistakeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

public class MistakePresenterImpl implements MistakePresenter {

    /**
     * Held for the presenter's lifetime; results are delivered to it without checking whether it
     * is still on screen.
     */
    MistakeView view;

    public MistakePresenterImpl(MistakeView view) {
        this.view = view;
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadMistakes(final int courseId) {
        Repository repository = Repository.getInstance();
        // Waits for both the stored mistake ids and the course, then delivers on the main thread;
        // a failure is printed and the view is given an empty result.
        Observable.zip(repository.getMistakePracticeIds(courseId), repository.getPinyinCourse(courseId),
                new BiFunction<String, PinyinCourse, ArrayMap>() {
                    @Override
                    public ArrayMap apply(String s, PinyinCourse pinyinCourse) {
                        // A null id string makes parseIds return null, and iterating that in
                        // filterByIds throws, which ends in the error consumer and an empty map.
                        return filterByIds(parseIds(s), pinyinCourse.getPracticeMap());
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayMap>() {
                    @Override
                    public void accept(ArrayMap mistakes) throws Exception {
                        view.showMistakes(mistakes);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        view.showMistakes(new ArrayMap());
                    }
                });
    }

    /**
     * Reads a JSON array of ints, e.g. "[3,7]" gives {3, 7}; a null string gives null, and
     * malformed JSON makes Gson throw.
     */
    public static int[] parseIds(String ids) {
        int[] answers = null;
        if (ids != null) {
            Gson gson = new Gson();
            answers = gson.fromJson(ids, int[].class);

        }
        return answers;
    }

    /**
     * Keeps only ids that have a practice, e.g. ids {7, 3, 7} with practices for 3 and 5 give {3};
     * repeated ids collapse to one key. ArrayMap orders entries by key hash, which for Integer
     * keys is ascending id, not the order of the ids array.
     */
    public static ArrayMap filterByIds(int[] ids, ArrayMap<Integer, PinyinPractice> practices) {
        ArrayMap filtered = new ArrayMap();
        for (int i : ids) {
            if (practices.get(i) != null) {
                filtered.put(i, practices.get(i));
            }
        }
        return filtered;
    }

    @Override
    public void showProgress() {

    }
}
