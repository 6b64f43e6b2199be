/*
 * Holds a reply draft made of text, an audio name and an image path, plus an optional user id that
 * stays null when the three-argument constructor is used.
 */
package com.zenvelix.chinese.model.bean.qa;

import java.io.Serializable;

/**
 * 回复的编辑草稿
 */

public class ReplyRecord implements Serializable {
    private String uId;
    private String textContext;
    private String audioName;
    private String imgPath;

    public ReplyRecord(String textContext, String audioName, String imgPath) {
        this.textContext = textContext;
        this.audioName = audioName;
        this.imgPath = imgPath;
    }

    public ReplyRecord(String uId, String textContext, String audioName, String imgPath) {
        this.uId = uId;
        this.textContext = textContext;
        this.audioName = audioName;
        this.imgPath = imgPath;
    }

    public String getuId() {
        return uId;
    }

    public String getTextContext() {
        return textContext;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * True only when both audioName and imgPath equal the empty string; textContext is not
     * checked, and a null audioName throws NullPointerException before imgPath is checked.
     */
    public boolean isEmpty() {
        return audioName.equals("") && (imgPath.equals(""));
    }
}
