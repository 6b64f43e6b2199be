/*
 * Wraps a NotificationCountBean holding four unread counters: total, reply, like and best. The
 * outer object only carries the nested bean, which stays null until setNotificationCount runs or a
 * deserializer fills it.
 */
package com.zenvelix.chinese.model.bean.qa;

public class NotificationCount {

    private NotificationCountBean notificationCount;

    public NotificationCountBean getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(NotificationCountBean notificationCount) {
        this.notificationCount = notificationCount;
    }

    public static class NotificationCountBean {

        /**
         * Each counter is stored as given; the class never computes totalUnreadCount from the
         * other three or checks that they agree, and all start at zero.
         */
        private int totalUnreadCount;
        private int replyUnreadCount;
        private int likeUnreadCount;
        private int bestUnreadCount;

        public int getTotalUnreadCount() {
            return totalUnreadCount;
        }

        public void setTotalUnreadCount(int totalUnreadCount) {
            this.totalUnreadCount = totalUnreadCount;
        }

        public int getReplyUnreadCount() {
            return replyUnreadCount;
        }

        public void setReplyUnreadCount(int replyUnreadCount) {
            this.replyUnreadCount = replyUnreadCount;
        }

        public int getLikeUnreadCount() {
            return likeUnreadCount;
        }

        public void setLikeUnreadCount(int likeUnreadCount) {
            this.likeUnreadCount = likeUnreadCount;
        }

        public int getBestUnreadCount() {
            return bestUnreadCount;
        }

        public void setBestUnreadCount(int bestUnreadCount) {
            this.bestUnreadCount = bestUnreadCount;
        }
    }
}
