/*
 * Loads a word course off the main thread and delivers it to the attached WordListView, which
 * setView(null) can detach. Success and failure both end in showWordCourse, with the bean or with
 * null.
 */
package com.zenvelix.chinese.view.page.wordcourse.Learn;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.wordcourse.WordCourseBean;
import com.zenvelix.chinese.view.page.AccountPresenter2;
import com.zenvelix.chinese.view.page.wordcourse.WordCourseRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WordListPresenter extends AccountPresenter2 implements WordListContract
        .WordDetailContract {
    /**
     * May be null after setView(null); every delivery checks it first.
     */
    protected WordListContract.WordListView view;

    public WordListPresenter(WordListContract.WordListView view) {
        this.view = view;
    }

    public void setView(WordListContract.WordListView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    public void loadCourse(int courseId) {
        // Passing download as true makes the packaged zip get copied and unpacked before parsing.
        // The work runs on an io thread and the result is handled on the main thread. The returned
        // Disposable is not kept, so only the null check on view drops late results.
        WordCourseRepository.loadCourseObservable(courseId, true).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                deliverCourse((WordCourseBean) o);
            }

            public void deliverCourse(WordCourseBean wordCourse) {
                if (view != null) {
                    view.showWordCourse(wordCourse);
                }
            }
        }, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Any failure arrives here, including an exception from the copy or unzip. It is
                // logged and the view gets null.
                deliverError((Throwable) o);
            }

            public void deliverError(Throwable tr) {
                tr.printStackTrace();
                if (view != null) {
                    view.showWordCourse(null);
                }
            }
        });
    }
}
