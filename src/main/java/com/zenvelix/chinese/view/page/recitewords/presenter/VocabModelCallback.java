/*
 * Callback through which WordBookRepository hands VocabPresenter a list of VocabBean items or an
 * error code.
 */
package com.zenvelix.chinese.view.page.recitewords.presenter;

import com.zenvelix.chinese.view.page.home.dict.bean.VocabBean;

import java.util.List;

public interface VocabModelCallback {
    void onVocabsLoaded(List<VocabBean> vocabs);

    void onNetworkError(int errorCode);

}
