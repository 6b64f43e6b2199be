/*
 * Gson-mapped suggested name: its first and last name parts, an integer score, the Chinese name
 * and its pinyin. The string getters replace null with an empty string, while the part getters may
 * return null.
 */
package com.zenvelix.chinese.view.page.name.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NameProfile {
    @SerializedName(value = "firstName")
    NamePart firstName;
    @SerializedName(value = "lastName")
    ArrayList<NamePart> lastNames;
    /**
     * A primitive, so it stays 0 when the JSON has no "score" key.
     */
    @SerializedName(value = "score")
    int score;
    @SerializedName(value = "cn_name")
    String cnName;
    @SerializedName(value = "pinyin")
    String pinyin;

    public NamePart getFirstName() {
        return firstName;
    }

    public ArrayList<NamePart> getLastNames() {
        return lastNames;
    }

    public int getScore() {
        return score;
    }

    public String getCnName() {
        return cnName == null ? "" : cnName;
    }

    public String getPinyin() {
        return pinyin == null ? "" : pinyin;
    }
}
