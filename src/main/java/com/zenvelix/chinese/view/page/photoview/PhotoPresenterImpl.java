package com.zenvelix.chinese.view.page.photoview;

import com.zenvelix.chinese.model.bean.Result;
import com.zenvelix.chinese.model.request.dict.LikePhoto;
import com.zenvelix.chinese.model.request.dict.ViewPhoto;
import com.zenvelix.chinese.model.source.Repository;

import io.b.d.g;

/**
 * Sends view and like events for a photo. Neither callback touches the view or the photo list, so
 * the fragment's local changes stand whether the request succeeds or fails.
 */
public class PhotoPresenterImpl implements PhotoViewContract.PhotoPresenter {
    private PhotoViewContract.PhotoViewUi view;
    private Repository repository = Repository.getInstance();

    public PhotoPresenterImpl(PhotoViewContract.PhotoViewUi view) {
        this.view = view;
    }

    @Override
    public void likePhoto(final int id) {

        repository.postLikePhoto(LikePhoto.buildRequestBody(String.valueOf(id), 1)).subscribeOn(io.b.i.a_2.b())
                .observeOn(io.b.a.b.a_2.a()).subscribe(new g<Result>() {
            @Override
            public void accept(Result result) throws Exception {
                onLikeResult(result);
            }

            public void onLikeResult(Result result) throws Exception {
                com.d.a.a_2.c("likePron:id[" + id + "]-Success");
            }
        }, new g<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onError(throwable);
            }

            public void onError(Throwable throwable) throws Exception {
                com.d.a.a_2.c(throwable.getMessage());
                com.d.a.a_2.c("likePron:id[" + id + "]-Error");
            }
        });
    }

    @Override
    public void viewPhoto(final int id) {
        repository.postViewPhoto(ViewPhoto.buildRequestBody(String.valueOf(id))).subscribeOn(io.b.i.a_2.b()).
                observeOn(io.b.a.b.a_2.a()).subscribe(new g<Result>() {
            @Override
            public void accept(Result result) throws Exception {
                onViewResult(result);
            }

            public void onViewResult(Result result) throws Exception {
                com.d.a.a_2.c("ViewPron:id[" + id + "]-Success");
            }

        }, new g<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onError(throwable);
            }

            public void onError(Throwable throwable) throws Exception {
                com.d.a.a_2.c(throwable.getMessage());
                com.d.a.a_2.c("ViewPron:id[" + id + "]-Error");
            }
        });
    }
}
