/*
 * Presenter for a vocab book page. loadVocabs passes category, page and mastered to a
 * WordBookRepository, with itself as the callback. The callbacks then pass the list or an error to
 * the VocabView. The presenter also posts study time through the Repository singleton, outside any
 * contract interface.
 */
package com.zenvelix.chinese.view.page.recitewords.presenter;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabBean;
import com.zenvelix.chinese.view.page.recitewords.contract.WordsContract;
import com.zenvelix.chinese.view.page.recitewords.model.WordBookDataSource;
import com.zenvelix.chinese.view.page.recitewords.model.WordBookRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class VocabPresenter implements VocabModelCallback, WordsContract.VocabActions{

    private final WordBookDataSource model;
    private final WordsContract.VocabView view;

    public VocabPresenter(WordsContract.VocabView view) {
        this.view = view;
        model = new WordBookRepository();
    }

    @Override
    public void loadVocabs(int categoryId,int page, int mastered) {
        model.loadWordBook(categoryId,page,mastered,this);
    }

    @Override
    public void onVocabsLoaded(List<VocabBean> vocabs) {
        // The list is forwarded as received, with no null or empty check here.
        view.showVocabs(vocabs);
    }

    @Override
    public void onNetworkError(int errorCode) {
        // Code 2, a response with no items, shows the empty view; any other code shows a fixed
        // message.
        if (errorCode == 2) {
            view.onError();
        } else {
            // Any code other than 2, including 0 and 1, shows this fixed Chinese text rather than
            // a string resource.
            view.showError("网络错误");
        }
    }

    /**
     * Not an override, because VocabActions declares only loadVocabs, so callers need a
     * VocabPresenter reference. It builds the same vocabulary_id, start and end map as
     * VocabListPresenter.saveStudyTime.
     */
    @SuppressLint("CheckResult")
    public void saveStudyTime(int vocabType, long startTime, long endTime) {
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

}
