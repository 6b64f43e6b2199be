/*
 * Shows a full-screen share sheet for an item whose id and type come from the launching intent. A
 * tap on Facebook, Twitter or the link option first asks the repository for a share link, then
 * hands it to the matching sharer or copies it. For Facebook and Twitter, the outcome is reported
 * through shareWithResult, called from the Facebook callback, the Twitter broadcast receiver or
 * onActivityResult, and that call closes the activity. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.zenvelix.chinese.view.page.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.ShareUtils;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseActivity;

import io.reactivex.functions.Consumer;

public class ShareDialogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Facebook dialog results reach the registered callback only through onActivityResult
     * forwarding them here.
     */
    CallbackManager callbackManager;
    ShareDialog facebookDialog;
    String shareId, shareType;

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than upload success is reported as a failed Twitter share; given
            // the filter, that means upload failure.
            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
                shareWithResult("Twitter", true);
            } else {
                shareWithResult("Twitter", false);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the extra is already on the intent when the base class
        // handles creation.
        getIntent().putExtra("need_show_status_bar", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // MATCH_PARENT for width and height, so the window fills the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Either value may be null if the intent lacks it; both are passed as they are with every
        // share request and report.
        shareId = getIntent().getStringExtra("id");
        shareType = getIntent().getStringExtra("type");

        setupFacebook();
        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
        filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
        registerReceiver(shareReceiver, filter);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.bg).setOnClickListener(this);
        findViewById(R.id.facebook).setOnClickListener(this);
        findViewById(R.id.twitter).setOnClickListener(this);
        findViewById(R.id.link).setOnClickListener(this);
    }

    private void shareToChannel(final String channel) {
        // Passes 2 as the first argument, where shareWithResult passes 1 or 0.
        Repository.getInstance().shared(2, shareType, shareId, channel)
                .subscribe(new Consumer<String>() {
            @Override
            public void accept(String link) throws Exception {
                onResult(link);
            }

            public void onResult(String link) throws Exception {
                com.socks.library.KLog.i("","----------",link);
                // An empty link does nothing: no share, no message, and the screen stays open.
                if (!StringUtils.isEmpty(link)) {
                    if (channel.equals("Facebook")) {
                        ShareUtils.shareLink(link, ShareDialogActivity.this);
                    } else if (channel.equals("Twitter")) {
                        ShareUtils.shareToTwitter(link, ShareDialogActivity.this);
                    } else {
                        ShareUtils.copyToClipboard(link, ShareDialogActivity.this);
                        showErrorMessage(getString(R.string.share_copy_lick_success));
                        hideProgress();
                        finish();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onError(throwable);
            }

            public void onError(Throwable e) throws Exception {
                showError2(e);
            }
        });
    }

    private void shareWithResult(String channel, final boolean success) {
        // Reports 1 for success and 0 otherwise, then closes the screen whether the report call
        // succeeds or errors.
        Repository.getInstance().shared(success ? 1 : 0, shareType, shareId, channel)
                .subscribe(new Consumer<String>() {
            @Override
            public void accept(String link) throws Exception {
                onResult(link);
            }

            public void onResult(String s) throws Exception {
                if (success) {
                    showErrorMessage("Successfully shared!");
                    // Only successful shares of type topic send the local count-update broadcast.
                    if (shareType != null && "topic".equals(shareType)) {
                        Intent intent = new Intent("dict_home_update_view_or_share_count");
                        intent.putExtra("dict_home_update_view_type", 2);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    }
                }
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onError(throwable);
            }

            public void onError(Throwable e) throws Exception {
                showError2(e);
                finish();
            }
        });
    }

    private void setupFacebook() {
        callbackManager = CallbackManager.Factory.create();
        facebookDialog = new ShareDialog(this);
        // Success, cancel and error each end in shareWithResult; cancel and error both count as
        // failure.
        facebookDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                shareWithResult("Facebook", true);
            }

            @Override
            public void onCancel() {
                shareWithResult("Facebook", false);
            }

            @Override
            public void onError(FacebookException error) {
                shareWithResult("Facebook", false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what lets the Facebook callback registered in setupFacebook fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Results for request code 10086 are treated as a Twitter share: RESULT_OK is success,
        // anything else is failure.
        if(requestCode == 10086) {
            if (resultCode == RESULT_OK) {
                shareWithResult("Twitter", true);
            } else {
                shareWithResult("Twitter", false);
            }
        }
        com.socks.library.KLog.i("", requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stays active for the activity's
        // whole life.
        unregisterReceiver(shareReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bg:
                finish();
                break;
            case R.id.facebook:
                // Facebook and Twitter taps show no loading dialog; the link request starts
                // straight away.
                shareToChannel("Facebook");
                break;
            case R.id.twitter:
                shareToChannel("Twitter");
                break;
            case R.id.link:
                // Only the copy-link path calls showLoadingDialog before requesting. Only this path calls
                // hideProgress on its result.
                showLoadingDialog();
                shareToChannel("");
                break;
        }
    }
}
