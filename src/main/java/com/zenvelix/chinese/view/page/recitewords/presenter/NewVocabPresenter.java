/*
 * Presenter for the new-vocabulary plan screen. It forwards loads and plan submissions to a
 * VocabRepository it creates itself, passing itself as the callback. Each callback then becomes a
 * call on the NewVocabView. The Context is used only to read the no-network string.
 */
package com.zenvelix.chinese.view.page.recitewords.presenter;

import android.content.Context;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.home.dict.bean.NewVocabBean;
import com.zenvelix.chinese.view.page.recitewords.contract.WordsContract;
import com.zenvelix.chinese.view.page.recitewords.model.VocabDataSource;
import com.zenvelix.chinese.view.page.recitewords.model.VocabRepository;

import java.util.HashMap;
import java.util.Map;

public class NewVocabPresenter implements NewVocabModelCallback, WordsContract.NewVocabActions {

    private final VocabDataSource model;
    private final WordsContract.NewVocabView view;
    private final Context context;

    public NewVocabPresenter(WordsContract.NewVocabView view, Context context) {
        this.context = context;
        this.view = view;
        model = new VocabRepository();
    }

    @Override
    public void loadNewVocab(int categoryId) {
        model.loadNewVocab(categoryId,this);
    }

    @Override
    public void submitVocabPlan(int remain, int category, int scheduleNum, int isReset) {
        // Packs the plan into the keys sent to submitRecords, for example remain=30, category=2,
        // scheduleNum=20, isReset=0 gives {remain_day=30, category_id=2, schedule_word=20,
        // is_reset=0}.
        Map<String, Integer> map = new HashMap<>();
        map.put("remain_day",remain);
        map.put("category_id",category);
        map.put("schedule_word",scheduleNum);
        map.put("is_reset",isReset);
        model.submitRecords(map,this);
    }

    @Override
    public void onNewVocabLoaded(NewVocabBean bean) {
        // A bean whose data is null counts as a failure and goes to the view's generic onError
        // instead of showNewVocab.
        if (bean.data!=null) {
            view.showNewVocab(bean);
        }else {
            view.onError();
        }
    }

    @Override
    public void onNetworkError(int code) {
        // The error code is not read, so every network error shows the same localized no-network
        // message.
        view.showError(context.getResources().getString(R.string.error_no_network));
    }

    @Override
    public void onFinished() {
        view.hideLoading();
    }

    @Override
    public void onError(String errorMsg) {
        view.showToast(errorMsg);
    }
}
