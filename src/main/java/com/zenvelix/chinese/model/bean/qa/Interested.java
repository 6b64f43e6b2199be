/*
 * Wraps the list of questions suggested on the ask page.
 */
package com.zenvelix.chinese.model.bean.qa;

import java.util.List;

/**
 * Questions suggested on the ask page; content is a single string here.
 */
public class Interested {

    private List<QuestionBean> question;

    public List<QuestionBean> getQuestion() {
        return question;
    }

    public static class QuestionBean {
        /**
         * The author reuses Questions.QuestionBean.UserBean, so that type's getters and
         * createReplyUser apply here as well.
         */
        private Questions.QuestionBean.UserBean user;
        private String content;
        private long unix_created_at;

        public Questions.QuestionBean.UserBean getUser() {
            return user;
        }

        public String getContent() {
            return content;
        }

        public long getUnix_created_at() {
            return unix_created_at;
        }
    }
}
