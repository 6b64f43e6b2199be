/*
 * Connects the recitation view to a WordRecordRepository it creates. None of the ReciteActions
 * methods touch the model; they call only the view, or do nothing. The ReciteModelCallback methods
 * forward word results and review weights to the model, passing this presenter along. onComplete
 * cancels the model's pending requests.
 */
package com.zenvelix.chinese.view.page.recitewords.presenter;

import com.zenvelix.chinese.view.page.recitewords.contract.WordsContract;
import com.zenvelix.chinese.view.page.recitewords.model.WordRecordDataSource;
import com.zenvelix.chinese.view.page.recitewords.model.WordRecordRepository;

public class ReciteWordsPresenter implements ReciteActions , WordsContract.ReciteModelCallback {

    private final WordRecordDataSource model;
    private final WordsContract.ReciteView view;

    public ReciteWordsPresenter(WordsContract.ReciteView view) {
        this.view = view;
        model = new WordRecordRepository();
    }

    @Override
    public void loadWords(int book) {
        // The book number is handed to the view as the word index to show.
        view.showWordIndex(book);
    }

    @Override
    public void onReciteResult(int result) {
        // A result of 1 shows the mastered message; 0, 2 or any other value shows the network
        // error text.
        if (result == 1){
            view.showMessage("You've mastered it!");
        } else {
            view.showMessage("network error");
        }
    }

    @Override
    public void saveProgress(int wordId, int weight) {
        view.showWordProgress(wordId,weight);
    }

    @Override
    public void onWordChanged(int position) {

    }

    @Override
    public void onWordsFetched(int wordId, int status) {
        // The second argument, named status here and mWeight in the interface, is passed to
        // submitWordResult unchanged.
        model.submitWordResult(this,wordId,status);
    }

    @Override
    public void onProgressSaved(int wordId, int weight) {
        model.submitWordReview(this,wordId,weight);
    }

    @Override
    public void onComplete() {
        model.cancelPendingRequests();
    }
}
