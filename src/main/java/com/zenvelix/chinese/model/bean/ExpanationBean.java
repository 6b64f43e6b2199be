/*
 * Carries an explanation result: pinyin and hanzi arrays, a translation, a float score and lists
 * of syntax and homoionym entries.
 */
package com.zenvelix.chinese.model.bean;

import java.util.ArrayList;

public class ExpanationBean {
    private String[] pinyins;
    private String[] hanzis;
    private String translate;
    private float score;
    /**
     * Both lists start empty, not null, so a caller can iterate or add before any setter runs; a
     * setter given null undoes that. Setters store the given reference, so later changes by the
     * caller show up here.
     */
    private ArrayList<SyntaxBean> syntaxBeans = new ArrayList<>();
    private ArrayList<HomoionymBean> homoionymBeans = new ArrayList<>();

    public String[] getPinyins() {
        return pinyins;
    }

    public void setPinyins(String[] pinyins) {
        this.pinyins = pinyins;
    }

    public String[] getHanzis() {
        return hanzis;
    }

    public void setHanzis(String[] hanzis) {
        this.hanzis = hanzis;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public ArrayList<SyntaxBean> getSyntaxBeans() {
        return syntaxBeans;
    }

    public void setSyntaxBeans(ArrayList<SyntaxBean> syntaxBeans) {
        this.syntaxBeans = syntaxBeans;
    }

    public ArrayList<HomoionymBean> getHomoionymBeans() {
        return homoionymBeans;
    }

    public void setHomoionymBeans(ArrayList<HomoionymBean> homoionymBeans) {
        this.homoionymBeans = homoionymBeans;
    }
}
