/*
 * Loads word lists through ApiRepository in two forms, each run on the io scheduler and delivered
 * on the main thread. loadWordList reports a non-empty list through onVocabListLoaded, and
 * otherwise a status: 1 for a failed request, 0 for an empty list or a non-10000 code.
 * loadWordListByType hands over the whole bean for errorCode 10000, passes null for a failed
 * request, and sends the server message through onError for other codes.
 */
package com.zenvelix.chinese.view.page.recitewords.model;

import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabListBean;
import com.zenvelix.chinese.view.page.recitewords.presenter.VocabListModelCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WordListRepository implements WordListDataSource {

    private ApiRepository api;

    public WordListRepository() {

        api = ApiRepository.getInstance();

    }

    @Override
    public void loadWordList(int categoryId, int schedule, int isMore, final VocabListModelCallback callback) {

        // schedule and isMore are passed unchanged to getNewVocabList.
        api.getNewVocabList(categoryId, schedule, isMore).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

                handleBean((VocabListBean) o);

            }

            @Override
            public void onError(Throwable e) {

                callback.onStatusChanged(1);

            }

            @Override
            public void onComplete() {

            }

            public void handleBean(VocabListBean bean) {

                if (bean.error_code == 10000) {

                    // A null or empty data list gives status 0, the same as a non-10000 errorCode.
                    if (bean.data != null && bean.data.size() > 0) {

                        callback.onVocabListLoaded(bean);

                    } else {

                        callback.onStatusChanged(0);

                    }

                } else {

                    callback.onStatusChanged(0);

                }

            }

        });

    }

    @Override
    public void loadWordListByType(final VocabListModelCallback callback, int categoryId, int orderId, int mastered) {

        api.getMasteredVocab(categoryId, orderId, mastered).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

                handleBean((VocabListBean) o);

            }

            @Override
            public void onError(Throwable e) {

                // A failed request passes null, so onVocabListChecked must accept a null bean.
                callback.onVocabListChecked(null);

            }

            @Override
            public void onComplete() {

            }

            public void handleBean(VocabListBean bean) {

                if (bean.error_code == 10000) {

                    // The bean is handed over even when its data list is empty or null.
                    callback.onVocabListChecked(bean);

                } else {

                    callback.onError(bean.message);

                }

            }

        });

    }

}
