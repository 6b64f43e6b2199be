/*
 * Holds one word from a phonetic search result. Gson fills each private field from the JSON key
 * named in its @SerializedName, so the Java names (wordId, wordCn, wordPy…) differ from the wire
 * names (id, cn_character, pinyin…). A field can be renamed without affecting parsing, but
 * changing an annotation value changes which JSON key is read. Gson uses the no-arg constructor
 * when it is present; the full constructor builds an instance directly, taking its arguments in
 * field declaration order.
 */
package com.zenvelix.chinese.model.bean.phonetic;

import com.google.gson.annotations.SerializedName;

public class WordForSearchBean {

    /**
     * JSON "id" maps here; a missing key leaves it 0.
     */
    @SerializedName(value = "id")
    private int wordId;
    @SerializedName(value = "cn_character")
    private String wordCn;
    @SerializedName(value = "constant")
    private String wordConstant;
    @SerializedName(value = "pure_vowels")
    private String wordPureVowels;
    /**
     * Tone-marked vowels and the separate tone value are both kept as Strings, so any numeric tone
     * arrives as text, e.g. "3" rather than 3.
     */
    @SerializedName(value = "vowels_with_tone")
    private String wordVowelsWithTone;
    @SerializedName(value = "tone")
    private String tone;
    /**
     * An int, so Gson needs a JSON number, or a string it can parse as one; if the key is absent
     * the value stays 0.
     */
    @SerializedName(value = "blcu_freq")
    private int wordBlcuFreq;
    @SerializedName(value = "pinyin")
    private String wordPy;

    public int getWordId() {
        return wordId;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }

    public String getWordCn() {
        return wordCn;
    }

    public void setWordCn(String wordCn) {
        this.wordCn = wordCn;
    }

    public String getWordConstant() {
        return wordConstant;
    }

    public void setWordConstant(String wordConstant) {
        this.wordConstant = wordConstant;
    }

    public String getWordPureVowels() {
        return wordPureVowels;
    }

    public void setWordPureVowels(String wordPureVowels) {
        this.wordPureVowels = wordPureVowels;
    }

    public String getWordVowelsWithTone() {
        return wordVowelsWithTone;
    }

    public void setWordVowelsWithTone(String wordVowelsWithTone) {
        this.wordVowelsWithTone = wordVowelsWithTone;
    }

    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public int getWordBlcuFreq() {
        return wordBlcuFreq;
    }

    public void setWordBlcuFreq(int wordBlcuFreq) {
        this.wordBlcuFreq = wordBlcuFreq;
    }

    public String getWordPy() {
        return wordPy;
    }

    public void setWordPy(String wordPy) {
        this.wordPy = wordPy;
    }

    /**
     * Argument order follows the field declarations: id, character, constant, pure vowels, toned
     * vowels, tone, frequency, pinyin.
     */
    public WordForSearchBean(int wordId, String wordCn, String wordConstant, String wordPureVowels, String wordVowelsWithTone, String tone, int wordBlcuFreq, String wordPy) {
        this.wordId = wordId;
        this.wordCn = wordCn;
        this.wordConstant = wordConstant;
        this.wordPureVowels = wordPureVowels;
        this.wordVowelsWithTone = wordVowelsWithTone;
        this.tone = tone;
        this.wordBlcuFreq = wordBlcuFreq;
        this.wordPy = wordPy;
    }

    public WordForSearchBean() {
    }
}
