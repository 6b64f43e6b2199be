/*
 * Same layout as CharacterBean but for a word: the constructor sets every field once, and only
 * audioPath can change afterwards through its setter.
 */
package com.zenvelix.chinese.model.bean.coursedetailbean;

public class WordBean {
    private int mWordId;
    private String mWordCn;
    private String mWordPy;
    private String mWordEnTrans;
    private String audioPath;
    private int mDictId;


    /**
     * Takes its arguments in field order and stores them unchecked, so a null string passes
     * straight through to its getter.
     */
    public WordBean(int wordId, String cn, String py, String enTrans,
                         String audioPath, int dictId) {
        mWordId = wordId;
        mWordCn = cn;
        mWordPy = py;
        mWordEnTrans = enTrans;
        this.audioPath = audioPath;
        mDictId = dictId;
    }

    public int getWordId() {
        return mWordId;
    }

    public String getWordCn() {
        return mWordCn;
    }

    public String getWordPy() {
        return mWordPy;
    }

    public String getWordEnTrans() {
        return mWordEnTrans;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getDictId() {
        return mDictId;
    }
}
