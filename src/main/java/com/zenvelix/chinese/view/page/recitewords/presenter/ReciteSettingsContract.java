/*
 * Declares the recitation-settings view and the actions behind it. The view extends LoginView and
 * receives the notification setting, errors and the confirmed reminder time.
 * ReciteSettingsPresenter implements the actions, which load that setting, update the vocab plan
 * and set a study reminder.
 */
package com.zenvelix.chinese.view.page.recitewords.presenter;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.user.VocabNotification;
import com.zenvelix.chinese.view.page.LoginView;

public interface ReciteSettingsContract {
    interface ReciteSettingsView extends LoginView{

        void showNotification(VocabNotification vocabNotification);

        void showError2(Throwable throwable);

        void showRemindTime(int remindTime);
    }

    interface ReciteSettingsActions{
        @SuppressLint("CheckResult")
        void loadNotification();

        void updateVocabPlan2(int remain, int category, int dayNum, int isReset);

        @SuppressLint("CheckResult")
        void setStudyRemind(int remindSw, int remindTime);
    }
}
