package com.zenvelix.chinese.view.page.home.dict;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.source.DictRepository;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.view.page.AccountPresenter2;
import com.zenvelix.chinese.view.page.home.dict.bean.DictHomeData;

import io.reactivex.functions.Consumer;

/**
 * Loads the dictionary home data and later topic pages from DictRepository and passes each result
 * or error to the view, counting pages in pageIndex. A successful home load resets pageIndex to 1.
 * Each successful loadMoreTopics asks for the current page, then advances it. The lock state is
 * read from preferences with no request.
 */
public class DictHomePresenterImpl extends AccountPresenter2 implements DictHomeContract.DictHomePresenter {
    DictHomeContract.DictHomeView view;
    /**
     * 0 until the first successful home load, which is how an error is marked as a first request.
     * After that it is the next topic page to fetch: 1, then 2, and so on.
     */
    int pageIndex;

    public DictHomePresenterImpl(DictHomeContract.DictHomeView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadData() {
        DictRepository.getInstance()
                .getDictHomeData()
                .subscribe(new Consumer<DictHomeData>() {
                    @Override
                    public void accept(DictHomeData dictHomeData) throws Exception {
                        handleDictHomeData(dictHomeData);
                    }

                    public void handleDictHomeData(DictHomeData data) throws Exception {
                        if (view == null) {
                            return;
                        }
                        // Any successful reload, including a pull-to-refresh, restarts paging at
                        // page 1.
                        pageIndex = 1;
                        view.showDictHome(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        if (view == null) {
                            return;
                        }
                        // firstReq is true only if no home load has ever succeeded. A failed
                        // reload after a success leaves the old rows with no error view.
                        view.showError(throwable, pageIndex == 0);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadMoreTopics() {
        DictRepository.getInstance().getTopicList(pageIndex, 0).subscribe(new Consumer<DictHomeData>() {
            @Override
            public void accept(DictHomeData data) throws Exception {
                handleTopics(data);
            }

            public void handleTopics(DictHomeData data) throws Exception {
                if (view == null) {
                    return;
                }
                // The page number advances only on success, so a failed page is requested again on
                // the next scroll to the end.
                pageIndex++;
                view.showMoreTopics(data.getTopicList());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) throws Exception {
                view.showError(throwable, false);
            }
        });
    }

    @Override
    public void refreshLockState() {
        PreferenceStore pref = PandaApplication.getPrefs();
        if(view != null && pref!= null){
            // With no stored value the default is true, so the lock page shows until the
            // preference is set to false.
            boolean needLock = pref.getBoolean("need_lock_page", true);
            view.setLockPageVisible(needLock);
        }
    }
}
