/*
 * Sends a like for one example sentence to the repository and only logs the result. The body is
 * built from the id as a string plus the constant 1. The request runs on the RxJava io scheduler
 * and is observed on the Android main thread. Success and failure each log one line tagged with
 * the id, and the view is never called back.
 */
package com.zenvelix.chinese.view.page.dictionary.moresentence;

import com.zenvelix.chinese.model.bean.Result;
import com.zenvelix.chinese.model.request.dict.LikeSentence;
import com.zenvelix.chinese.model.source.Repository;

import io.reactivex.functions.Consumer;

public class LikeSentencePresenter implements MoreSentenceContract.Presenter {
    private Repository repository;
    private MoreSentenceContract.View2 view;

    public LikeSentencePresenter(MoreSentenceContract.View2 view) {
        this.repository = Repository.getInstance();
        this.view = view;
    }

    @Override
    public void like(final int id) {
        // The first consumer takes the Result on success and the second takes the Throwable on
        // failure. Passing the error consumer keeps failures out of RxJava's default error
        // handling, so a failed like is only logged.
        repository.postLikeSentence(LikeSentence.buildRequestBody(String.valueOf(id), 1))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLikeSuccess((Result) o);
                    }

                    public void onLikeSuccess(Result result) throws Exception {
                        com.socks.library.KLog.e("likeSentences:id[" + id + "]-Success");
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLikeError((Throwable) o);
                    }

                    public void onLikeError(Throwable e) throws Exception {
                        com.socks.library.KLog.e(e.getMessage());
                        com.socks.library.KLog.e("likeSentences:id[" + id + "]-Error");
                    }
                });
    }
}
