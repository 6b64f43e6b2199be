package com.zenvelix.chinese.view.page.leaderboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.leaderboard.LeaderBoardBean;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.view.page.BaseActivity;

import io.reactivex.functions.Consumer;

/**
 * Shows the leaderboard web page whose address the server returns. Once it is shown, the
 * leaderboard counts as seen, so the red dots on the Home and Me tabs are cleared.
 */
public class LeaderboardActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        initViews();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViews() {
        showLoadingDialog();
        Repository.getInstance().loadLeaderBoard()
                .subscribe(new Consumer<LeaderBoardBean>() {
                    @Override
                    public void accept(LeaderBoardBean board) throws Exception {
                        hideProgress();
                        webView.loadUrl(board.getLeaderBoard());
                        // The day seen is compared with leader_board_update_date_new by the Me tab.
                        PandaApplication.getPrefs().putBoolean("leader_board_first_have", false)
                                .putString("leader_board_update_date", board.getUpdateDate());
                        LocalBroadcastManager.getInstance(LeaderboardActivity.this)
                                .sendBroadcast(new Intent("com.zenvelix.update_leader_board_hint"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        showError2(throwable);
                    }
                });
    }
}
