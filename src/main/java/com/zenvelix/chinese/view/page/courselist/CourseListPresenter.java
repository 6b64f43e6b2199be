/*
 * loadCourses reads the category on an IO thread and delivers on the main thread; loadTask keeps
 * the subscription so detachView can dispose it, and detachView also nulls view, which is why both
 * callbacks check it. startCourse records the entry in CourseRepository before asking the view to
 * open the course.
 */
package com.zenvelix.chinese.view.page.courselist;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.course.CourseRepository;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads one category and its courses from the local database for the course gallery.
 */
public class CourseListPresenter extends AccountPresenter2 implements CourseListContract.Presenter {
    private CourseListContract.View view;
    private Disposable loadTask;

    public CourseListPresenter(CourseListContract.View view) {
        this.view = view;
    }

    @Override
    public void loadCourses(int levelId, int categoryId, int deviceLevel) {
        // The dialog is hidden in both the success and the error callback, so it closes whatever
        // the query returns.
        view.showLoadingDialog();
        loadTask = repository.getCategroyInfoFromDb(levelId, categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CategoryTable>() {
                    @Override
                    public void accept(CategoryTable category) throws Exception {
                        // view is null once detachView has run, so a result that arrives after
                        // detach is dropped.
                        if (view != null) {
                            view.hideProgress();
                            view.showCourses(category.getCategoryName(), category.getDesc(), category.getCourseList());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view != null) {
                            view.hideProgress();
                            view.showErrorMessage(throwable.getMessage());
                        }
                    }
                });
    }

    @Override
    public void startCourse(CourseTable course, int levelId, int courseId, int position) {
        // Uses view without a null check, so it may only be called while the view is attached.
        CourseRepository.getInstance().recordEntryCourse(courseId);
        view.openCourse(courseId, position, course.getObjectId());
    }

    @Override
    public void detachView() {
        if (loadTask != null) {
            loadTask.dispose();
        }
        // Cleared after dispose so any late callback sees null and does nothing.
        view = null;
    }
}
