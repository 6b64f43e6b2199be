/*
 * Pairs a picture URL with a Chinese word and its pinyin for a pick-by-picture item; the three
 * texts are fixed at construction and only the selected flag can change afterward.
 */
package com.zenvelix.chinese.model.bean.practice;

/**
 * 看一张图，选择一个字
 */
public class PhotoinfoSelectedBean {
    String pinYin;
    String chinese;
    String url;
    private boolean isSelected;

    public PhotoinfoSelectedBean(String pinYin, String chinese, String url, boolean isSelected) {
        this.pinYin = pinYin;
        this.chinese = chinese;
        this.url = url;
        this.isSelected = isSelected;
    }

    public String getPinYin() {
        return pinYin;
    }

    public String getChinese() {
        return chinese;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
