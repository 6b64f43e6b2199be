/*
 * Sends a like for one pronunciation to the repository and only logs the outcome. The request body
 * is built from the id as a string plus the constant 1. The call runs on the RxJava io scheduler
 * and is observed on the Android main thread. Success and failure each write one log line tagged
 * with the id, and nothing is reported back to the view.
 */
package com.zenvelix.chinese.view.page.dictionary.morepron;

import com.zenvelix.chinese.model.bean.Result;
import com.zenvelix.chinese.model.request.dict.LikePron;
import com.zenvelix.chinese.model.source.Repository;

import io.reactivex.functions.Consumer;

public class LikePronPresenter implements MorePronContract.Presenter {

    private Repository repository;
    private MorePronContract.View2 view;

    public LikePronPresenter(MorePronContract.View2 view) {
        this.repository = Repository.getInstance();
        this.view = view;
    }

    @Override
    public void like(final int id) {
        // The first consumer receives the Result on success and the second receives the Throwable
        // on failure. Supplying the error consumer keeps a failed request out of RxJava's default
        // error handling.
        repository.postLikePron(LikePron.buildRequestBody(String.valueOf(id), 1))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLikeSuccess((Result) o);
                    }

                    public void onLikeSuccess(Result result) throws Exception {
                        com.socks.library.KLog.e("likePron:id[" + id + "]-Success");
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLikeError((Throwable) o);
                    }

                    public void onLikeError(Throwable e) throws Exception {
                        com.socks.library.KLog.e(e.getMessage());
                        com.socks.library.KLog.e("likePron:id[" + id + "]-Error");
                    }
                });
    }
}
