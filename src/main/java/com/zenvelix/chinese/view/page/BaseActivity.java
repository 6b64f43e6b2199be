/*
 * Base screen shared by the app's activities: it logs every lifecycle step, applies full-screen
 * mode, and shows toasts, loading dialogs, a rating prompt and a retry snackbar. A token-failure
 * receiver is registered in onResume and unregistered in onPause, so it only listens while the
 * screen is in the foreground; the receivers list carries it between the two calls. One reused
 * toast, one shared loading dialog and a table of keyed dialogs hold the UI state, and they are
 * closed through hideProgress, dismissLoadingDialog and the toast cancels in onPause and
 * onDestroy. Errors go to a repository report, and analytics events always get the referer and
 * uuid added.
 */
package com.zenvelix.chinese.view.page;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.leakcanary.RefWatcher;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiException;
import com.zenvelix.chinese.net.NetworkException;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.view.receiver.TokenFailedReceiver;
import com.zenvelix.chinese.view.widget.dialog.LoadingDialog;
import com.zenvelix.chinese.view.widget.dialog.RatingDialog;

import io.reactivex.functions.Consumer;
import me.drakeet.support.toast.ToastCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Provide common operations, such as showing message and hiding keyboard.
 */
public abstract class BaseActivity extends AppCompatActivity
    implements LoginView {
  /**
   * Receivers registered by registerTokenReceiver, kept so unregisterReceivers can undo exactly
   * those registrations.
   */
  List<BroadcastReceiver> receivers;
  /**
   * Built once per instance from the app uuid and the construction time, so two screens opened in
   * different milliseconds get different keys.
   */
  protected String sessionKey;
  /**
   * Set in onPause and onResume to the wall-clock time in milliseconds; nothing in this class
   * reads them.
   */
  protected long pauseTime;
  protected long resumeTime;
  /**
   * Stays null until onCreate assigns it, so subclasses must not use it from field initialisers or
   * the constructor.
   */
  protected Context context;
  protected LoadingDialog loadingDialog;
  /**
   * A single toast reused for every message, so a new message replaces the visible one instead of
   * queueing behind it.
   */
  protected Toast toast;
  /**
   * Hashtable rejects null keys and null values, which is why the keyed dialog methods need a
   * non-null key.
   */
  private Hashtable<String, LoadingDialog> dialogs;

  public BaseActivity() {
    sessionKey = PandaApplication.getUuid() + "-" + System.currentTimeMillis();
    dialogs = new Hashtable<>();
    receivers = new ArrayList<>();
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The flag must be set before the subclass calls setContentView, which is why it happens right
    // after super.onCreate.
    if (isFullScreen()) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    context = this;
    Log.d("BaseActivity", getClass().getSimpleName() + ">>>onCreate();TaskId:" + getTaskId());
  }

  @Override protected void onStart() {
    super.onStart();
    Log.d("BaseActivity", getClass().getSimpleName() + ">>>onStart();TaskId:" + getTaskId());
  }

  @Override protected void onResume() {
    super.onResume();
    // Paired with unregisterReceivers in onPause; registering here rather than in onCreate keeps
    // each register matched by exactly one unregister.
    registerTokenReceiver();
    resumeTime = System.currentTimeMillis();
    Log.d("BaseActivity", getClass().getSimpleName() + ">>>onResume()");
  }

  @Override protected void onPause() {
    super.onPause();
    unregisterReceivers();
    pauseTime = System.currentTimeMillis();
    Log.d("BaseActivity", getClass().getSimpleName() + ">>>onPause()");
    // The toast is built on the application context, so it would outlive this screen unless
    // cancelled here and in onDestroy.
    if (null != toast) {
      toast.cancel();
    }
  }

  @Override protected void onStop() {
    super.onStop();
    Log.d("BaseActivity", getClass().getSimpleName() + ">>>onStop()");
  }

  @Override protected void onDestroy() {
    Log.d("BaseActivity", getClass().getSimpleName() + ">>>onDestroy()");
    if (null != toast) {
      toast.cancel();
    }
    RefWatcher refWatcher = PandaApplication.getRefWatcher();
    if (null != refWatcher) {
      refWatcher.watch(this);
    }
    // The activity is handed to the watcher while it is still valid, before the framework teardown.
    super.onDestroy();
  }

  @Override protected void onRestart() {
    super.onRestart();
    Log.d("BaseActivity", getClass().getSimpleName() + ">>>onRestart()");
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.d("BaseActivity", getClass().getSimpleName() + ">>>onNewIntent()");
  }

  protected abstract void initViews();

  /**
   * Full screen unless the caller asked for the status bar and the device runs API 21 or later.
   * For example, extra true on API 23 gives false, extra true on API 19 gives true, and a missing
   * extra gives true.
   */
  public boolean isFullScreen() {
    return !getIntent().getBooleanExtra("need_show_status_bar", false)
        || Build.VERSION.SDK_INT < 21;
  }

  @Override public void showErrorMessage(String message) {
    if (isFinishing()) {
      return;
    }
    if (null == message) {
      return;
    }
    // Created lazily with the application context rather than this activity, so the kept toast
    // does not hold the activity.
    if (null == toast) {
      toast = ToastCompat
          .makeText(PandaApplication.getInstance(), message, Toast.LENGTH_SHORT);
    } else {
      toast.setText(message);
    }

    toast.show();
  }

  public void showToastById(int messageId) {
    String message = getResources().getString(messageId);
    if (isFinishing()) {
      return;
    }
    if (null == message) {
      return;
    }
    if (null == toast) {
      toast = ToastCompat
          .makeText(PandaApplication.getInstance(), message, Toast.LENGTH_SHORT);
    } else {
      toast.setText(message);
    }

    toast.show();
  }

  /**
   * Only NetworkException and ApiException put a message on screen; every throwable, of any type,
   * is still sent to the error report below.
   */
  public void showError2(Throwable throwable) {
    if (throwable instanceof NetworkException) {
      showErrorMessage(PandaApplication.getInstance()
          .getResources()
          .getString(R.string.error_no_network));
    } else if (throwable instanceof ApiException) {
      showErrorMessage(throwable.getMessage());
    }
    // The report carries the message, the concrete subclass name and the throwable's toString,
    // which adds its class name to the message.
    Map<String, String> map = new HashMap<>();
    map.put("error_message", throwable.getMessage());
    map.put("class_name", this.getClass().getName());
    map.put("other_message", throwable.toString());
    Repository.getInstance()
        .reportErrorMessage(map)
        .subscribe(new Consumer<RequestResult>() {
          @Override public void accept(RequestResult requestResult) throws Exception {
            handleResult(requestResult);
          }

          private void handleResult(RequestResult requestResult) {

          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            handleError(throwable);
          }

          private void handleError(Throwable throwable) {

          }
        });
  }

  protected void hideKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  protected void hideKeyboard(IBinder iBinder) {
    if (null != iBinder) {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * When no installed app can handle the URI, startActivity throws ActivityNotFoundException and
   * the user sees the browser hint instead.
   */
  protected void openUrl(String url) {
    try {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Resources resources = PandaApplication.getInstance().getResources();
      if (resources != null) {
        showErrorMessage(resources.getString(R.string.open_browser_error_hint));
      }
    }
  }

  /**
   * The dialog is built on the first call and kept, so later calls show the same instance; any
   * exception while creating or showing it is swallowed.
   */
  @Override public void showLoadingDialog() {
    if (isFinishing()) {
      return;
    }
    try {
      if (loadingDialog == null) {
        loadingDialog = new LoadingDialog(this);
      }
      loadingDialog.show();
    } catch (Exception e) {
      // Failures to show the loading dialog are ignored.
    }
  }

  /**
   * Only dismisses; the instance is kept for the next showLoadingDialog.
   */
  @Override public void hideProgress() {
    if (null != loadingDialog) {
      loadingDialog.dismiss();
    }
  }

  @Override public boolean isLoadingDialogShowing() {
    return null != loadingDialog && loadingDialog.isShowing();
  }

  /**
   * Created while the activity is constructed, so it posts to the looper of the thread that built
   * the activity.
   */
  Handler handler = new Handler();

  protected void showRateDialog(String typeId) {
    if (isFinishing()) {
      return;
    }
    // One bundle shared by all three rating callbacks; each callback writes vote_item (1 jump, 2
    // next, 3 skip) and the current prompt count before logging vote_app.
    final Bundle params = new Bundle();
    // Null becomes an empty string so the type_id key is always present in the bundle.
    if (null == typeId) {
      typeId = "";
    }
    params.putString("type_id", typeId);
    // A zero delay still defers building the dialog until the current message on the handler's
    // looper has finished.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        new RatingDialog(BaseActivity.this, new RatingDialog.RatingListener() {
          @Override public void onJump() {
            // The never-show flag is recorded before the store is opened, so it holds even if both
            // store intents fail.
            VoteManager.neverShowVote();
            String pkg = PandaApplication.getInstance().getPackageName();
            // Tries the store app's market URI first, then the web store page, and only shows the
            // hint when neither can be opened.
            try {
              startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse("market://details?id=" + pkg)));
            } catch (ActivityNotFoundException e1) {
              try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
              } catch (ActivityNotFoundException e) {
                Resources resources = PandaApplication.getInstance().getResources();
                if (resources != null) {
                  showErrorMessage(resources.getString(R.string.open_browser_error_hint));
                }
              }
            }
            params.putString("vote_item", "1");
            params.putInt("num_of_times", VoteManager.getPromptCount());
            logEvent3("vote_app", params);
          }

          @Override public void onSkip() {
            // After disabling the prompt, the user is sent to RouteActivity with route id 3 and
            // the status bar shown, which makes isFullScreen return false there on API 21 and
            // later.
            VoteManager.disableVotePrompt();
            params.putString("vote_item", "3");
            params.putInt("num_of_times", VoteManager.getPromptCount());
            logEvent3("vote_app", params);
            Intent intent =
                new Intent(PandaApplication.getInstance(),
                    RouteActivity.class);
            intent.putExtra("route_id", 3);
            intent.putExtra("need_show_status_bar", true);
            startActivity(intent);
          }

          @Override public void onNext() {
            params.putString("vote_item", "2");
            params.putInt("num_of_times", VoteManager.getPromptCount());
            logEvent3("vote_app", params);
          }
        }).show();
      }
    }, 0);
  }

  @Override public void showLoadingDialog(String key) {
    if (isFinishing()) {
      return;
    }
    LoadingDialog dialog;
    // One dialog per key, reused until dismissLoadingDialog removes it. Hashtable rejects null
    // keys, so key must not be null.
    if (dialogs.containsKey(key) && dialogs.get(key) != null) {
      dialog = dialogs.get(key);
    } else {
      dialog = new LoadingDialog(this);
      dialogs.put(key, dialog);
    }
    dialog.show();
  }

  /**
   * Unknown keys do nothing, so calling this twice for the same key is harmless.
   */
  @Override public void dismissLoadingDialog(String key) {
    // Removing the entry means the next showLoadingDialog for this key builds a fresh dialog.
    if (dialogs.containsKey(key)) {
      LoadingDialog dialog = dialogs.remove(key);
      if (dialog != null) {
        dialog.dismiss();
      }
    }
  }

  /**
   * The referer and uuid are written last, so they overwrite any values the caller put under those
   * keys.
   */
  protected void logEvent3(String eventName, Bundle bundle) {
    if (null == bundle) {
      bundle = new Bundle();
    }
    bundle.putString("referer", PandaApplication.referer);
    bundle.putString("uuid", PandaApplication.getUuid());
    PandaApplication.getFirebaseAnalytics().logEvent(eventName, bundle);
  }

  /**
   * The list is cleared after unregistering so the next onPause does not unregister the same
   * receivers again.
   */
  protected void unregisterReceivers() {
    for (BroadcastReceiver receiver : receivers) {
      unregisterReceiver(receiver);
    }
    receivers.clear();
  }

  protected void registerTokenReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    //register receiver for 3rd party login token faild
    intentFilter.addAction("com.chinese.zenvelix.token.faild.3rd_login");
    //register receiver for normal token faild
    intentFilter.addAction("com.chinese.zenvelix.token.faild");
    //register receiver for token faild tip dialog
    intentFilter.addAction("com.chinese.zenvelix.token.faild.tip_dialog");
    //register receiver for token faild when guide user is on.
    intentFilter.addAction("com.chinese.zenvelix.token.faild.guide_user");
    // A new receiver is made on every resume; adding it to receivers is what lets onPause release
    // it.
    TokenFailedReceiver tokenFailedReceiver = new TokenFailedReceiver();
    registerReceiver(tokenFailedReceiver, intentFilter);
    receivers.add(tokenFailedReceiver);
  }

  /**
   * The snackbar stays up until dismissed or its action is tapped; a null retryAction leaves the
   * button with nothing to run.
   */
  @Override public void showSnackBarOnLoadFail(final RetryAction retryAction) {
    Snackbar snackbar = Snackbar.make(getWindow().getDecorView(), R.string.snackbar_failed_load,
        Snackbar.LENGTH_INDEFINITE)
        .setActionTextColor(Color.parseColor("#ee7534"))
        .setAction(R.string.snackbar_tap_to_try, new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (null != retryAction) {
              retryAction.onAction();
            }
          }
        })
        .addCallback(new Snackbar.Callback() {
          @Override public void onDismissed(Snackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
          }
        });
    View snackBarView = snackbar.getView();
    // The text view is found through the support library's snackbar_text id to make the message
    // white.
    TextView tv = (TextView) snackBarView.findViewById(R.id.snackbar_text);
    tv.setTextColor(Color.parseColor("#FFFFFF"));
    snackbar.show();
  }
}
