package com.zenvelix.chinese.view.page.recitewords.model;

import com.zenvelix.chinese.view.page.recitewords.presenter.ReciteActions;

/**
 * 单词背诵记录的数据来源
 *
 */
public interface WordRecordDataSource {

    /**
     *
     * 提交一个单词的结果
     *
     * @param actions 当前方法的调度层
     * @param wordId  当前掌握的单词
     * @param mode   交互模式
     */
    void submitWordResult(ReciteActions actions, int wordId, int mode);

    /**
     * Reports a reviewed word; the result comes back through actions, not a return value.
     */
    void submitWordReview(ReciteActions actions, int wordId, int mode);

    /**
     * Works on every request still held by this data source.
     */
    void cancelPendingRequests();

}
