/*
 * Holds one homoionym entry as parallel pinyin and hanzi arrays plus a translation; all three stay
 * null until set, and the setters keep the caller's array references.
 */
package com.zenvelix.chinese.model.bean;

public class HomoionymBean {
    private String[] pinyins;
    private String[] hanzis;
    private String translate;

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
}
