/*
 * Holds the course-update reminder switch read by Gson; the switch starts at 1 and counts as on
 * only when it equals 1.
 */
package com.zenvelix.chinese.model.bean.user;

import com.google.gson.annotations.SerializedName;

public class CourseSetting {
    // 课程更新提醒是否开启
    @SerializedName("notification_on_off")
    private int mReceiveNotification = 1;

    @SerializedName("notification_time")
    private String notification_time;

    public boolean receiveNotification() {
        return mReceiveNotification == 1;
    }


}
