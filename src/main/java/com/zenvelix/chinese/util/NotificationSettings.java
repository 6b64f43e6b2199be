/*
 * Copies a user's notification switches from server-side setting or account objects into the app's
 * preference store under fixed keys. Both methods write "notification_receive_topic" and
 * "notification_receive_ask", so whichever runs last sets those two values.
 */
package com.zenvelix.chinese.util;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.Account;
import com.zenvelix.chinese.model.bean.user.CourseSetting;
import com.zenvelix.chinese.model.bean.user.Setting;
import com.zenvelix.chinese.model.bean.user.VocabNotification;

public class NotificationSettings {
    public static void saveSettingNotifications(Setting setting) {
        PreferenceStore prefs = PandaApplication.getPrefs();
        // With no setting or no store nothing is written, and earlier values stay.
        if (setting == null || prefs == null) {
            return;
        }
        VocabNotification vocabNotification = setting.getVocabNotification();
        if (vocabNotification != null) {
            prefs.putBoolean("notification_receive_vocab", vocabNotification.isOn());
            // An empty remind time leaves the stored time as it was; a non-numeric one makes
            // Integer.parseInt throw NumberFormatException after the on/off flag is already saved.
            if (StringUtils.isNotEmpty(vocabNotification.getRemindTime()))
                prefs.putInt("notification_vocab_time", Integer.parseInt(vocabNotification.getRemindTime()));
        } else {
            // No vocab object means the defaults: switched on, with time value 19.
            prefs.putBoolean("notification_receive_vocab", true);
            prefs.putInt("notification_vocab_time", 19);
        }
        CourseSetting courseSet = setting.getCourseSet();
        if (courseSet != null) {
            prefs.putBoolean("notification_receive_course", courseSet.receiveNotification());
        } else {
            // A missing course setting defaults to receiving course notifications.
            prefs.putBoolean("notification_receive_course", true);
        }
        prefs.putBoolean("notification_receive_topic", setting.isReceiveTopicNotification());
        prefs.putBoolean("notification_receive_ask", setting.isReceiveQaNotification());
    }


    public static void saveAccountNotifications(Account account) {

        // A missing account or user_info writes nothing.
        if (account == null || account.getUser_info() == null) {
            return;
        }
        PandaApplication.getPrefs().putBoolean("notification_receive_topic", account.getUser_info().isReceiveTopicNotification());
        // Without the nested user, the stored "ask" value is left unchanged.
        if (account.getUser_info().getUser() != null) {
            PandaApplication.getPrefs().putBoolean("notification_receive_ask", account.getUser_info().getUser().isReceiveQANotification());
        }
    }
}
