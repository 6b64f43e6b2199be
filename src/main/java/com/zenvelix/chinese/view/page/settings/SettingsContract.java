/*
 * Settings view contract: the presenter reports login state through setLoggedIn.
 */
package com.zenvelix.chinese.view.page.settings;

import com.zenvelix.chinese.view.page.LoginView;

public interface SettingsContract {

  interface SettingsView extends LoginView {

    void setLoggedIn(boolean loggedIn);

  }

}
