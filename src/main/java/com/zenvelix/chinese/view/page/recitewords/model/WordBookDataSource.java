package com.zenvelix.chinese.view.page.recitewords.model;

import com.zenvelix.chinese.view.page.recitewords.presenter.VocabModelCallback;

/**
 * Declares a paged load of a word list, filtered by category and mastered value, reported through
 * a VocabModelCallback.
 */
public interface WordBookDataSource {

    /**
     * 加载单词列表
     *
     * @param callback 回调
     */
    void loadWordBook(int categoryId, int page, int mastered, VocabModelCallback callback);

}
