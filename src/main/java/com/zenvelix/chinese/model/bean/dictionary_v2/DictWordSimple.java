package com.zenvelix.chinese.model.bean.dictionary_v2;

/**
 * Short dictionary entry for the word popup; is_collect is 1 when the word is in the user's
 * collection.
 */
public class DictWordSimple {

    private int id;
    private String word;
    private String py;
    private String first_trans;
    private String desc;
    private String desc_en;
    private int is_collect;
    private String audio_url;

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getPy() {
        return py;
    }

    public String getFirst_trans() {
        return first_trans;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc_en() {
        return desc_en;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public String getAudio_url() {
        return audio_url;
    }
}
