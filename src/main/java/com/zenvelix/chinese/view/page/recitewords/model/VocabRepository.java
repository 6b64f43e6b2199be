/*
 * Loads new words for a category and submits word records through the shared ApiRepository. Each
 * request runs on the io scheduler and delivers on the Android main thread, so the callback
 * methods are invoked there. A response counts as a success only when its error code is 10000; any
 * other code, and any failed request, goes to a failure method of the callback.
 */
package com.zenvelix.chinese.view.page.recitewords.model;

import com.zenvelix.chinese.base.BaseResponse;
import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.view.page.home.dict.bean.NewVocabBean;
import com.zenvelix.chinese.view.page.recitewords.presenter.NewVocabModelCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 获取新词接口的数据仓库
 *
 */
public class VocabRepository implements VocabDataSource {

    private final ApiRepository api;

    public VocabRepository() {

        api = ApiRepository.getInstance();

    }

    /**
     * The first argument is passed unchanged to getNewVocab as the category id.
     */
    @Override
    public void loadNewVocab(int categoryId, final NewVocabModelCallback callback) {

        // The Disposable handed to onSubscribe is not kept, so this request runs until it finishes
        // or fails.
        api.getNewVocab(categoryId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

                // The raw Observer receives Object, so the item is cast to the bean type this API
                // returns.
                handleBean((NewVocabBean) o);

            }

            @Override
            public void onError(Throwable e) {

                // A failed request reports code 1, while a server-side failure reports the
                // server's own errorCode.
                callback.onNetworkError(1);

            }

            @Override
            public void onComplete() {

            }

            public void handleBean(NewVocabBean bean) {

                // Only 10000 hands the bean on; every other code is passed unchanged to
                // onNetworkError.
                if (bean.errorCode == 10000) {

                    callback.onNewVocabLoaded(bean);

                } else {

                    callback.onNetworkError(bean.errorCode);

                }

            }

        });

    }

    @Override
    public void submitRecords(Map<String, Integer> records, final NewVocabModelCallback callback) {

        api.updateNewVocab(records).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

                handleResponse((BaseResponse) o);

            }

            @Override
            public void onError(Throwable e) {

                // A failed request passes the exception text and a server-side failure passes the
                // server message, both through onError.
                callback.onError(e.toString());

            }

            @Override
            public void onComplete() {

            }

            public void handleResponse(BaseResponse baseResponse) {

                // onFinished is called only for errorCode 10000.
                if (baseResponse.errorCode == 10000) {

                    callback.onFinished();

                } else {

                    callback.onError(baseResponse.message);

                }

            }

        });

    }

}
