/*
 * Both lookups feed one private pipeline. The repository request runs on the IO scheduler and its
 * result comes back on the main thread, where the view gets either the converted entry or an error
 * message. The presenter keeps the view passed to its constructor and reports to it for every
 * request.
 */
package com.zenvelix.chinese.view.page.worddetail;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.dictionary.SearchData;
import com.zenvelix.chinese.model.responsedata.GetDictWordDetail;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a word entry by id or by Chinese text and pinyin. The detail response is read into
 * SearchData, the shape this page knows.
 */
public class WordDetailPresenter extends AccountPresenter2 implements WordDetailContract.Presenter {

    private WordDetailContract.View2 view;

    public WordDetailPresenter(WordDetailContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadWord(int wordId) {
        // The id lookup and the text-and-pinyin lookup differ only in the repository call; show
        // handles the rest.
        show(repository.getDictWordDetailById(wordId));
    }

    @Override
    public void searchWord(String word, String pinyin) {
        show(repository.getDictWordDetailByCnPy(word, pinyin));
    }

    @SuppressLint("CheckResult")
    private void show(Observable<RequestResult<GetDictWordDetail>> request) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RequestResult<GetDictWordDetail>>() {
                    @Override
                    public void accept(RequestResult<GetDictWordDetail> result) throws Exception {
                        // A result without data counts as a failure, and the server's message goes
                        // to the view as the error text.
                        if (result.getData() == null) {
                            view.showError(result.getMessage());
                            return;
                        }
                        Gson gson = new Gson();
                        // The data is written to a JSON tree and read back as SearchData, so
                        // fields whose JSON names match carry over and the others keep
                        // SearchData's defaults.
                        view.showData(gson.fromJson(gson.toJsonTree(result.getData()), SearchData.class));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request failures end here, and so do exceptions thrown in the success
                        // consumer above, such as a failed Gson conversion, because RxJava routes
                        // them to this error consumer.
                        view.showError(throwable.getMessage());
                    }
                });
    }
}
