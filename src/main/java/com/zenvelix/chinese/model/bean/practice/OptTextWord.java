/*
 * Stores one text multiple-choice question: a Chinese prompt, its pinyin, four option strings and
 * an int answer, all fixed at construction since there are no setters.
 */
package com.zenvelix.chinese.model.bean.practice;

/**
 * 文字的单选题
 */
public class OptTextWord {
    private int id;
    private String chinese;
    private String pinyin;
    /**
     * Kept as a plain number; nothing in this class ties it to one of the four select fields or
     * checks its range.
     */
    private int answer;
    private String selectA;
    private String selectB;
    private String selectC;
    private String selectD;

    public OptTextWord(int id, String chinese, String pinyin, int answer, String selectA, String selectB, String selectC, String selectD) {
        this.id = id;
        this.chinese = chinese;
        this.pinyin = pinyin;
        this.answer = answer;
        this.selectA = selectA;
        this.selectB = selectB;
        this.selectC = selectC;
        this.selectD = selectD;
    }

    public String getChinese() {
        return chinese;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getAnswer() {
        return answer;
    }

    public String getSelectA() {
        return selectA;
    }

    public String getSelectB() {
        return selectB;
    }

    public String getSelectC() {
        return selectC;
    }

    public String getSelectD() {
        return selectD;
    }
}
