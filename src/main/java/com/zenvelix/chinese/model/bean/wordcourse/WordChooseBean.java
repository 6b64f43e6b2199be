/*
 * Holds the choice-practice section of a word course: a guide_anim string and the choice
 * questions. WordCourseBean.initQstList copies these questions into its combined list, ahead of
 * the write questions.
 */
package com.zenvelix.chinese.model.bean.wordcourse;

import java.io.Serializable;
import java.util.List;

public class WordChooseBean implements Serializable {
    private String guide_anim;
    private List<WordChooseQst> question_list;

    public String getGuide_anim() {
        return guide_anim;
    }

    public void setGuide_anim(String guide_anim) {
        this.guide_anim = guide_anim;
    }

    public List<WordChooseQst> getQuestion_list() {
        return question_list;
    }

    public void setQuestion_list(List<WordChooseQst> question_list) {
        this.question_list = question_list;
    }
}
