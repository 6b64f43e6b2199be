package com.zenvelix.chinese.view.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A screen that can host sign-in: SignInManager starts the provider screens through it.
 */
public interface HostView extends LoginView {
    Context getContext();

    Activity getHostActivity();

    void startActivityForResult(Intent intent, int requestCode);
}
