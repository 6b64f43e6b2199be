/*
 * Search presenter that turns a query into a remote word lookup, or into the saved history when
 * the query is empty, and passes results to the view on the main thread. Each new search cancels
 * the previous one through the held disposable. History loading, clearing and saving go through
 * the repository inherited from the superclass on the io scheduler. History is reported back
 * through showHistory, with null sent after a failed load or a successful clear.
 */
package com.zenvelix.chinese.view.page.search;

import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.dictionary.SearchWord;
import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchPresenterImpl extends AccountPresenter2 implements
    SearchContract.SearchPresenter {

  protected SearchContract.SearchView view;

  protected ApiRepository apiClient;

  /**
   * Subscription of the latest remote search, kept so the next call to search can cancel it.
   */
  private Disposable disposable;

  public SearchPresenterImpl(SearchContract.SearchView view) {

    this.view = view;

    apiClient = ApiRepository.getInstance();
  }

  @Override
  public void showProgress() {

    view = null;

  }

  @Override
  public void search(String query) {

    // Loading is shown before the empty-query branch, so for an empty query it is the history
    // callbacks that hide it again.
    view.showLoading();

    // Cancelling the earlier lookup keeps a slow older response from replacing the results of a
    // newer query.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }

    // query must not be null here; an empty string shows the history instead of searching.
    if (query.equals("")) {
      loadHistory();
      return;
    }

    // The lookup runs on the computation scheduler and its callbacks run on the main thread, where
    // the view is updated.
    disposable = apiClient.searchWord(query).subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<RequestResult<SearchWord[]>>() {
          @Override
          public void accept(RequestResult<SearchWord[]> result) throws Exception {

            if (result == null) {
              KLog.d("requestResult is null object");
              view.showMessage(
                  PandaApplication.getInstance().getResources()
                      .getString(R.string.dict_search_no_data));

            } else {
              // A non-success status is only logged: no message is shown, but loading is still
              // hidden below.
              if (result.getStatus() == RequestResult.CODE_SUCCESS) {
                view.showResults(result.getData());
              } else {
                KLog.d(result.getStatus() + " --> " + result.getMessage());
              }
            }
            view.hideLoading();
          }
        }, new Consumer<Throwable>() {
          // Any error from the lookup hides loading and reports no match.
          @Override
          public void accept(Throwable throwable) throws Exception {

            KLog.d(throwable);
            view.hideLoading();
            view.showMessage(
                PandaApplication.getInstance().getResources()
                    .getString(R.string.dict_search_no_match));
          }
        });
  }

  @Override
  public void loadHistory() {

    repository.getSearchWordList().subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<SearchWord>>() {
          @Override
          public void accept(List<SearchWord> words) throws Exception {

            // A null list returns at once, leaving the view as it is.
            if (words == null) {
              return;
            }

            // Copied into an array because the view takes arrays; an empty list gives an empty
            // array.
            SearchWord[] wordArray = new SearchWord[words.size()];
            for (int i = 0; i < words.size(); i++) {
              wordArray[i] = words.get(i);
            }

            view.showHistory(wordArray);
            view.hideLoading();
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {

            KLog.e(throwable);
            // null tells the view there is no history to show.
            view.showHistory(null);
            view.hideLoading();
          }
        });

  }


  @Override
  public void clearHistory() {

    repository
        .deleteAllSearchWords()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Boolean>() {
          @Override
          public void accept(Boolean aBoolean) throws Exception {

            // Only a true result clears the shown history, again by passing null.
            if (aBoolean) {
              view.showHistory(null);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {

            KLog.e(throwable);
          }
        });

  }

  @Override
  public void saveWord(SearchWord word) {

    repository.insertSearchWord(word).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Boolean>() {
          @Override
          public void accept(Boolean aBoolean) throws Exception {

            KLog.d("insert success");

          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {

            // Insert errors are ignored.
          }
        });
  }




}
