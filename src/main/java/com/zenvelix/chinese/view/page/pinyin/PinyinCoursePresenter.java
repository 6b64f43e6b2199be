package com.zenvelix.chinese.view.page.pinyin;

import com.zenvelix.chinese.model.bean.pinyin.PinyinCourse;
import com.zenvelix.chinese.model.source.Repository;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Fetches a pinyin course from the shared Repository and passes it to the view.
 */
public class PinyinCoursePresenter implements PinyinContract.PinyinPresenter {

    Repository repository;
    PinyinContract.PinyinView view;
    private Disposable disposable;

    PinyinCoursePresenter(PinyinContract.PinyinView view) {
        this.view = view;
        repository = Repository.getInstance();
    }

    /**
     * 获取pinyin课程数据
     * @param courseId 拼音工具中对应的课程id
     */
    public void loadCourse(int courseId) {

        // Kept so that showProgress can cancel it when the page goes away.
        disposable = repository.getPinyinCourse(courseId)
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


    /**
     * The page's detach hook: cancels the course load, so it cannot reach a page that is gone.
     */
    @Override
    public void showProgress() {
        disposable.dispose();
    }
}
