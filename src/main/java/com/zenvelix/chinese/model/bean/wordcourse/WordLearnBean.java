package com.zenvelix.chinese.model.bean.wordcourse;

import java.io.Serializable;
import java.util.List;

/**
 * The learning part of a word course: one page per word and the speaker animation.
 */
public class WordLearnBean implements Serializable {

    private String speaker;

    private List<WordLearnItem> course_list;

    public String getSpeaker() {
        return speaker;
    }

    public List<WordLearnItem> getCourse_list() {
        return course_list;
    }
}
