/*
 * Loads the user setting from the repository, saves its notification options, and tells the view
 * whether a setting came back.
 */
package com.zenvelix.chinese.view.page.settings;

import com.zenvelix.chinese.model.bean.user.Setting;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.NotificationSettings;

import io.reactivex.functions.Consumer;

public class SettingsPresenter {

  private SettingsContract.SettingsView view;

  SettingsPresenter(SettingsContract.SettingsView view) {
    this.view = view;
  }

  public void loadUserSetting() {
    // No schedulers are set, so both callbacks run on whatever thread getUserSetting emits on.
    Repository.getInstance().getUserSetting().subscribe(new Consumer<Setting>() {
      @Override
      public void accept(Setting setting) throws Exception {
        handleSetting(setting);
      }

      public void handleSetting(Setting setting) {
        // Notification options are saved even with no view attached; a null setting counts as
        // logged out.
        NotificationSettings.saveSettingNotifications(setting);
        if (view != null) {
          view.setLoggedIn(setting != null);
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable t) throws Exception {
        handleError(t);
      }

      public void handleError(Throwable t) {
        // A failed load also reports logged out.
        if (view != null) {
          view.setLoggedIn(false);
        }
      }
    });
  }

  /**
   * Passing null detaches the view so later callbacks skip it.
   */
  public void attachView(SettingsContract.SettingsView view) {
    this.view = view;
  }
}
