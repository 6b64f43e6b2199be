package com.zenvelix.chinese.model.bean.practice;

import java.util.ArrayList;

/**
 * One option of a practice choice question: its text, pinyin, optional photo and, for composed
 * answers, the Chinese and pinyin parts.
 */
public class StringSelectedBean extends SelectedBean {

    private String info;
    private String pinyin;
    private String photo;
    private ArrayList<String> cns;
    private ArrayList<String> pys;

    public StringSelectedBean(String info, boolean selected, String pinyin, String photo,
            ArrayList<String> cns, ArrayList<String> pys) {
        super(selected);
        this.info = info;
        this.pinyin = pinyin;
        this.photo = photo;
        this.cns = cns;
        this.pys = pys;
    }

    public String getInfo() {
        return info;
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
