/*
 * Defines the search screen's contract: the view shows or hides loading, messages, result arrays
 * and history arrays, while the presenter searches, loads or clears history and saves a chosen
 * word.
 */
package com.zenvelix.chinese.view.page.search;

import com.zenvelix.chinese.model.bean.dictionary.SearchWord;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public interface SearchContract {

  interface SearchView extends LoginView {

    void showLoading();

    void hideLoading();

    void showMessage(String msg);

    void showResults(SearchWord[] words);

    void showHistory(SearchWord[] words);
  }

  interface SearchPresenter extends LoadingView {

    void search(String query);

    void loadHistory();

    void clearHistory();

    void saveWord(SearchWord word);

  }
}
