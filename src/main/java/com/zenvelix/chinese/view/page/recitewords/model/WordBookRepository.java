/*
 * Fetches one page of a category's word list filtered by a mastered value, running on the io
 * scheduler and delivering on the main thread. Results reach VocabModelCallback either as
 * onVocabsLoaded with the items or as onNetworkError with code 1 or 2.
 */
package com.zenvelix.chinese.view.page.recitewords.model;

import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabListBean;
import com.zenvelix.chinese.view.page.recitewords.presenter.VocabModelCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *
 * 单词列表的数据仓库
 *
 */
public class WordBookRepository implements WordBookDataSource {

    private final ApiRepository api;

    public WordBookRepository() {

        api = ApiRepository.getInstance();

    }

    @Override
    public void loadWordBook(int categoryId, int page, int mastered, final VocabModelCallback callback) {

        // The arguments are passed unchanged, in the same order, to getMasteredVocabList.
        api.getMasteredVocabList(categoryId, page, mastered).subscribeOn(Schedulers.io())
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

                // onNetworkError separates the cases: 1 for a failed request, 2 for a
                // successful response with no items.
                callback.onNetworkError(1);

            }

            @Override
            public void onComplete() {

            }

            public void handleBean(VocabListBean bean) {

                if (bean.error_code == 10000) {

                    // A null or empty data list counts as no items even when errorCode is 10000,
                    // so onVocabsLoaded never receives an empty list.
                    if (bean.data != null && bean.data.size() > 0) {

                        callback.onVocabsLoaded(bean.data);

                    } else {

                        callback.onNetworkError(2);

                    }

                } else {

                    // Any errorCode other than 10000 is reported the same way as a failed request.
                    callback.onNetworkError(1);

                }

            }

        });

    }

}
