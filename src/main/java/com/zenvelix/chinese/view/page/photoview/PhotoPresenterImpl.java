/*
 * Reports photo likes and photo views to the server through the Repository. Each method builds a
 * request body from the photo id, runs the call on an IO thread and observes it on the main
 * thread. Success or failure is only logged with the id, and nothing is passed back to the caller
 * or the view. Callers therefore update their own UI without waiting for the outcome.
 */
package com.zenvelix.chinese.view.page.photoview;

import com.zenvelix.chinese.model.bean.Result;
import com.zenvelix.chinese.model.request.dict.LikePhoto;
import com.zenvelix.chinese.model.request.dict.ViewPhoto;
import com.zenvelix.chinese.model.source.Repository;

import io.reactivex.functions.Consumer;

public class PhotoPresenterImpl implements PhotoViewContract.PhotoPresenter {
    private PhotoViewContract.PhotoViewUi view;
    /**
     * Taken once from the shared Repository instance when the presenter is constructed.
     */
    private Repository repository = Repository.getInstance();

    public PhotoPresenterImpl(PhotoViewContract.PhotoViewUi view) {
        this.view = view;
    }

    @Override
    public void likePhoto(final int id) {

        // The id is sent as a string together with the fixed value 1 that buildRequestBody takes.
        repository.postLikePhoto(LikePhoto.buildRequestBody(String.valueOf(id), 1)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Result>() {
            @Override
            public void accept(Result result) throws Exception {
                onLikeResult(result);
            }

            // This extra method on the anonymous Consumer is reached only through accept, and the
            // result body is not inspected.
            public void onLikeResult(Result result) throws Exception {
                com.socks.library.KLog.e("likePron:id[" + id + "]-Success");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onError(throwable);
            }

            // A failed like is only logged, so any local count change made by the caller stays as
            // it is.
            public void onError(Throwable throwable) throws Exception {
                com.socks.library.KLog.e(throwable.getMessage());
                com.socks.library.KLog.e("likePron:id[" + id + "]-Error");
            }
        });
    }

    @Override
    public void viewPhoto(final int id) {
        // Follows the same pattern as likePhoto, but the request body carries only the id.
        repository.postViewPhoto(ViewPhoto.buildRequestBody(String.valueOf(id))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Result>() {
            @Override
            public void accept(Result result) throws Exception {
                onViewResult(result);
            }

            public void onViewResult(Result result) throws Exception {
                com.socks.library.KLog.e("ViewPron:id[" + id + "]-Success");
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onError(throwable);
            }

            // A failed view report is only logged, with the id for tracing.
            public void onError(Throwable throwable) throws Exception {
                com.socks.library.KLog.e(throwable.getMessage());
                com.socks.library.KLog.e("ViewPron:id[" + id + "]-Error");
            }
        });
    }
}
