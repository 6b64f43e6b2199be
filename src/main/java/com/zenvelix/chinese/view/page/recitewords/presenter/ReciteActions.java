/*
 * Operations ReciteWordsPresenter accepts from the recitation screen for loading, progress and
 * results.
 */
package com.zenvelix.chinese.view.page.recitewords.presenter;

public interface ReciteActions {

    void loadWords(int book);

    void saveProgress(int wordId, int weight);

    void onReciteResult(int result);

    void onWordChanged(int position);
}
