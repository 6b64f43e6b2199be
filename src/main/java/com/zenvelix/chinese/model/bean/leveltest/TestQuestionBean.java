/*
 * Carries one level test question as read-only data: the prompt in several fields, audio and image
 * paths, a time limit, the correct answer's position and the list of answer options. Its only
 * behaviour is clone, which gives a copy of the whole question.
 */
package com.zenvelix.chinese.model.bean.leveltest;

import java.util.List;

/**
 * One level test question. audio and image are paths relative to the test material directory;
 * answer_id is the 1-based position of the correct answer and times the seconds allowed.
 */
public class TestQuestionBean implements Cloneable {

    private int id;
    private int level_id;
    private String object_id;
    private String type_question;
    private String title;
    private String cn;
    private String py;
    private String en;
    private String audio;
    private String image;
    private int times;
    /**
     * Because answer_id is 1-based, the matching option is answers.get(answer_id - 1); for
     * example, answer_id 3 picks the third AnswerBean.
     */
    private int answer_id;
    private String answer_id_list;
    private String compose_cn;
    private String compose_py;
    private List<AnswerBean> answers;

    public int getId() {
        return id;
    }

    public int getLevel_id() {
        return level_id;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getType_question() {
        return type_question;
    }

    public String getTitle() {
        return title;
    }

    public String getCn() {
        return cn;
    }

    public String getPy() {
        return py;
    }

    public String getEn() {
        return en;
    }

    public String getAudio() {
        return audio;
    }

    public String getImage() {
        return image;
    }

    public int getTimes() {
        return times;
    }

    public int getAnswer_id() {
        return answer_id;
    }

    public String getAnswer_id_list() {
        return answer_id_list;
    }

    public String getCompose_cn() {
        return compose_cn;
    }

    public String getCompose_py() {
        return compose_py;
    }

    public List<AnswerBean> getAnswers() {
        return answers;
    }

    /**
     * Declared public, widening Object's protected clone so other classes can copy a question.
     * Object.clone is shallow, so a copy shares the answers list and its AnswerBean objects with
     * the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
