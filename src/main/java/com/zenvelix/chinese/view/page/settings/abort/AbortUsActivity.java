/*
 * Shows the about page in a WebView and handles the manual check for a new app version. onCreate
 * loads the page URL with the app version name appended and sends identifying headers with that
 * request. It shows a new-version dot when the stored latest version code is above 510 and above
 * the last code the user viewed. popUpDialog fetches version data on an IO thread and handles it
 * on the main thread: it shows an UpdateDialog or an already-latest message, and the updating flag
 * blocks overlapping requests. onDestroy disposes the pending request.
 */
package com.zenvelix.chinese.view.page.settings.abort;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;

import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.ServerUrls;
import com.zenvelix.chinese.model.bean.NewVersion;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.Base64Utils;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.util.DialogUtil;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.widget.dialog.UpdateDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AbortUsActivity extends BaseActivity {
  WebView webView;

  View newVersionHint;

  /**
   * Starts as the bare page address, and onCreate appends the version query to it once per
   * activity instance.
   */
  private String url = ServerUrls.ApiEndpoints.aboutPageUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_abort_us);

    findViewById(R.id.back_iv)
      .setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            AbortUsActivity.this.finish();
          }
        });

    // For a version name "2.4.0" the loaded address becomes aboutPageUrl + "?v=2.4.0".
    url =  url + "?v=" + DeviceUtil.getAppVersionName(this, "");

    KLog.i("", this.url);
    webView = findViewById(R.id.wv);
    Map<String, String> header = new HashMap<>();
    // The trimmed id goes raw into X-PR-Id and Base64-encoded into X-PR-Basic.
    String token = PandaApplication.getUuid().trim();
    header.put("Content-Type", "application/json");
    header.put("X-PR-Basic", Base64Utils.encode(token).trim());
    header.put("X-PR-Id", token);

    // WebView sends these extra headers with this load request only.
    webView.loadUrl(url, header);

    newVersionHint = findViewById(R.id.new_version_hint);

    // Both preferences default to 510, so with neither stored the check below fails and the dot
    // stays hidden.
    int latestVersionCode =
      PandaApplication.getPrefs().getInt("latest_app_version_code", 510);
    int viewedVersionCode =
      PandaApplication.getPrefs().getInt("latest_app_version_clicked", 510);

    // Example: latest 520 and viewed 510 shows the dot. Once handleVersion stores 520 as viewed,
    // the next onCreate leaves it hidden.
    if (510 < latestVersionCode && viewedVersionCode < latestVersionCode) {
      newVersionHint.setVisibility(View.VISIBLE);
    }

  }

  @Override
  protected void initViews() {

  }

  @Override
  protected void onDestroy() {
    // Disposing stops the version callbacks from touching views or opening dialogs after the
    // activity is gone.
    if (versionDisposable != null) {
      versionDisposable.dispose();
    }
    super.onDestroy();
  }

  private Disposable versionDisposable;

  /**
   * True while a version request is in flight. Both the success and error handlers reset it, so a
   * later tap can start a new request.
   */
  private boolean updating;

  @SuppressLint("CheckResult")
  public void popUpDialog(View view) {
    // Uses the same threshold as the dot: with no newer stored code, no request is made and only
    // the already-latest message appears.
    if (PandaApplication
      .getPrefs()
      .getInt("latest_app_version_code", 510)
      > 510) {
      // Repeated taps during a pending request are ignored.
      if (updating) {
        return;
      }
      updating = true;
      versionDisposable = Repository
        .getInstance()
        .getNewVersion(DeviceUtil.getAppVersionCode(this, -1))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          new Consumer<NewVersion>() {
            @Override
            public void accept(NewVersion newVersion) throws Exception {
              handleVersion(newVersion);
            }

            public void handleVersion(NewVersion newVersion) throws Exception {
              if (newVersion != null) {
                if (newVersion.getIs_update() == 1) {
                  // Records the server's version code as viewed, which hides the dot in later
                  // onCreate calls when it equals the stored latest code.
                  PandaApplication.getPrefs()
                    .putInt("latest_app_version_clicked", newVersion.getVersion_code());
                  final UpdateDialog updateDialog =
                    new UpdateDialog(AbortUsActivity.this, "" + newVersion.getDescription());
                  updateDialog.setOnNoCareClickListener(
                    new UpdateDialog.NoCareClickListener() {
                      @Override
                      public void onNoCare() {
                      }
                    });
                  // Only the value 1 counts as a forced update; any other value gives false.
                  updateDialog.setForceUpdate(newVersion.getForce_update() == 1);
                  // Back presses and outside touches cannot dismiss the dialog.
                  updateDialog.setCancelable(false);

                  DialogInterface.OnDismissListener dismissListener =
                    new DialogInterface.OnDismissListener() {
                      @Override
                      public void onDismiss(DialogInterface dialog) {
                        if (updateDialog != null) {
                          updateDialog.clearNoCareClickListener();
                        }
                      }
                    };
                  updateDialog.setOnDismissListener(dismissListener);
                  updateDialog.show();
                } else {
                  // Reached when is_update is anything but 1. A null response takes the branch
                  // below with the same result.
                  showLatestVersionHint();
                }
              } else {
                showLatestVersionHint();
              }
              // Sent after every successful response, whichever branch ran above.
              LocalBroadcastManager.getInstance(PandaApplication.getInstance())
                .sendBroadcast(new Intent("com.zenvelix.update_leader_board_hint"));

              // Any successful check hides the dot, including when no update was offered.
              if (newVersionHint != null) {
                newVersionHint.setVisibility(View.GONE);
              }

              updating = false;
            }
          },
          new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              handleError(throwable);
            }

            public void handleError(Throwable throwable) throws Exception {
              // On failure the dot stays as it was, and clearing the flag allows a retry.
              showError2(throwable);
              updating = false;
            }
          });
    } else {
      showLatestVersionHint();
    }
  }

  /**
   * Shows the already-latest message with a single OK button whose handler does nothing.
   */
  protected void showLatestVersionHint() {
    DialogUtil.showMessageDialog(
      AbortUsActivity.this,
      R.string.alresdy_latest_version_hint,
      0,
      null,
      R.string.ok,
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
      });
  }

}
