/*
 * Pairs a list of TopicCategoryBean entries with a Hints object; both stay null until set through
 * the setters or filled in by a parser.
 */
package com.zenvelix.chinese.model.bean.course;

import java.util.List;

public class TopicsBean {

    private Hints hints;
    private List<TopicCategoryBean> topics;

    public List<TopicCategoryBean> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicCategoryBean> topics) {
        this.topics = topics;
    }

    public Hints getHints() {
        return hints;
    }

    public void setHints(Hints hints) {
        this.hints = hints;
    }
}
