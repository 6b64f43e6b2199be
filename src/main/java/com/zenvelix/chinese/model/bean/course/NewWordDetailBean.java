/*
 * Holds one new-word entry parsed by Gson from JSON. Each @SerializedName gives the JSON key for
 * its field; for example, the Chinese text arrives under "w" and the word id under "nw_id". Along
 * with the word, its pinyin and its English translation, the bean carries lists of syntax entries,
 * homonyms and compound phrases, eight integer flags for learn and practice modes, and an order
 * value. Gson fills the fields directly by reflection, so parsing does not go through the setters.
 * Renaming a field is harmless, but changing a serialized name stops that value from being parsed.
 */
package com.zenvelix.chinese.model.bean.course;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewWordDetailBean {
    /**
     * Filled from the JSON number under "nw_id". A missing key leaves it at 0, the int default.
     */
    @SerializedName("nw_id")
    private int wordId;
    @SerializedName("w")
    private String wordCn;
    @SerializedName("pinyin")
    private String wordPy;
    @SerializedName("en_trans")
    private String wordTranslate;
    @SerializedName("syntax")
    private List<SyntaxBean> syntaxList;
    @SerializedName("homonym")
    private List<HomoionymBean> homoionymList;

    /**
     * The four *Learn flags are ints taken as-is from JSON, one for each mode: show, tracking,
     * sound and write. No range is checked here, and an absent key reads as 0.
     */
    @SerializedName("is_show_learn")
    private int isShowLearn;
    @SerializedName("is_tracking_learn")
    private int isTrackingLearn;
    @SerializedName("is_sound_learn")
    private int isSoundLearn;
    @SerializedName("is_write_learn")
    private int isWriteLearn;
    /**
     * The same four modes for practice. The JSON keys spell "pratice", and they must match the
     * incoming keys exactly for Gson to fill these fields.
     */
    @SerializedName("is_show_pratice")
    private int isShowPratice;
    @SerializedName("is_tracking_pratice")
    private int isTrackingPratice;
    @SerializedName("is_sound_pratice")
    private int isSoundPratice;
    @SerializedName("is_write_pratice")
    private int isWritePratice;

    @SerializedName("phrase")//复合词
    private List<PhraseBean> PhraseList;

    /**
     * Sort position read from the "order" key.
     */
    @SerializedName("order")
    private int order;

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

    public String getWordPy() {
        return wordPy;
    }

    public void setWordPy(String wordPy) {
        this.wordPy = wordPy;
    }

    public String getWordTranslate() {
        return wordTranslate;
    }

    public void setWordTranslate(String wordTranslate) {
        this.wordTranslate = wordTranslate;
    }

    /**
     * Returns the field's own list rather than a copy, so a caller's changes alter this bean.
     */
    public List<SyntaxBean> getSyntaxList() {
        return syntaxList;
    }

    public void setSyntaxList(List<SyntaxBean> syntaxList) {
        this.syntaxList = syntaxList;
    }

    public List<HomoionymBean> getHomoionymList() {
        return homoionymList;
    }

    public void setHomoionymList(List<HomoionymBean> homoionymList) {
        this.homoionymList = homoionymList;
    }

    public int getIsShowLearn() {
        return isShowLearn;
    }

    public void setIsShowLearn(int isShowLearn) {
        this.isShowLearn = isShowLearn;
    }

    public int getIsTrackingLearn() {
        return isTrackingLearn;
    }

    public void setIsTrackingLearn(int isTrackingLearn) {
        this.isTrackingLearn = isTrackingLearn;
    }

    public int getIsSoundLearn() {
        return isSoundLearn;
    }

    public void setIsSoundLearn(int isSoundLearn) {
        this.isSoundLearn = isSoundLearn;
    }

    public int getIsWriteLearn() {
        return isWriteLearn;
    }

    public void setIsWriteLearn(int isWriteLearn) {
        this.isWriteLearn = isWriteLearn;
    }

    public int getIsShowPratice() {
        return isShowPratice;
    }

    public void setIsShowPratice(int isShowPratice) {
        this.isShowPratice = isShowPratice;
    }

    public int getIsTrackingPratice() {
        return isTrackingPratice;
    }

    public void setIsTrackingPratice(int isTrackingPratice) {
        this.isTrackingPratice = isTrackingPratice;
    }

    public int getIsSoundPratice() {
        return isSoundPratice;
    }

    public void setIsSoundPratice(int isSoundPratice) {
        this.isSoundPratice = isSoundPratice;
    }

    public int getIsWritePratice() {
        return isWritePratice;
    }

    public void setIsWritePratice(int isWritePratice) {
        this.isWritePratice = isWritePratice;
    }

    public List<PhraseBean> getPhraseList() {
        return PhraseList;
    }

    public void setPhraseList(List<PhraseBean> phraseList) {
        PhraseList = phraseList;
    }

    /**
     * HomoionymBean, PhraseBean and AntonymBean share this shape: pinyin under "pinyin" and
     * characters under "word". The outer bean uses "w" for characters instead.
     */
    public static class HomoionymBean {
        @SerializedName("pinyin")
        private String wordPy;
        @SerializedName("word")
        private String wordCn;

        public String getWordPy() {
            return wordPy;
        }

        public void setWordPy(String wordPy) {
            this.wordPy = wordPy;
        }

        public String getWordCn() {
            return wordCn;
        }

        public void setWordCn(String wordCn) {
            this.wordCn = wordCn;
        }
    }

    public static class PhraseBean {
        @SerializedName("pinyin")
        private String wordPy;
        @SerializedName("word")
        private String wordCn;

        public String getWordPy() {
            return wordPy;
        }

        public void setWordPy(String wordPy) {
            this.wordPy = wordPy;
        }

        public String getWordCn() {
            return wordCn;
        }

        public void setWordCn(String wordCn) {
            this.wordCn = wordCn;
        }
    }

    public static class AntonymBean {
        @SerializedName("pinyin")
        private String wordPy;
        @SerializedName("word")
        private String wordCn;

        public String getWordPy() {
            return wordPy;
        }

        public void setWordPy(String wordPy) {
            this.wordPy = wordPy;
        }

        public String getWordCn() {
            return wordCn;
        }

        public void setWordCn(String wordCn) {
            this.wordCn = wordCn;
        }
    }
}
