/*
 * Holds the vocabulary reminder switch and time read by Gson; the switch is on only at 1, and a
 * missing time comes back as an empty string instead of null.
 */
package com.zenvelix.chinese.model.bean.user;

import com.google.gson.annotations.SerializedName;

public class VocabNotification {
    @SerializedName("vocabulary_notification_on_off")
    private int mIsOn;

    @SerializedName("vocabulary_notification_time")
    private String mRemindTime;

    public boolean isOn() {
        return mIsOn == 1;
    }

    public String getRemindTime() {
        return mRemindTime == null ? "" : mRemindTime;
    }
}
