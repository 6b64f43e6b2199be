package com.zenvelix.chinese.model.bean.leveltest;

import java.util.ArrayList;

/**
 * One answer option shown in a level test choice list. originId is the index of the answer in the
 * question, kept while the options are shuffled.
 */
public class StringSelectedTestBean {

    private int originId;
    private String info;
    private boolean selected;
    private String pinyin;
    private String photo;
    private ArrayList<String> cns;
    private ArrayList<String> pys;

    public StringSelectedTestBean(int originId, String info, boolean selected, String pinyin,
            String photo, ArrayList<String> cns, ArrayList<String> pys) {
        this.originId = originId;
        this.info = info;
        this.selected = selected;
        this.pinyin = pinyin;
        this.photo = photo;
        this.cns = cns;
        this.pys = pys;
    }

    public int getOriginId() {
        return originId;
    }

    public String getInfo() {
        return info;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPhoto() {
        return photo;
    }

    public ArrayList<String> getCns() {
        return cns;
    }

    public ArrayList<String> getPys() {
        return pys;
    }
}
