/*
 * Declares what the word page and its presenter exchange: the presenter looks an entry up by id or
 * by text and pinyin, and answers through View2's showData or showError.
 */
package com.zenvelix.chinese.view.page.worddetail;

import com.zenvelix.chinese.model.bean.dictionary.SearchData;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

/**
 * Contract between the character/word page and its presenter.
 */
public interface WordDetailContract {

    interface View2 extends LoginView {

        void showError(String error);

        void showData(SearchData response);
    }

    interface Presenter extends LoadingView {

        void loadWord(int wordId);

        void searchWord(String word, String pinyin);
    }
}
