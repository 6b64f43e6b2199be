/*
 * Callback through which VocabDataSource reports a loaded NewVocabBean, errors and completion back
 * to NewVocabPresenter.
 */
package com.zenvelix.chinese.view.page.recitewords.presenter;

import com.zenvelix.chinese.view.page.home.dict.bean.NewVocabBean;

public interface NewVocabModelCallback {
    void onNewVocabLoaded(NewVocabBean bean);

    void onNetworkError(int errorCode);

    void onFinished();

    void onError(String msg);
}
