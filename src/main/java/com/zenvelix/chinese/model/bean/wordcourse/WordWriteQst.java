package com.zenvelix.chinese.model.bean.wordcourse;

import java.io.Serializable;

/**
 * A write question: the character to write (question), its audio and feedback animation. stroke
 * holds the stroke data read for question before it is shown.
 */
public class WordWriteQst extends BaseWordQst implements Serializable {

    private String question;

    private String audio;

    private String right_feedback_animation;

    private String stroke;

    public String getQuestion() {
        return question;
    }

    public String getAudio() {
        return audio;
    }

    public String getRight_feedback_animation() {
        return right_feedback_animation;
    }

    public String getStroke() {
        return stroke;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }
}
