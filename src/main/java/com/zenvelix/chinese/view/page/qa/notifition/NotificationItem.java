/*
 * Holds one notification after the presenter has converted it from a server record, and the list
 * screen reads it to draw the row and choose where a click leads. It carries identifiers for
 * navigation, the display text and avatar, the read state and an integer type code.
 */
package com.zenvelix.chinese.view.page.qa.notifition;

public class NotificationItem {
    private String notificationId;
    private String questionId;
    /**
     * Passed to the question detail screen on click, and in the reply list also stored in
     * preferences to detect a change of reply.
     */
    private int replyId;
    /**
     * Passed to the question detail screen as the parent id when the row is clicked.
     */
    private int parentId;
    private String avatarUrl;
    private String notificationInfo;
    /**
     * True only when the server's read flag equals 1.
     */
    private boolean read;
    /**
     * When true, clicking this row makes the list fragment send the notification-read broadcast
     * after starting navigation.
     */
    private boolean broadcastOnRead;
    private int notificationType; // 0: reply question, 1: reply comment, 2: marked as best, 3: liked, 4: follow
    /**
     * The server's created-at string, stored exactly as received.
     */
    private String createdAt;

    /**
     * In milliseconds: the presenter multiplies the server's Unix seconds by 1000, so 1500 becomes
     * 1500000.
     */
    private long timestamp;


    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }


    public String getNotificationInfo() {
        return notificationInfo;
    }

    public void setNotificationInfo(String notificationInfo) {
        this.notificationInfo = notificationInfo;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean getBroadcastOnRead() {
        return broadcastOnRead;
    }

    public void setBroadcastOnRead(boolean broadcastOnRead) {
        this.broadcastOnRead = broadcastOnRead;
    }


    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
