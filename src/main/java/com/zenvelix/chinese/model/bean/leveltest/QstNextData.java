/*
 * Carries the next level-test question together with the level ids still to be tested, and turns
 * that list into two comma-separated strings whose positions line up. getWaitLevelId gives the ids
 * and getWaitLevelCount gives the question count for each id. Both walk waitLevelList in order, so
 * the list must be set through the constructor or setter before either is called. A null list
 * throws NullPointerException, and an empty list yields "".
 */
package com.zenvelix.chinese.model.bean.leveltest;

import java.util.ArrayList;

public class QstNextData {

    /**
     * 下一个问题的实体类
     */
    private TestQuestionBean testQuestionBean;

    /**
     * 待测试的等级列表
     */
    private ArrayList<Integer> waitLevelList;

    public QstNextData() {
    }

    public QstNextData(TestQuestionBean testQuestionBean, ArrayList<Integer> waitLevelList) {
        this.testQuestionBean = testQuestionBean;
        this.waitLevelList = waitLevelList;
    }

    public TestQuestionBean getTestQuestionBean() {
        return testQuestionBean;
    }

    public void setTestQuestionBean(TestQuestionBean testQuestionBean) {
        this.testQuestionBean = testQuestionBean;
    }

    public ArrayList<Integer> getWaitLevelList() {
        return waitLevelList;
    }

    public void setWaitLevelList(ArrayList<Integer> waitLevelList) {
        this.waitLevelList = waitLevelList;
    }

    /**
     * Puts a comma before every element after the first, so [0, 3, 5] becomes "0,3,5".
     */
    public String getWaitLevelId() {
        String temp = "";
        for (int i = 0; i < waitLevelList.size(); i++) {
            if (i > 0) {
                temp += ",";
            }
            temp += String.valueOf(waitLevelList.get(i));
        }
        return temp;
    }

    /**
     * Output is index-aligned with getWaitLevelId: for [0, 3, 5] it yields the warm-up count, the
     * general count and the pinyin count, in that order.
     */
    public String getWaitLevelCount() {
        String temp = "";
        for (int i = 0; i < waitLevelList.size(); i++) {
            // level 5 -> 20, level 0 -> 3, any other level -> 10
            int count = LevelTestQstCache.MIN_LEVEL_QST_COUNT;
            // Each comparison unboxes the Integer, so a null element in the list throws
            // NullPointerException here.
            if (waitLevelList.get(i) == 5) {
                count = LevelTestQstCache.MIN_LEVEL_QST_PINYIN_COUNT;
            } else if (waitLevelList.get(i) == 0) {
                count = LevelTestQstCache.MIN_LEVEL_QST_WARMUP_COUNT;
            }
            if (i > 0) {
                temp += ",";
            }
            temp += String.valueOf(count);
        }
        return temp;
    }
}
