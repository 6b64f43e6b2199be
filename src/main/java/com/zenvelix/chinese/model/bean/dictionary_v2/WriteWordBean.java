package com.zenvelix.chinese.model.bean.dictionary_v2;

/**
 * A word to practise writing: its pinyin, the word shown as meaning and its stroke data as JSON.
 */
public class WriteWordBean {

    public String py;
    public String word;
    public String json;
}
