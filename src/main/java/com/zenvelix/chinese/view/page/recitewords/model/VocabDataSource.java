/*
 * Declares loading new words for a category and submitting word records, both reporting through a
 * NewVocabModelCallback.
 */
package com.zenvelix.chinese.view.page.recitewords.model;

import com.zenvelix.chinese.view.page.recitewords.presenter.NewVocabModelCallback;

import java.util.Map;

public interface VocabDataSource {

    void loadNewVocab(int categoryId, NewVocabModelCallback callback);

    void submitRecords(Map<String, Integer> records, NewVocabModelCallback callback);

}
