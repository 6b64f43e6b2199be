/*
 * Holds the write-practice section of a word course: the write questions plus a guide_anim string.
 * WordCourseBean.initQstList sorts this list in place by index and merges it with the choice
 * questions.
 */
package com.zenvelix.chinese.model.bean.wordcourse;

import java.io.Serializable;
import java.util.List;

public class WordWriteBean implements Serializable {

    private List<WordWriteQst> question_list;

    private String guide_anim;

    public List<WordWriteQst> getQuestion_list() {
        return question_list;
    }

    public void setQuestion_list(List<WordWriteQst> question_list) {
        this.question_list = question_list;
    }

    public String getGuide_anim() {
        return guide_anim;
    }

    public void setGuide_anim(String guide_anim) {
        this.guide_anim = guide_anim;
    }
}
