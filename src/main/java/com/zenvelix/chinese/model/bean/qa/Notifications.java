/*
 * Maps a page of notifications into nested read-only beans. Each NotificationsBean carries its
 * text and type and a time given both as seconds and as a string. It also carries the sender
 * reduced to an avatar, the question it refers to reduced to an id, a read flag, and two further
 * ids, pid and rid.
 */
package com.zenvelix.chinese.model.bean.qa;

import java.util.List;

/**
 * One page of the user's Q&A notifications; unix_created_at is in seconds and readed is 1 once
 * read.
 */
public class Notifications {

    private List<NotificationsBean> notifications;

    public List<NotificationsBean> getNotifications() {
        return notifications;
    }

    public static class NotificationsBean {
        /**
         * id is a String, as is QuestionBean.id, while pid and rid are ints, so ids are compared
         * with equals and pid or rid with ==.
         */
        private String id;
        private String notification_info;
        private String notification_type;
        private long unix_created_at;
        private String created_at;
        private FromBean from;
        private QuestionBean question;
        private int readed;
        private int pid;
        private int rid;

        public String getId() {
            return id;
        }

        public String getNotification_info() {
            return notification_info;
        }

        public String getNotification_type() {
            return notification_type;
        }

        public long getUnix_created_at() {
            return unix_created_at;
        }

        public String getCreated_at() {
            return created_at;
        }

        public FromBean getFrom() {
            return from;
        }

        public QuestionBean getQuestion() {
            return question;
        }

        public int getReaded() {
            return readed;
        }

        public int getPid() {
            return pid;
        }

        public int getRid() {
            return rid;
        }

        public static class FromBean {
            private String avatar;

            public String getAvatar() {
                return avatar;
            }
        }

        /**
         * A separate type from Questions.QuestionBean that keeps only the id. The id is a String
         * like Questions.QuestionBean.getId, so the two can be matched with equals.
         */
        public static class QuestionBean {
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
