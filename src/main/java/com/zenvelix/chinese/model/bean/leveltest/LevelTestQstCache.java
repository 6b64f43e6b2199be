/*
 * Keeps six queues of level-test questions, filled from LevelTestBeanA responses: slot 0 holds
 * warm-up questions, slots 1 to 4 hold levels 1 to 4, and slot 5 holds beginner questions. addQst
 * appends to the queues and replaceQst overwrites them, and both drop null questions. getNextQst
 * pops the head of one level's queue and also reports which levels are running low, so more
 * questions can be fetched for them. The public methods synchronize on the instance, so fills and
 * takes from different threads are serialized against each other.
 */
package com.zenvelix.chinese.model.bean.leveltest;

import android.util.Log;

import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestConfig;

import java.util.ArrayList;
import java.util.List;

public class LevelTestQstCache {
    private static final String TAG = "LevelTestQstCache";

    /**
     * Holds exactly six lists after construction. getIndexByLevel maps level numbers to these
     * positions one-to-one.
     */
    private List<List<TestQuestionBean>> allQstList = new ArrayList<>();    // 6 个 level 的题目列表
    public static final int MIN_LEVEL_QST_COUNT = 10;                       // 每个 level 的最小题目数
    public static final int MIN_LEVEL_QST_PINYIN_COUNT = 20;                // 新手入门 level 的最小题目数
    public static final int MIN_LEVEL_QST_WARMUP_COUNT = 3;                 // warm up 的最小题目数

    /**
     * Creating all six lists up front lets the add, replace and take paths index any slot without
     * a null check.
     */
    public LevelTestQstCache() {
        for (int i = 0; i < 6; i++) {
            allQstList.add(new ArrayList<TestQuestionBean>());
        }
    }

    /**
     * Appends each level's questions behind the ones already queued. getIndexByLevel sends level 5
     * to the Beginer list and level 0 to Warn_Up. A null bean is ignored.
     */
    public synchronized void addQst(LevelTestBeanA levelTestBeanA) {
        if (levelTestBeanA == null) {
            return;
        }
        addQst(getIndexByLevel(1), levelTestBeanA.getLevel_1());
        addQst(getIndexByLevel(2), levelTestBeanA.getLevel_2());
        addQst(getIndexByLevel(3), levelTestBeanA.getLevel_3());
        addQst(getIndexByLevel(4), levelTestBeanA.getLevel_4());
        addQst(getIndexByLevel(5), levelTestBeanA.getBeginer());
        addQst(getIndexByLevel(0), levelTestBeanA.getWarn_Up());
    }

    /**
     * Replaces only the levels whose incoming list has entries. A null or empty list leaves that
     * level's existing queue untouched instead of emptying it.
     */
    public synchronized void replaceQst(LevelTestBeanA levelTestBeanA) {
        if (levelTestBeanA == null) {
            return;
        }
        replaceQst(getIndexByLevel(1), levelTestBeanA.getLevel_1());
        replaceQst(getIndexByLevel(2), levelTestBeanA.getLevel_2());
        replaceQst(getIndexByLevel(3), levelTestBeanA.getLevel_3());
        replaceQst(getIndexByLevel(4), levelTestBeanA.getLevel_4());
        replaceQst(getIndexByLevel(5), levelTestBeanA.getBeginer());
        replaceQst(getIndexByLevel(0), levelTestBeanA.getWarn_Up());
    }

    /**
     * Null entries in the incoming list are skipped, so a queue's size counts only real questions.
     * The low-stock checks in getNextQst rely on those sizes.
     */
    private void addQst(int index, List<TestQuestionBean> testQuestionBeanList) {
        if (testQuestionBeanList == null || testQuestionBeanList.size() == 0
                || index < 0 || index >= allQstList.size()) {
            return;
        }

        TestQuestionBean testQuestionBean;
        for(int i = 0; i < testQuestionBeanList.size(); i++){
            testQuestionBean = testQuestionBeanList.get(i);
            if(testQuestionBean != null){
                allQstList.get(index).add(testQuestionBeanList.get(i));
            }
        }
    }

    private void replaceQst(int index, List<TestQuestionBean> testQuestionBeanList) {
        if (testQuestionBeanList == null || testQuestionBeanList.size() == 0
                || index < 0 || index >= allQstList.size()) {
            return;
        }
        // The clear runs only after the guard has passed, so an empty response cannot wipe a
        // level.
        allQstList.get(index).clear();
        TestQuestionBean testQuestionBean;
        for(int i = 0; i < testQuestionBeanList.size(); i++){
            testQuestionBean = testQuestionBeanList.get(i);
            if(testQuestionBean != null){
                allQstList.get(index).add(testQuestionBeanList.get(i));
            }
        }
    }

    /**
     * Returns a QstNextData holding the removed question and a list of levels to refill. An
     * unknown level gives null for both. An empty queue gives a null question, with the requested
     * level as the only refill entry.
     */
    public synchronized QstNextData getNextQst(int level) {
        int index = getIndexByLevel(level);
        if (index < 0 || index >= allQstList.size()) {
            Log.d(TAG, "getNextQst error 3");
            return new QstNextData(null, null);
        }

        ArrayList<Integer> nextLevelList = new ArrayList<>();
        TestQuestionBean nextQuestionBean;
        if (allQstList.get(index).size() > 0) {
            // Taking from the front gives first-in, first-out order, so questions come out in the
            // order they were added.
            nextQuestionBean = allQstList.get(index).remove(0);

            //检测同级别的内容是否所剩较少，如果剩余不多，则下一个推荐级别为本级别
            int sameLevel = LevelTestConfig.getLevelAbove(level);
            // The level checked here comes from LevelTestConfig.getLevelAbove(level). If it
            // falls outside 0-5, this check is skipped.
            int sameLevelIndex = getIndexByLevel(sameLevel);
            // These checks run after the removal, so the question just taken no longer counts. A
            // level is low when its queue holds fewer than 10 questions. For level 5, the else
            // branch also flags it when it holds fewer than 20. Example: level 5 with 15 left is
            // not under 10 but is under 20, so 5 is added.
            if (sameLevelIndex >= 0) {
                if (allQstList.get(sameLevelIndex).size() < MIN_LEVEL_QST_COUNT) {
                    nextLevelList.add(sameLevel);
                } else if (sameLevel == 5) {
                    if (allQstList.get(sameLevelIndex).size() < MIN_LEVEL_QST_PINYIN_COUNT) {
                        nextLevelList.add(sameLevel);
                    }
                }

            }

            //检测下一级别的内容是否所剩较少，如果剩余不多，则下一个推荐级别为下一级别
            int stepLevel = LevelTestConfig.getLevelStep(level);
            int stepLevelIndex = getIndexByLevel(stepLevel);
            // Same low-stock test, for the level returned by LevelTestConfig.getLevelStep. If both
            // lookups return the same level, that level appears twice in the list.
            if (stepLevelIndex >= 0) {
                if (allQstList.get(stepLevelIndex).size() < MIN_LEVEL_QST_COUNT) {
                    nextLevelList.add(stepLevel);
                } else if (stepLevel == 5) {
                    if (allQstList.get(stepLevelIndex).size() < MIN_LEVEL_QST_PINYIN_COUNT) {
                        nextLevelList.add(stepLevel);
                    }
                }
            }

            return new QstNextData(nextQuestionBean, nextLevelList);
        } else {
            // Empty queue for a valid level: no question is returned, and the level itself is the
            // only refill hint.
            Log.d(TAG, "getNextQst error 1");
            nextLevelList.add(level);
            return new QstNextData(null, nextLevelList);
        }
    }

    /**
     * Maps levels 0 to 5 to the same index and any other value to -1. Every caller treats -1 as
     * out of range.
     */
    private int getIndexByLevel(int level) {
        int index = -1;
        switch (level) {
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
            case 3:
                index = 3;
                break;
            case 4:
                index = 4;
                break;
            case 5:
                index = 5;
                break;
        }
        return index;
    }

    /**
     * Reverse mapping: indexes 0 to 4 return themselves, and any other index, including a negative
     * one, becomes level 5.
     */
    private int getLevelByIndex(int index) {
        int level = 5;
        switch (index) {
            case 0:
                level = 0;
                break;
            case 1:
                level = 1;
                break;
            case 2:
                level = 2;
                break;
            case 3:
                level = 3;
                break;
            case 4:
                level = 4;
                break;
            default:
                level = 5;
                break;
        }
        return level;
    }
}
