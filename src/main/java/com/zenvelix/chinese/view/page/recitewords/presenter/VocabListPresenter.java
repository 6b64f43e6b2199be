/*
 * Presenter for the vocab list and review screens. Load requests go to a WordListRepository with
 * this presenter as the callback. The callbacks choose a VocabListView method by inspecting the
 * returned bean or status code. Study time is posted directly through the Repository singleton
 * instead of the model.
 */
package com.zenvelix.chinese.view.page.recitewords.presenter;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabListBean;
import com.zenvelix.chinese.view.page.recitewords.contract.WordsContract;
import com.zenvelix.chinese.view.page.recitewords.model.WordListDataSource;
import com.zenvelix.chinese.view.page.recitewords.model.WordListRepository;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class VocabListPresenter implements VocabListModelCallback, WordsContract.VocabListActions{

    private final WordListDataSource model;
    private WordsContract.VocabListView view;

    public VocabListPresenter(WordsContract.VocabListView view) {
        this.view = view;
        model = new WordListRepository();
    }

    @Override
    public void loadVocabList(int categoryId,int schedule,int isMore) {
        model.loadWordList(categoryId,schedule,isMore,this);
    }

    /**
     * The model call takes the callback first.
     */
    @Override
    public void loadReviewList(int categoryId, int orderId,int mastered ) {
        model.loadWordListByType(this,categoryId,orderId,mastered);
    }

    @Override
    @SuppressLint("CheckResult")
    public void saveStudyTime(int vocabType, long startTime, long endTime) {
        // Values are boxed as Number because the map mixes an int id with long timestamps, for
        // example (3, 1000L, 61000L) gives {vocabulary_id=3, start=1000, end=61000}.
        Map<String, Number> map = new HashMap<>();
        map.put("vocabulary_id",vocabType);
        map.put("start",startTime);
        map.put("end",endTime);
        Repository.getInstance().saveVocabStudyTime(map)
                .subscribe(new Consumer<RequestResult>() {
                    @Override
                    public void accept(RequestResult result) throws Exception {}
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception{}
                });
    }


    @Override
    public void onVocabListLoaded(VocabListBean bean) {
        // A bean with null data produces no view call at all.
        if (bean.data!=null)
            view.showVocabs(bean.data);
    }

    @Override
    public void onStatusChanged(int errorCode) {
        // Status 0 shows the view's generic error and 1 its success state. Any other code calls
        // showError with an empty message.
        switch (errorCode) {
            case 0:
                view.onError();
                break;
            case 1:
                view.onSuccess();
                break;
            default:
                view.showError("");
                break;
        }
    }

    @Override
    public void onVocabListChecked(VocabListBean data) {
        // A null bean, null data and an empty list all count as no result and go to onError; only
        // a list with at least one item is shown.
        if (data!=null && data.data!=null && data.data.size()!=0) {
            view.showVocabList(data);
        } else {
            view.onError();
        }
    }

    @Override
    public void onError(String msg) {
        view.showToast(msg);
    }
}
