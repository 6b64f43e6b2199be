/*
 * Loads levels for the view from the repository inherited from AccountPresenter2, reading either
 * the database or the network on an IO thread and delivering results on the main thread. A
 * synchronized counter tracks loads in flight: loadLevels increments it and each success or error
 * handler decrements it while a view is set. The database handlers use it to decide whether to
 * hide progress while another load is pending. Network results are shown first and then saved on a
 * background thread, after which a local broadcast announces the update. Every list passes through
 * saveCategoryCount before reaching the view.
 */
package com.zenvelix.chinese.view.page.home.levelist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.data.daogen.ContentSyncHelper;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LevelListPresenter extends AccountPresenter2 implements LevelListContract.LevelPresenter {
    /**
     * Number of loads started but not yet finished, e.g. a database load followed by a network
     * load gives 2, then 1 once the database answers.
     */
    private int loadingCount = 0;
    private LevelListContract.LevelView2 view;
    Handler mainHandler;

    LevelListPresenter(LevelListContract.LevelView2 view) {
        this.view = view;
        // Used to get back onto the main thread after the background save, since broadcasts are
        // sent from there.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void loadLevels(boolean fromNet) {
        // Incremented before dispatch, so the count already includes this request when a fast
        // result arrives.
        incrementLoading();
        if (fromNet) {
            loadLevelsFromNet();
        } else {
            loadLevelsFromDb();
        }
    }

    @SuppressLint("CheckResult")
    private void loadLevelsFromNet() {
        if (view != null) view.showLoading(true);
        repository.getLevelsInfoFromNet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The repository result is cast unchecked and must be an ArrayList of
                        // LevelTable.
                        final ArrayList<LevelTable> levels = (ArrayList<LevelTable>) o;
                        onLevelsLoaded(levels);
                    }

                    public void onLevelsLoaded(final ArrayList<LevelTable> levels) {
                        if (view != null) {
                            decrementLoading();
                            view.showLevels(saveCategoryCount(levels));
                            view.showLoading(false);
                        }
                        // The save runs after the view is updated and whether or not a view is
                        // set. The broadcast is only posted once saveHierarchy returns.
                        new Thread() {
                            @Override
                            public void run() {
                                (new ContentSyncHelper()).saveHierarchy(levels);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendUpdateBroadcast();
                                    }
                                });
                            }
                        }.start();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onLoadError(throwable);
                    }

                    public void onLoadError(Throwable throwable) {
                        throwable.printStackTrace();
                        // Passing null lets the view show its error state when nothing is
                        // displayed; the network path hides progress on every outcome.
                        if (view != null) {
                            decrementLoading();
                            view.showLevels(null);
                            view.showLoading(false);
                        }
                    }
                });
    }

    private void sendUpdateBroadcast() {
        PandaApplication application = PandaApplication.getInstance();
        if (application != null) {
            // Listeners registered with LocalBroadcastManager for this action learn that freshly
            // saved levels are available.
            Intent intent1 = new Intent("com.zenvelix.lock_pate_update");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(application);
            localBroadcastManager.sendBroadcast(intent1);
        }
    }

    @SuppressLint("CheckResult")
    private void loadLevelsFromDb() {
        if (view != null) view.showLoading(true);
        repository.getLevelsInfoFromDb()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ArrayList<LevelTable> levels = (ArrayList<LevelTable>) o;
                        onLevelsLoaded(levels);
                    }

                    public void onLevelsLoaded(ArrayList<LevelTable> levels) {
                        if (view != null) {
                            decrementLoading();
                            view.showLevels(saveCategoryCount(levels));
                            // Progress is hidden when no other load is pending or the database
                            // returned data. For example, an empty database result while a network
                            // load is still counted (count 1) leaves the spinner showing.
                            if (getLoadingCount() <= 0 || (levels != null && levels.size() > 0)) {
                                view.showLoading(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onLoadError(throwable);
                    }

                    public void onLoadError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            decrementLoading();
                            view.showLevels(null);
                            // On a database error, progress is hidden only when the count is
                            // exactly zero.
                            if (getLoadingCount() == 0) {
                                view.showLoading(false);
                            }
                        }
                    }
                });
    }

    /**
     * Finds the level whose index equals the stored key_lock_level and stores its category count
     * as key_current_level_cat_count. For example, lock level 1 with six categories at index 1
     * stores 6. A null list, or an index outside the list, stores nothing. The list is returned
     * unchanged.
     */
    private ArrayList<LevelTable> saveCategoryCount(ArrayList<LevelTable> levels) {
        int level = PandaApplication.getPrefs().getInt("key_lock_level");
        int categoryId = PandaApplication.getPrefs().getInt("key_lock_cat");
        if(levels != null) {
            for(int i = 0, iMax = levels.size(); i < iMax; i++) {
                LevelTable levelTable = levels.get(i);
                if(level == i) {
                    PandaApplication.getPrefs().putInt("key_current_level_cat_count", levelTable.getCategoryList().size());
                }
            }
        }
        return levels;
    }

    /**
     * The counter methods share the presenter's lock, so the count stays consistent across
     * threads.
     */
    public synchronized void incrementLoading() {
        loadingCount++;
    }

    public synchronized void decrementLoading() {
        loadingCount--;
    }

    public synchronized int getLoadingCount() {
        return loadingCount;
    }
}
