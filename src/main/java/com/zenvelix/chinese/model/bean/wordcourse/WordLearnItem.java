package com.zenvelix.chinese.model.bean.wordcourse;

import java.io.Serializable;

/**
 * One word page of a word course: background colour, word animation, audio and start button
 * animation.
 */
public class WordLearnItem implements Serializable {

    private String background;

    private String animation;

    private String audio;

    private String start_button;

    public String getBackground() {
        return background;
    }

    public String getAnimation() {
        return animation;
    }

    public String getAudio() {
        return audio;
    }

    public String getStart_button() {
        return start_button;
    }
}
