/*
 * Mutable record for one example sentence tied to a word id. It holds English and Chinese text,
 * pinyin, and created and updated times kept as strings.
 */
package com.zenvelix.chinese.model.bean.dictionary_en;

public class Sentence {

    /**
     * The fields carry no serialized-name annotations, so any name-based mapping depends on these
     * snake_case names exactly as written.
     */
    private int id;
    private int word_id;
    private String en_sentence;
    private String cn_sentence;
    private String pinyin;
    /**
     * The times stay strings, and nothing here parses or checks their format.
     */
    private String created_at;
    private String updated_at;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setWord_id(int word_id) {
        this.word_id = word_id;
    }

    public int getWord_id() {
        return word_id;
    }

    public void setEn_sentence(String en_sentence) {
        this.en_sentence = en_sentence;
    }

    public String getEn_sentence() {
        return en_sentence;
    }

    public void setCn_sentence(String cn_sentence) {
        this.cn_sentence = cn_sentence;
    }

    public String getCn_sentence() {
        return cn_sentence;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

}
