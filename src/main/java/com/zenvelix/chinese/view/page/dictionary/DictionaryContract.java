/*
 * Defines the calls between the dictionary home page and its presenter: the presenter loads recent
 * searches, and the view receives them grouped.
 */
package com.zenvelix.chinese.view.page.dictionary;

import com.zenvelix.chinese.model.bean.bean2.ArrayListMap;
import com.zenvelix.chinese.model.bean.dictionary.SearchWord;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

/**
 * Contract between the dictionary home page and its presenter.
 */
public interface DictionaryContract {

    interface View extends LoginView {

        /**
         * Keys are "Characters" and "Words", each present only when its group has at least one
         * entry.
         */
        void showSearchResults(ArrayListMap<String, SearchWord[]> results);
    }

    interface Presenter extends LoadingView {

        void loadData();
    }
}
