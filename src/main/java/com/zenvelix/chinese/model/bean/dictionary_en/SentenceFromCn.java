/*
 * Holds one sentence result looked up from Chinese. It carries the English and Chinese words with
 * their ids, a score and flags, and the sentence in English, in Chinese in two forms, and in
 * pinyin. It also holds an audio URL and the sentence's author and author profile, both typed from
 * dictionary_v2. Every field has a plain getter and setter with no defaulting, so the strings and
 * the author objects can be null.
 */
package com.zenvelix.chinese.model.bean.dictionary_en;

import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordAudio;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordAuthor;

public class SentenceFromCn {

    /**
     * id and sentence_id are longs while the word ids are ints, so values above the int maximum
     * fit in the two id fields but not in the word ids.
     */
    private long id;
    private String en;
    private int en_word_id;
    private String cn;
    /**
     * has_cn_word, is_word and over_ten are stored as ints rather than booleans. Each defaults to
     * 0 when never set and accepts any value.
     */
    private int cn_word_id;
    private int has_cn_word;
    /**
     * The score is a double with no range check, and it is 0.0 until set.
     */
    private double score;
    private int is_word;
    private String created_at;
    private String updated_at;
    private int over_ten;
    private String en_sentence;
    private String cn_sentence;
    /**
     * Separate from cn_sentence, and setting one does not update the other, so both must be set
     * when the sentence changes.
     */
    private String cn_sentence_no_style;
    private String py;
    private String py_sentence;
    private String sentence_audio_url;
    /**
     * Author and profile are independent objects, and the profile type is nested inside
     * DictWordAudio. Nothing links the two, so they can disagree or either one can be null.
     */
    private DictWordAuthor sentence_author;
    private DictWordAudio.AuthorProfileBean sentence_author_profile;
    private long sentence_id;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getEn() {
        return en;
    }

    public void setEn_word_id(int en_word_id) {
        this.en_word_id = en_word_id;
    }

    public int getEn_word_id() {
        return en_word_id;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getCn() {
        return cn;
    }

    public void setCn_word_id(int cn_word_id) {
        this.cn_word_id = cn_word_id;
    }

    public int getCn_word_id() {
        return cn_word_id;
    }

    public void setHas_cn_word(int has_cn_word) {
        this.has_cn_word = has_cn_word;
    }

    public int getHas_cn_word() {
        return has_cn_word;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getScore() {
        return score;
    }

    public void setIs_word(int is_word) {
        this.is_word = is_word;
    }

    public int getIs_word() {
        return is_word;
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

    public void setOver_ten(int over_ten) {
        this.over_ten = over_ten;
    }

    public int getOver_ten() {
        return over_ten;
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

    public void setCn_sentence_no_style(String cn_sentence_no_style) {
        this.cn_sentence_no_style = cn_sentence_no_style;
    }

    public String getCn_sentence_no_style() {
        return cn_sentence_no_style;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getPy() {
        return py;
    }

    public void setPy_sentence(String py_sentence) {
        this.py_sentence = py_sentence;
    }

    public String getPy_sentence() {
        return py_sentence;
    }

    public void setSentence_audio_url(String sentence_audio_url) {
        this.sentence_audio_url = sentence_audio_url;
    }

    public String getSentence_audio_url() {
        return sentence_audio_url;
    }

    public void setSentence_author(DictWordAuthor sentence_author) {
        this.sentence_author = sentence_author;
    }

    public DictWordAuthor getSentence_author() {
        return sentence_author;
    }

    public void setSentence_author_profile(DictWordAudio.AuthorProfileBean sentence_author_profile) {
        this.sentence_author_profile = sentence_author_profile;
    }

    public DictWordAudio.AuthorProfileBean getSentence_author_profile() {
        return sentence_author_profile;
    }

    public void setSentence_id(long sentence_id) {
        this.sentence_id = sentence_id;
    }

    public long getSentence_id() {
        return sentence_id;
    }

}
