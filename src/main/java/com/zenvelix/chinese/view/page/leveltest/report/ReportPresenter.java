/*
 * Fetches the level list for the report screen off the main thread, stores it locally, and hands
 * it back to the view on the main thread. The view reference can be swapped or cleared with
 * setView. Each result callback checks it for null, so clearing it in the fragment's onDestroy
 * silences late results.
 */
package com.zenvelix.chinese.view.page.leveltest.report;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.view.page.AccountPresenter2;
import com.zenvelix.chinese.data.daogen.ContentSyncHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ReportPresenter extends AccountPresenter2 implements ReportContract.Presenter {

    protected ReportContract.View view;

    public ReportPresenter(ReportContract.View view) {
        this.view = view;
    }

    public void setView(ReportContract.View view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    public void loadLevels() {
        // This call has no null check, so loadLevels must only run while a view is attached.
        view.showLoadingDialog();

        repository.getLevelsInfoFromNet()
                .subscribeOn(Schedulers.io())
                .doOnNext(levels -> {
                    // Runs on the io thread before observeOn, so the levels are saved before the
                    // view is told. An exception thrown here goes to the error consumer instead.
                    new ContentSyncHelper().saveHierarchy(levels);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<LevelTable>>() {
                    @Override
                    public void accept(ArrayList<LevelTable> levels) {
                        notifyLevelsLoaded(levels);
                    }

                    private void notifyLevelsLoaded(ArrayList<LevelTable> levels) {
                        if (view != null) {
                            view.hideProgress();
                            view.onLevelsLoaded(levels);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showLoadError(throwable);
                    }

                    private void showLoadError(Throwable throwable) {
                        throwable.printStackTrace();

                        if (view != null) {
                            view.hideProgress();
                            // A failure is reported as a null list so that the screen still
                            // closes.
                            view.onLevelsLoaded(null);
                        }
                    }
                });
    }
}
