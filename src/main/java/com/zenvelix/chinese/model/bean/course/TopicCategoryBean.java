package com.zenvelix.chinese.model.bean.course;

import java.util.List;

/**
 * A named group of the topics (articles) that belong to a course.
 */
public class TopicCategoryBean {

    private String name;
    private List<TopicBean> topics;

    public String getName() {
        return name;
    }

    public List<TopicBean> getTopics() {
        return topics;
    }
}
