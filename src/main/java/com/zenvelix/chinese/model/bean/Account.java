/*
 * Gson model of the account object, with getters only, so values come from deserialization alone.
 * It holds the user id and token, study totals as CommServer, the profile as UserInfoBean wrapping
 * a UserBean, and the level test state. When a key is missing from the JSON, its object or string
 * field stays null and its boolean field stays false.
 */
package com.zenvelix.chinese.model.bean;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.model.bean.leveltest.TestInfoBean;
import com.zenvelix.chinese.model.bean.qa.Images;
import com.zenvelix.chinese.model.bean.statistic.CommServer;

/**
 * The account returned by user init, login, sign-in and logout: credentials, study totals, the
 * user's profile and flags, and the level test state.
 */
public class Account {

    /**
     * The annotation repeats the field name, so renaming the Java field keeps the JSON key
     * "user_id".
     */
    @SerializedName(value = "user_id")
    private String user_id;
    @SerializedName(value = "token")
    private String token;
    /**
     * Totals are parsed as a CommServer object, so the JSON value must be an object, not a number.
     */
    @SerializedName(value = "user_times")
    private CommServer user_times;
    @SerializedName(value = "user_info")
    private UserInfoBean user_info;
    @SerializedName(value = "test_info")
    private TestInfoBean test_info;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public CommServer getUser_times() {
        return user_times;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public TestInfoBean getTest_info() {
        return test_info;
    }

    /**
     * Model of the "user_info" object: the user plus three values the server sets for the account.
     */
    public static class UserInfoBean {
        @SerializedName(value = "user")
        private UserBean user;
        @SerializedName(value = "leader_board_update")
        private String leaderBoardUpdate;
        @SerializedName(value = "need_lock")
        private boolean needLock;
        @SerializedName(value = "topic_notification")
        private boolean topicNotification;

        public UserBean getUser() {
            return user;
        }

        public String getLeaderBoardUpdate() {
            return leaderBoardUpdate;
        }

        /**
         * Gson reads and writes the field directly, so accessor names such as this one do not
         * affect parsing.
         */
        public boolean needLock() {
            return needLock;
        }

        public boolean isReceiveTopicNotification() {
            return topicNotification;
        }

        /**
         * Model of the "user" object inside user_info. Its fields overlap UserProfileBean and use
         * the same UserExtra and Images types, but it has no counts or timestamp.
         */
        public static class UserBean {
            @SerializedName(value = "uid")
            private String uid;
            @SerializedName(value = "name")
            private String name;
            @SerializedName(value = "email")
            private String email;
            @SerializedName(value = "avatar")
            private String avatar;
            @SerializedName(value = "images")
            private Images images;
            @SerializedName(value = "oauth_type")
            private String oauth_type;
            @SerializedName(value = "background")
            private String background;
            @SerializedName(value = "extra")
            private UserExtra extra;
            @SerializedName(value = "name_editable")
            private boolean nameEditable;
            @SerializedName(value = "qa_notification")
            private boolean qaNotification;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getEmail() {
                return email;
            }

            public String getAvatar() {
                return avatar;
            }

            public Images getImages() {
                return images;
            }

            public String getOauth_type() {
                return oauth_type;
            }

            public String getBackground() {
                return background;
            }

            public UserExtra getExtra() {
                return extra;
            }

            public boolean isNameEditable() {
                return nameEditable;
            }

            public boolean isReceiveQANotification() {
                return qaNotification;
            }
        }
    }
}
