/*
 * Vocabulary entry parsed by Gson: word, pinyin, first translation, order, audio, writing data,
 * example sentences in English, Chinese and pinyin, exam options and a collected value.
 * Implementing Serializable lets an instance go through Java serialization, which is why the inner
 * Exam implements it too.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 具体词句
 */
@SuppressWarnings("unused")
public class VocabBean implements Serializable {

    @SerializedName("id")
    public int id;
    @SerializedName("word")
    public String word;
    @SerializedName("py")
    public String py;
    @SerializedName("first_trans")
    public String firstTrans;
    @SerializedName("order")
    public int order;
    @SerializedName("audio")
    public String audio;
    @SerializedName("write_words")
    public String writeWord;
    @SerializedName("writelines")
    public List<String> writeLines;
    @SerializedName("en_sentence")
    public String enSentence;
    @SerializedName("cn_sentence")
    public String cnSentence;
    @SerializedName("py_sentence")
    public String pySentence;
    @SerializedName("exam")
    public Exam exam;

    //本地使用变量
    public boolean isShow = true;
    /**
     * Collected state comes from the JSON as an int, not a boolean.
     */
    @SerializedName("collected")
    public int isCollected;

    /**
     * Non-static inner class whose option list starts as an empty list rather than null.
     */
    public class Exam implements Serializable {
        public List<String> option = new ArrayList<>();
    }
}
