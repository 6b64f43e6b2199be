package com.zenvelix.chinese.view.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvelix.chinese.view.page.LoginTipDialogActivity;
import com.zenvelix.chinese.view.page.loginin.LoginActivity;
import com.zenvelix.chinese.view.page.logindialog.LoginDialog;

/**
 * Registered by every resumed BaseActivity; turns the token-failure broadcasts into the login
 * screens.
 * <ul>
 * <li>"...token.faild.3rd_login" (a page needs a signed-in user; LoginTipDialog's login button):
 * LoginDialog. A page's request carries "login_view_type", and the user then stays on that page:
 * the dialog gets "no_anonymously", which hides the guest button and refreshes the page after
 * sign-in instead of going home.</li>
 * <li>"...token.faild.tip_dialog" (server code 10003): LoginTipDialogActivity.</li>
 * <li>"...token.faild" and "...token.faild.guide_user": LoginActivity, the latter with
 * "from_guide_user".</li>
 * </ul>
 */
public class TokenFailedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent login;
        if ("com.chinese.zenvelix.token.faild.3rd_login".equals(action)) {
            login = new Intent(context, LoginDialog.class);
            login.putExtra("no_anonymously", intent.hasExtra("login_view_type"));
        } else if ("com.chinese.zenvelix.token.faild.tip_dialog".equals(action)) {
            login = new Intent(context, LoginTipDialogActivity.class);
        } else if ("com.chinese.zenvelix.token.faild.guide_user".equals(action)) {
            login = new Intent(context, LoginActivity.class);
            login.putExtra("from_guide_user", true);
        } else if ("com.chinese.zenvelix.token.faild".equals(action)) {
            login = new Intent(context, LoginActivity.class);
        } else {
            return;
        }
        if (!(context instanceof Activity)) {
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(login);
    }
}
