/*
 * Declares two word-list loads: one by category, schedule and more flag, and one by category,
 * order and mastered value.
 */
package com.zenvelix.chinese.view.page.recitewords.model;

import com.zenvelix.chinese.view.page.recitewords.presenter.VocabListModelCallback;

public interface WordListDataSource {

    void loadWordList(int categoryId, int schedule, int isMore, VocabListModelCallback callback);

    void loadWordListByType(VocabListModelCallback callback, int categoryId, int orderId, int mastered);

}
