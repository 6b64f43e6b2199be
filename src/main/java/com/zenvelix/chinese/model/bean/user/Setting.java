/*
 * Holds the user's notification settings as Gson reads them from the JSON keys in the annotations.
 * The two integer flags count as on only when they equal 1. The vocabulary and course settings are
 * nested objects, and they stay null when their keys are absent, so callers must check the
 * getters' results.
 */
package com.zenvelix.chinese.model.bean.user;

import com.google.gson.annotations.SerializedName;

public class Setting {
    // 社区提问回复是否开启
    @SerializedName("qa_notification")
    int qa_notification;

    //社区话题更新推送是否开启
    @SerializedName("topic_notification")
    int topic_notification;

    // 词汇更新通知是否开启
    @SerializedName("vocabulary_notification")
    VocabNotification mVocabNotification;

    // 课程更新通知是否开启
    @SerializedName("course")
    CourseSetting mCourseSet;

    public boolean isReceiveQaNotification() {
        return qa_notification == 1;
    }

    public boolean isReceiveTopicNotification() {
        return topic_notification == 1;
    }

    public VocabNotification getVocabNotification() {
        return mVocabNotification;
    }

    public CourseSetting getCourseSet() {
        return mCourseSet;
    }
}
