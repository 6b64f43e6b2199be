/*
 * Presents sign-in choices and hands each one to a LoginContract presenter built with this
 * activity as its view, then acts when the presenter reports success. The boolean extra
 * "no_anonymously" shapes both ends of the flow. At start it hides the guest option and tells the
 * presenter. On success it swaps opening RouteActivity for a broadcast. Activity results are
 * passed straight to the presenter.
 */
package com.zenvelix.chinese.view.page.logindialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.RouteActivity;

public class LoginDialog extends BaseActivity implements View.OnClickListener,LoginContract.LoginView {
    LoginContract.LoginPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_dialog);
        setTitle("");
        // The presenter is created before initViews because initViews may call setNoAnonymously on
        // it.
        presenter=new LoginPresenterImpl(this);
        initViews();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.sign_in_button_facebook).setOnClickListener(this);
        findViewById(R.id.sign_in_button_google).setOnClickListener(this);
        findViewById(R.id.sign_in_button_anonymously).setOnClickListener(this);
        findViewById(R.id.login_dialog_contact).setOnClickListener(this);
        // The extra defaults to false, so a caller that omits it keeps the guest button and gets
        // the route-on-success behaviour.
        if(getIntent().getBooleanExtra("no_anonymously",false)){
            findViewById(R.id.sign_in_button_anonymously).setVisibility(View.GONE);
            presenter.setNoAnonymously(true);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, so the presenter decides which ones
        // it handles.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_in_button_anonymously:
                //以访客身份使用
                presenter.signInAnonymously();
                break;
            case R.id.sign_in_button_google:
                //使用Google登陆
                presenter.signInWithGoogle();
                break;
            case R.id.sign_in_button_facebook:
                //使用Facebook登陆
                presenter.signInWithFacebook();
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
        // This reads the same extra as initViews. When it is absent or false, the dialog opens
        // RouteActivity with route_id 1 and the status bar flag. Otherwise it opens nothing and
        // only sends the "com.zenvelix.login_update_ui" broadcast.
        if(!getIntent().getBooleanExtra("no_anonymously",false)) {
            Intent toRoute = new Intent(this, RouteActivity.class);
            toRoute.putExtra("need_show_status_bar", true);
            toRoute.putExtra("route_id", 1);
            startActivity(toRoute);
        }else{
            sendBroadcast(new Intent("com.zenvelix.login_update_ui"));
        }
        // The dialog closes after either branch.
        finish();
    }
}
