/*
 * Holds one answer option of a level test question as read-only values. Every field is private
 * with a getter and no setter or constructor, so the fields can only be filled by reflection, as a
 * JSON mapper does.
 */
package com.zenvelix.chinese.model.bean.leveltest;

/**
 * One answer option of a level test question; compose_cn and compose_py are "/"-separated parts.
 */
public class AnswerBean {

    private String answer_cn;
    private String answer_en;
    private String answer_py;
    private String answer_image;
    private String compose_cn;
    private String compose_py;

    public String getAnswer_cn() {
        return answer_cn;
    }

    public String getAnswer_en() {
        return answer_en;
    }

    public String getAnswer_py() {
        return answer_py;
    }

    public String getAnswer_image() {
        return answer_image;
    }

    public String getCompose_cn() {
        return compose_cn;
    }

    public String getCompose_py() {
        return compose_py;
    }
}
