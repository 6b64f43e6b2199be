/*
 * Settings screen that shows the current practice display, font size and audio speed as labels,
 * opens a dialog for each and rebuilds the label when that dialog is dismissed. Other rows open
 * store or web links and in-app routes, a switch stores the practice effect preference, and logout
 * asks for confirmation first. An AccountPresenter and the hideProgress hook re-run
 * updateLogoutVisibility, which shows the logout row for a Google sign-in and hides it for
 * Facebook. A SettingsPresenter loads the user setting once the view exists, and rapid taps on the
 * title open a hidden route.
 */
package com.zenvelix.chinese.view.page.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvelix.chinese.AppConfig;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.AccountPresenter;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.HostView;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.settings.abort.AbortUsActivity;
import com.zenvelix.chinese.view.widget.dialog.AudioSpeedDialog;
import com.zenvelix.chinese.view.widget.dialog.FontSizeDialog;
import com.zenvelix.chinese.view.widget.dialog.PracticeDisplayDialog;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, HostView,
    SettingsContract.SettingsView {

  TextView displayText;
  TextView fontText;
  TextView speedText;
  SettingsPresenter settingsPresenter;
  AccountPresenter accountPresenter;
  View settingsRoot;
  /**
   * Tap counter and time of the last tap on the title, used by the title case of onClick.
   */
  int titleClickCount = 0;
  long lastTitleClickTime = 0;

  @Override
  public Activity getHostActivity() {
    // May be null while the fragment is not attached to an activity.
    return super.getActivity();
  }



  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflated without a parent, so the root's layout parameters from the XML are not applied by
    // the inflater.
    return inflater.inflate(R.layout.fragment_settings, null);
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Any login or logout result refreshes whether the logout row is visible.
    accountPresenter = new AccountPresenter(this) {

      @Override public void onLoginResult(boolean loginSuccess, boolean isLogout) {

        updateLogoutVisibility();
      }
    };

    view.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        getActivity().finish();
      }
    });

    initViews(view);

    // Loading the user setting starts as soon as the presenter exists; its result comes back
    // through setLoggedIn on both the success and the error path.
    settingsPresenter = new SettingsPresenter(this);
    settingsPresenter.loadUserSetting();

  }

  private void initViews(View rootView) {
    // Stored first because updateLogoutVisibility, called at the end of this method, returns early
    // while settingsRoot is null.
    settingsRoot = rootView;
    displayText = rootView.findViewById(R.id.display);
    fontText = rootView.findViewById(R.id.font);
    speedText = rootView.findViewById(R.id.speed);
    rootView.findViewById(R.id.practice_display).setOnClickListener(this);
    rootView.findViewById(R.id.audio_speed).setOnClickListener(this);
    rootView.findViewById(R.id.practice_font_size).setOnClickListener(this);
    rootView.findViewById(R.id.about).setOnClickListener(this);
    rootView.findViewById(R.id.feedback).setOnClickListener(this);
    rootView.findViewById(R.id.rate_zenvelix).setOnClickListener(this);
    rootView.findViewById(R.id.like_facebook).setOnClickListener(this);
    rootView.findViewById(R.id.logout).setOnClickListener(this);
    rootView.findViewById(R.id.title).setOnClickListener(this);

    updateDisplayLabel();
    updateFontLabel();
    updateSpeedLabel();

    Switch aSwitch = rootView.findViewById(R.id.switch_f);
    // The practice effect switch defaults to on when the preference has never been written, and
    // each toggle is written straight back.
    aSwitch.setChecked(PandaApplication.getPrefs().getBoolean("practice_effect", true));
    aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PandaApplication.getPrefs().putBoolean("practice_effect", isChecked);
      }
    });

    rootView.findViewById(R.id.notification_tv).setOnClickListener(this);

    // The audio speed row and its divider are made visible only on API 23 or later; on older
    // versions they keep the visibility set in the layout.
    if (Build.VERSION.SDK_INT >= 23) {
      rootView.findViewById(R.id.audio_speed).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.line_speed).setVisibility(View.VISIBLE);
    }

    updateLogoutVisibility();
  }

  /**
   * Google sign-in makes the logout row visible and Facebook sign-in hides it; if neither callback
   * fires, the row keeps its current visibility.
   */
  private void updateLogoutVisibility() {
    if (settingsRoot == null) {
      return;
    }
    SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
      @Override public void onGoogleSignIn() {
        settingsRoot.findViewById(R.id.logout).setVisibility(View.VISIBLE);
      }

      @Override public void onFacebookSignIn() {
        settingsRoot.findViewById(R.id.logout).setVisibility(View.GONE);
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.practice_display:
        // Each settings dialog refreshes its label on dismiss, so the label is rebuilt from
        // AppConfig after the dialog closes.
        PracticeDisplayDialog displayDialog = new PracticeDisplayDialog(getContext());
        displayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override public void onDismiss(DialogInterface dialog) {

            updateDisplayLabel();
          }
        });
        displayDialog.show();

        break;
      case R.id.practice_font_size:
        FontSizeDialog fontSizeDialog = new FontSizeDialog(getContext());
        fontSizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override public void onDismiss(DialogInterface dialog) {

            updateFontLabel();
          }
        });
        fontSizeDialog.show();
        break;
      case R.id.audio_speed:
        AudioSpeedDialog audioSpeedDialog = new AudioSpeedDialog(getContext());
        audioSpeedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override public void onDismiss(DialogInterface dialog) {
            updateSpeedLabel();
          }
        });
        audioSpeedDialog.show();

        break;
      case R.id.about:
        FragmentActivity activity = getActivity();
        if (activity != null) {
          Intent intent = new Intent(activity, AbortUsActivity.class);
          intent.putExtra("need_show_status_bar", true);
          startActivity(intent);
        }
        break;
      case R.id.feedback:
        Intent in = new Intent();
        in.putExtra("route_id", 3);
        in.putExtra("need_show_status_bar", true);
        startActivity(in);
        break;
      case R.id.rate_zenvelix:
        // The store app link is tried first, then the web store page, and if neither can be opened
        // an error hint is shown; the new-task flag is needed because these start from the
        // application context rather than an activity.
        final String appPackageName = PandaApplication.getInstance().getPackageName(); // getPackageName() from Context or Activity object
        try {
          PandaApplication.getInstance().startActivity(
              new Intent(Intent.ACTION_VIEW,
                  Uri.parse("market://details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException anfe) {
          try {
            PandaApplication.getInstance().startActivity(
                new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
          } catch (ActivityNotFoundException e) {
            Resources resources = PandaApplication.getInstance().getResources();
            if (resources != null) {
              showErrorMessage(

                  resources.getString(R.string.open_browser_error_hint));
            }
          }

        }
        break;
      case R.id.like_facebook:
        try {
          // Opened from the application context with the new-task flag; with no app to handle the
          // link, the error hint is shown.
          PandaApplication.getInstance().startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("https://www.facebook.com/ExamplePage/")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
          Resources resources = PandaApplication.getInstance().getResources();
          if (resources != null) {
            showErrorMessage(

                resources.getString(R.string.open_browser_error_hint));
          }
        }
        break;
      case R.id.title:
        // Counts quick successive taps on the title.
        long now = System.currentTimeMillis();

        // A tap at least 500 ms after the previous one resets the count to 0 without counting
        // itself; any quicker tap, or the very first, adds one. Example: ten taps each under 500
        // ms apart on a fresh screen bring the count to 10, and the tenth starts the intent with
        // route_id 500; every further quick tap starts it again, while one slow tap means ten more
        // quick taps are needed.
        if (lastTitleClickTime != 0 && (now - lastTitleClickTime) >= 500) {
          titleClickCount = 0;
          lastTitleClickTime = now;
        } else {

          lastTitleClickTime = now;
          titleClickCount = titleClickCount + 1;

          if (titleClickCount > 9) {
            Intent devIn = new Intent();
            devIn.putExtra("route_id", 500);
            devIn.putExtra("need_show_status_bar", true);
            startActivity(devIn);

          }
        }
        break;
      case R.id.logout:
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Are you sure you want to log out?");
        // The positive button is labelled CANCEL and does nothing; only the negative SURE button
        // logs out.
        builder.setPositiveButton("CANCEL", null).setNegativeButton("SURE",
            new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            accountPresenter.logout();
          }
        }).show();
        break;

      case R.id.notification_tv:
        // Falls back to the application context when the fragment has no activity.
        Intent notiIn = new Intent(getActivity() == null ? PandaApplication.getInstance() : getActivity(),
            RouteActivity.class);
        notiIn.putExtra("route_id", 400);
        notiIn.putExtra("need_show_status_bar", true);
        startActivity(notiIn);
        break;
    }
  }

  private void updateDisplayLabel() {
    // textDisplay 2 shows pinyin only, 1 characters only, and any other value both.
    if (AppConfig.textDisplay == 2) {

      displayText.setText("Pinyin");

    } else if (AppConfig.textDisplay == 1) {

      displayText.setText("Character");

    } else {

      displayText.setText("Both pinyin and character");
    }
  }

  private void updateFontLabel() {
    // Font size 17 reads Small, 21 Large, and any other value Normal.
    if (AppConfig.textFont == 17) {

      fontText.setText("Small");

    } else if (AppConfig.textFont == 21) {

      fontText.setText("Large");

    } else {
      fontText.setText("Normal");
    }
  }

  private void updateSpeedLabel() {
    // Exact float comparison: 0.5f reads Very slow, 0.75f Slow, any other speed Normal.
    if (AppConfig.mediaPlayerSpeed == 0.5f) {
      speedText.setText("Very slow");
    } else if (AppConfig.mediaPlayerSpeed == 0.75f) {
      speedText.setText("Slow");
    } else {
      speedText.setText("Normal");
    }
  }

  /**
   * Refreshes the logout row before the base class hides progress.
   */
  @Override
  public void hideProgress() {
    updateLogoutVisibility();
    super.hideProgress();
  }

  @Override
  public void onDestroy() {
    // Detaching the view stops a setting that arrives after destruction from reaching this
    // fragment.
    if (settingsPresenter != null) {
      settingsPresenter.attachView(null);
    }
    super.onDestroy();
  }

  @Override public void setLoggedIn(boolean loggedIn) {

  }
}
