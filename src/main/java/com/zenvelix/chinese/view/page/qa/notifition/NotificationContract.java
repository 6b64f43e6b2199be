/*
 * Defines the callbacks between the notification list screen and its presenter: the view receives
 * lists, paging state and load errors, and an error listener hears of load failures.
 */
package com.zenvelix.chinese.view.page.qa.notifition;

import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.List;

public interface NotificationContract {
    interface Presenter extends LoadingView {

    }

    interface View2 extends LoginView {
        void showNotifications(List<NotificationItem> notifcations);
        void setNoMore(boolean noMore);
        void refresh();
        void onDataChanged();
        String getTypeName();
        void showLoadError();
    }

    interface ErrorListener {
        void onLoadError();
    }
}
