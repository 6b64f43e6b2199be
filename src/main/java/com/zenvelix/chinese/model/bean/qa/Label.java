package com.zenvelix.chinese.model.bean.qa;

import java.util.List;

/**
 * The Q&A tabs: each label has an id and its tab title in type.
 */
public class Label {

    private List<LabelsBean> labels;

    public List<LabelsBean> getLabels() {
        return labels;
    }

    public static class LabelsBean {
        private int id;
        private String type;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }
    }
}
