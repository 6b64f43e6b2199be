package com.zenvelix.chinese.view.page.pinyin;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.pinyin.PinyinCourse;
import com.zenvelix.chinese.model.source.Repository;

import io.reactivex.functions.Consumer;

/**
 * Fetches a pinyin course from the shared Repository and passes it to the view.
 */
public class PinyinCoursePresenter implements PinyinContract.PinyinPresenter {

    Repository repository;
    PinyinContract.PinyinView view;

    PinyinCoursePresenter(PinyinContract.PinyinView view) {
        this.view = view;
        repository = Repository.getInstance();
    }

    /**
     * 获取pinyin课程数据
     * @param courseId 拼音工具中对应的课程id
     */
    @SuppressLint("CheckResult")
    public void loadCourse(int courseId) {

        // The returned subscription is not stored, which is why the CheckResult lint is
        // suppressed.
        repository.getPinyinCourse(courseId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PinyinCourse>() {
                    @Override
                    public void accept(PinyinCourse pinyinCourse) throws Exception {
                        view.showCourse(pinyinCourse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are printed and reported to the view with a null message, with no
                        // retry.
                        throwable.printStackTrace();
                        view.showError(null);
                    }
                });
    }


    @Override
    public void showProgress() {

    }
}
