package com.zenvelix.chinese.model.bean.course;

/**
 * Title and text shown on the practice result page for one result grade.
 */
public class ResultHints {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
