/*
 * Holds one choice question as plain serializable data, with its index taken from BaseWordQst,
 * which WordCourseBean uses to order choice and write questions together. The question carries an
 * image, the answer, audio, one animation string for a right pick and one for a wrong pick, and
 * its answer options. The accessors read and assign fields directly with no checks, so any value,
 * null included, is stored as given.
 */
package com.zenvelix.chinese.model.bean.wordcourse;

import java.io.Serializable;
import java.util.List;

public class WordChooseQst extends BaseWordQst implements Serializable {

    private String question_img;

    private String answer;

    private String audio;

    private String right_feedback_animation;

    private String wrong_feedback_animation;

    /**
     * The getter returns this very list and the setter stores the caller's list, so changes made
     * through either reference affect this question.
     */
    private List<WordQuestionOptionBean> answer_option_list;

    public String getQuestion_img() {
        return question_img;
    }

    public void setQuestion_img(String question_img) {
        this.question_img = question_img;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<WordQuestionOptionBean> getAnswer_option_list() {
        return answer_option_list;
    }

    public void setAnswer_option_list(List<WordQuestionOptionBean> answer_option_list) {
        this.answer_option_list = answer_option_list;
    }

    public String getRight_feedback_animation() {
        return right_feedback_animation;
    }

    public void setRight_feedback_animation(String right_feedback_animation) {
        this.right_feedback_animation = right_feedback_animation;
    }

    public String getWrong_feedback_animation() {
        return wrong_feedback_animation;
    }

    public void setWrong_feedback_animation(String wrong_feedback_animation) {
        this.wrong_feedback_animation = wrong_feedback_animation;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
