/*
 * Runs the login screen. onCreate sets the slide-in transition and layout, creates a
 * LoginPresenterImpl bound to this activity, and then wires the views, so the presenter exists
 * before initViews calls setFromGuide on it. Clicks go through one switch in onClick, which either
 * calls the presenter or toggles and animates the extra-options panel and the email field. The
 * presenter answers through onLoginResult and enableSendButton. onLoginResult picks the next
 * screen from intent extras and always finishes, and the overridden finish plays the matching
 * slide-out transition.
 */
package com.zenvelix.chinese.view.page.loginin;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.EmailValidator;
import com.zenvelix.chinese.view.page.AccountPresenter;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.widget.KeyboardLayout;

/**
 * Login screen. The Google and Facebook buttons go to the presenter's signInWithGoogle and
 * signInWithFacebook. The email field only sends a feedback email, and the send button stays
 * disabled until the presenter answers.
 */
public class LoginActivity extends BaseActivity implements LoginContract.LoginView, View.OnClickListener {

    LoginContract.LoginPresenter presenter;


    View sendButton, emailLayout;
    EditText emailInput;
    ScrollView scrollView;
    KeyboardLayout keyboardLayout;
    View otherOptionsView;
    View packToggleView;
    ImageView packIcon;

    /**
     * Holds the most recent YoYo animation; each click that animates overwrites it.
     */
    private YoYo.YoYoString animation ;

    private AccountPresenter basePresenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_fade_out);
        setContentView(R.layout.fragment_qa_login);
        presenter = new LoginPresenterImpl(this);
        initViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.close_iv).setOnClickListener(this);
        findViewById(R.id.sign_in_button_facebook).setOnClickListener(this);
        findViewById(R.id.sign_in_button_google).setOnClickListener(this);
        findViewById(R.id.login_agree_privacy_policy).setOnClickListener(this);
        findViewById(R.id.sign_in_button_fk).setOnClickListener(this);
        // Both views must be found before setupKeyboardListener runs, because its callback scrolls
        // scrollView.
        keyboardLayout = (KeyboardLayout)findViewById(R.id.main);
        scrollView = (ScrollView)findViewById(R.id.sll);
        setupKeyboardListener();

        // Always true here, so LoginPresenterImpl.onLoginResult never finishes the RouteActivity
        // stack for this screen. This flag is separate from the from_guide_user intent extra that
        // onLoginResult below reads.
        presenter.setFromGuide(true);

        packToggleView= findViewById(R.id.ll_other_pack);
        packToggleView.setOnClickListener(this);
        packIcon = (ImageView)findViewById(R.id.pack);
        otherOptionsView = findViewById(R.id.ll_other);
        emailLayout = findViewById(R.id.ll_email);
        emailInput = (EditText) findViewById(R.id.et_email);
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(this);

        basePresenter = new AccountPresenter(this);

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public Context getContext() {
        // Returns the context field inherited from BaseActivity; LoginPresenterImpl checks it for
        // null before touching the view.
        return context;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the presenter after the base class has seen it,
        // whatever the request code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                // Sets the application-wide configReady flag before closing, on this path only;
                // login results finish without setting it.
                PandaApplication.configReady = true;
                finish();
                break;
            case R.id.sign_in_button_google:
                presenter.signInWithGoogle();
                break;
            case R.id.sign_in_button_fk:
                // Swaps the button for the email field in place; the panel toggle below reverses
                // this.
                v.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
                animation = YoYo.with(Techniques.FadeInDown).duration(200).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).playOn(emailLayout);
                break;

            case R.id.ll_other_pack: // 下拉Menu
                // Opening or closing the panel always resets this area to the button state, with
                // the email field hidden.
                findViewById(R.id.sign_in_button_fk).setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);

                // The icon's selected state is the only record of whether the panel is open. The
                // first click selects it and shows the panel; the next deselects it and hides the
                // panel.
                packIcon.setSelected(!packIcon.isSelected());
                if (packIcon.isSelected()) {
                    otherOptionsView.setVisibility(View.VISIBLE);

                    animation = YoYo.with(Techniques.FadeInDown)
                            .duration(200).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .playOn(otherOptionsView);
                } else {
                    // The view is set GONE only in onEnd, so it stays visible while it fades out.
                    animation = YoYo.with(Techniques.FadeOutUp).onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            otherOptionsView.setVisibility(View.GONE);
                        }
                    }).duration(200).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .playOn(otherOptionsView);
                }
                break;
            case R.id.send:
                // Only a valid address disables the button, which stays disabled until the
                // presenter calls enableSendButton. An invalid address shows a message and leaves
                // the button enabled.
                if (EmailValidator.isValid(emailInput.getText().toString())) {
                    sendButton.setEnabled(false);
                    presenter.sendFeedbackEmail(emailInput.getText().toString());
                } else {
                    showErrorMessage("Invalid email address");
                }
                break;
            case R.id.sign_in_button_facebook:
                presenter.signInWithFacebook();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginResult(boolean isSuccess, boolean isTestFirstEntry) {

        // A success with the from_guide_user extra set finishes here. Only when isTestFirstEntry
        // is true does it first save test_first_page as 1 and open RouteActivity with route_id 1.
        // Every other case, including a failed login, goes to the else branch.
        boolean fromGuide = getIntent().getBooleanExtra("from_guide_user", false);
        if(isSuccess && fromGuide) {
            if(isTestFirstEntry) {
                PandaApplication.getPrefs().putInt("test_first_page", 1);
                Intent intent = new Intent(this, RouteActivity.class);
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 1);
                startActivity(intent);
            }
            finish();
        }else {
            // With no_anonymously absent or false, RouteActivity opens with route_id 1; with it
            // true, the login_update_ui broadcast is sent instead. For example, success with
            // from_guide_user false and no_anonymously true sends the broadcast and then finishes.
            boolean showGuidePage = !getIntent().getBooleanExtra("no_anonymously", false);
            if(showGuidePage) {
                Intent intent = new Intent(this, RouteActivity.class);
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 1);
                startActivity(intent);
            }else{
                sendBroadcast(new Intent("com.zenvelix.login_update_ui"));
            }
            finish();
        }
    }

    @Override
    public void enableSendButton() {
        sendButton.setEnabled(true);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_fade_in, R.anim.slide_bottom_out);
    }

    /**
     * Scrolls to the bottom only when the keyboard appears; hiding the keyboard does nothing.
     */
    public void setupKeyboardListener(){
        keyboardLayout.setKeyboardListener(new KeyboardLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean isShow, int height) {
                if(isShow){
                    scrollToBottom();
                }
            }
        });
    }

    private void scrollToBottom(){
        // The scroll runs 100 ms after the keyboard event rather than at once, and targets the
        // scroll view's bottom coordinate.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getBottom());
            }
        }, 100);
    }
}
