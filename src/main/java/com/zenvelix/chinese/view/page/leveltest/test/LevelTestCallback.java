package com.zenvelix.chinese.view.page.leveltest.test;

import com.zenvelix.chinese.model.bean.leveltest.TestQuestionBean;

/**
 * Single-method callback that hands level-test questions onward.
 */
public interface LevelTestCallback {
    // Receives the next question of the level test.
    void onNextQuestion(boolean isRight, TestQuestionBean question, boolean isNodataFetched);
}
