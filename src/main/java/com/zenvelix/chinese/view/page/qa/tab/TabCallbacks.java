/*
 * Groups the view contracts for the label tab screen. TabView adds notification count, label, lock
 * and error callbacks to the login view contract, while TabBaseCallback adds nothing to the
 * loading view.
 */
package com.zenvelix.chinese.view.page.qa.tab;

import com.zenvelix.chinese.model.bean.qa.Label;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.List;

public interface TabCallbacks {

    public interface TabView extends LoginView {

        void onNotificationCountChanged(int count);

        void onLabelsLoaded(List<Label.LabelsBean> datas);

        void setLockVisible(boolean visible);

        void onLoadError(int errorCode);
    }

    public interface TabBaseCallback extends LoadingView {

    }

}
