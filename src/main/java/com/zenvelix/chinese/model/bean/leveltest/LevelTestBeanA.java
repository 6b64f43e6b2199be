/*
 * Carries one response of level-test questions split into six lists, Beginer, Level_1 to Level_4
 * and Warn_Up, plus a TestLevelBean in test_level. LevelTestQstCache files these lists into its
 * slots 1 to 4, slot 5 for Beginer and slot 0 for Warn_Up. LevelTestResult.setLevelTestBeanA
 * copies test_level when it is non-null.
 */
package com.zenvelix.chinese.model.bean.leveltest;

import com.zenvelix.chinese.model.bean.RequestResult;

import java.util.List;

public class LevelTestBeanA extends RequestResult {
    /**
     * Every field is null until set. The cache skips a null or empty list, so a partial response
     * only touches the levels it carries.
     */
    private List<TestQuestionBean> Beginer;
    private List<TestQuestionBean> Level_1;
    private List<TestQuestionBean> Level_2;
    private List<TestQuestionBean> Level_3;
    private List<TestQuestionBean> Level_4;
    private List<TestQuestionBean> Warn_Up;
    private TestLevelBean test_level;

    public List<TestQuestionBean> getBeginer() {
        return Beginer;
    }

    public void setBeginer(List<TestQuestionBean> beginer) {
        Beginer = beginer;
    }

    public List<TestQuestionBean> getLevel_1() {
        return Level_1;
    }

    public void setLevel_1(List<TestQuestionBean> level_1) {
        Level_1 = level_1;
    }

    public List<TestQuestionBean> getLevel_2() {
        return Level_2;
    }

    public void setLevel_2(List<TestQuestionBean> level_2) {
        Level_2 = level_2;
    }

    public List<TestQuestionBean> getLevel_3() {
        return Level_3;
    }

    public void setLevel_3(List<TestQuestionBean> level_3) {
        Level_3 = level_3;
    }

    public List<TestQuestionBean> getLevel_4() {
        return Level_4;
    }

    public void setLevel_4(List<TestQuestionBean> level_4) {
        Level_4 = level_4;
    }

    public List<TestQuestionBean> getWarn_Up() {
        return Warn_Up;
    }

    public void setWarn_Up(List<TestQuestionBean> warn_Up) {
        Warn_Up = warn_Up;
    }

    public TestLevelBean getTest_level() {
        return test_level;
    }

    public void setTest_level(TestLevelBean test_level) {
        this.test_level = test_level;
    }
}
