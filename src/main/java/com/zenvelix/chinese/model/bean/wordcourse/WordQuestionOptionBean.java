package com.zenvelix.chinese.model.bean.wordcourse;

import java.io.Serializable;

/**
 * One picture option of a choose question; img is compared with the question's answer.
 */
public class WordQuestionOptionBean implements Serializable {

    private String img;

    public String getImg() {
        return img;
    }
}
