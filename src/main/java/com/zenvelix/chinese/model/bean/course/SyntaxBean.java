/*
 * Holds one grammar entry parsed by Gson: an int id from "s_id", a Chinese name from "w" and an
 * English name from "en". The "w" key is the same one NewWordDetailBean uses for its Chinese word,
 * and a missing s_id leaves the id at 0.
 */
package com.zenvelix.chinese.model.bean.course;

import com.google.gson.annotations.SerializedName;

public class SyntaxBean {
    @SerializedName("en")
    private String syntaxNameEn;
    @SerializedName("w")
    private String syntaxName;
    @SerializedName("s_id")
    private int syntaxId;

    public int getSyntaxId() {
        return syntaxId;
    }

    public void setSyntaxId(int syntaxId) {
        this.syntaxId = syntaxId;
    }

    public String getSyntaxName() {
        return syntaxName;
    }

    public void setSyntaxName(String syntaxName) {
        this.syntaxName = syntaxName;
    }

    public String getSyntaxNameEn() {
        return syntaxNameEn;
    }

    public void setSyntaxNameEn(String syntaxNameEn) {
        this.syntaxNameEn = syntaxNameEn;
    }
}
