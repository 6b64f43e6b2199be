/*
 * Callback through which WordListRepository reports loaded or checked lists, status codes and
 * messages to VocabListPresenter.
 */
package com.zenvelix.chinese.view.page.recitewords.presenter;

import com.zenvelix.chinese.view.page.home.dict.bean.VocabListBean;

public interface VocabListModelCallback {

    void onError(String msg);

    void onVocabListLoaded(VocabListBean bean);

    void onStatusChanged(int errorCode);

    void onVocabListChecked(VocabListBean data);
}
