/*
 * Defines the two roles of the notification settings screen: the presenter submits a map of
 * changed settings, and the view receives a success flag.
 */
package com.zenvelix.chinese.view.page.settings.notification;

import com.zenvelix.chinese.view.page.LoginView;

import java.util.Map;

public interface NotificationSetContract {
    interface NotificationSetView extends LoginView{
        void onSaveResult(boolean success);
    }

    interface NotificationSetPresenter{
        void submitSettings(Map<String,Object> params);
        void attachView(NotificationSetView view);
    }
}
