/*
 * Holds one character entry whose fields are set once by the constructor. audioPath is the only
 * field with a setter, so it can be replaced later while the rest stay fixed.
 */
package com.zenvelix.chinese.model.bean.coursedetailbean;

public class CharacterBean {

    private int mCharacterId;
    private String mCharacterCn;
    private String mCharacterPy;
    private String mCharacterEnTrans;
    private String audioPath;
    private int mDictId;


    /**
     * Arguments map one to one onto fields in order; nothing is checked, so null strings are
     * stored as given.
     */
    public CharacterBean(int characterId, String cn, String py, String enTrans,
                         String audioPath, int dictId) {
        mCharacterId = characterId;
        mCharacterCn = cn;
        mCharacterPy = py;
        mCharacterEnTrans = enTrans;
        this.audioPath = audioPath;
        mDictId = dictId;
    }

    public int getCharacterId() {
        return mCharacterId;
    }

    public String getCharacterCn() {
        return mCharacterCn;
    }

    public String getCharacterPy() {
        return mCharacterPy;
    }

    public String getCharacterEnTrans() {
        return mCharacterEnTrans;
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
