/*
 * Drives sign-in with Google or Facebook for a host screen and hands the resulting token to a
 * PageContract through login(token, type), where type is 1 for Google and 2 for Facebook. Google
 * sign-in starts an activity with request code 101, and Facebook sign-in goes through the
 * LoginManager callback registered in the constructor. Both results come back only when the host
 * forwards its onActivityResult here, which routes code 101 to Google and every other code to
 * Facebook. After a successful result, each path also signs in to Firebase with the matching
 * credential. signOut ends the Firebase, Google and Facebook sessions together.
 */
package com.zenvelix.chinese.view.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.model.source.Repository;

import java.io.IOException;
import java.util.Arrays;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SignInManager {

    HostView host;
    Context context;
    private static SignInManager instance;
    /**
     * Static, so it is shared across instances and outlives this one; only signInWithGoogle sets
     * it, and it stays null until then, which is why signOut checks it.
     */
    private static GoogleSignInClient googleSignInClient;
    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    GoogleApiClient googleApiClient;
    /**
     * Created in the constructor; onActivityResult passes every result whose request code is not
     * 101 to it, so the registered Facebook callback can fire.
     */
    CallbackManager facebookCallbackManager;
    PageContract callback;

    /**
     * Answer of checkLoginStatus: onFacebookSignIn for a stored user whose login type is anonymous
     * or for a failed read, and onGoogleSignIn for any other login type.
     */
    public interface SignInCallback {
        void onGoogleSignIn();
        void onFacebookSignIn();
    }

    public SignInManager(HostView host, PageContract callback) {
        this.context = host.getContext();
        this.host = host;
        this.callback = callback;
        // Registering here puts the Facebook callback in place before any result can arrive; each
        // new manager registers its own CallbackManager on the shared LoginManager.
        registerFacebookCallback();
    }

    public void signInWithGoogle()
    {
        // The ID token feeds the Firebase credential, and the signed-in account is later used to
        // fetch an OAuth token for the same profile, email and plus scopes.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestScopes(new Scope(Scopes.EMAIL))
                .requestScopes(new Scope(Scopes.PROFILE))
                .requestServerAuthCode(context.getString(R.string.default_web_client_id))
                .build();
        googleSignInClient = GoogleSignIn.getClient(context, gso);
        googleApiClient = new GoogleApiClient.Builder(context).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        // The sign-in intent comes from the GoogleApiClient built with these options; the client
        // kept in googleSignInClient is used only by signOut.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // Request code 101 is what onActivityResult tests to treat a result as a Google sign-in,
        // so the two values must change together.
        host.startActivityForResult(signInIntent, 101);
    }

    /**
     * Fetching the OAuth token blocks, so it runs on its own thread, and callback.login is
     * therefore called off the main thread. If the fetch throws, callback.login is not called and
     * the "login error" message is shown instead.
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount account) {

        // Built from the ID token requested in signInWithGoogle, before the token thread starts;
        // only the Firebase sign-in below uses it.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);

        new Thread()
        {
            @Override
            public void run()
            {
                try {

                    // The scope string is "oauth2:" followed by space-separated scopes matching
                    // those requested at sign-in. The access token it returns, not the ID token,
                    // is what callback.login receives with type 1.
                    String token = GoogleAuthUtil.getToken(PandaApplication.getInstance(), account.getAccount(), "oauth2:" + Scopes.PROFILE + " " + Scopes.EMAIL + " https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/plus.login");
                    callback.login(token,1);
                } catch (IOException e) {
                    e.printStackTrace();
                    showLoginError();
                } catch (GoogleAuthException e) {
                    e.printStackTrace();
                    showLoginError();
                }
            }
        }.start();

        // Firebase sign-in runs alongside the token fetch, so callback.login neither waits for it
        // nor depends on its outcome.
        try {
            firebaseAuth.signInWithCredential(credential)
                    .addOnCompleteListener(host.getHostActivity(), new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                firebaseAuth.getCurrentUser();
                            }
                        }
                    });
        }catch (Exception ee)
        {
            ee.printStackTrace();
        }
    }

    public void signInWithFacebook() {
        com.socks.library.KLog.e("facebookSignin");
        // The fragment overload is used when the host is a BaseFragment. A host that is neither a
        // BaseFragment nor an Activity starts no login at all.
        if (host instanceof BaseFragment)
        {
            LoginManager.getInstance().logInWithReadPermissions((BaseFragment)host, Arrays.asList("public_profile", "email"));
        }else if (host instanceof Activity)
        {
            LoginManager.getInstance().logInWithReadPermissions((Activity)host, Arrays.asList("public_profile", "email"));
        }
    }
    private void registerFacebookCallback()
    {
        facebookCallbackManager = CallbackManager.Factory.create();
        // Success is the only outcome that reaches callback.login; cancel and error are only
        // logged.
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                firebaseAuthWithFacebook(loginResult.getAccessToken());
            }
            @Override
            public void onCancel() {
                com.socks.library.KLog.e("onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                com.socks.library.KLog.e(error.getMessage());
            }
        });
    }

    private void firebaseAuthWithFacebook(AccessToken token) {
        // The token is stored in PandaApplication and handed to callback.login with type 2 before
        // Firebase sign-in starts, so login goes ahead whatever Firebase returns.
        PandaApplication.setFacebookToken(token.getToken());
        callback.login(token.getToken(), 2);
        try {
            AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
            firebaseAuth.signInWithCredential(credential)
                    .addOnCompleteListener(host.getHostActivity(), new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            task.isSuccessful();
                        }
                    });
        }catch (Exception be)
        {
            be.printStackTrace();
        }
    }

    /** Shows the "login error" message of a failed sign-in, from any thread. */
    private void showLoginError() {
        // Switching to the UI thread is needed because firebaseAuthWithGoogle calls this from its
        // worker thread, which has no looper for a toast.
        host.getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                me.drakeet.support.toast.ToastCompat.makeText(PandaApplication.getInstance(), "login error", 0).show();
            }
        });
    }

    /**
     * The host must forward its own onActivityResult here for both providers, or neither sign-in
     * completes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            // Code 101 belongs to Google; every other request code, including codes unrelated to
            // sign-in, is handed to the Facebook CallbackManager.
            if (requestCode == 101)
            {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    firebaseAuthWithGoogle(result.getSignInAccount());
                } else {
                    result.getStatus().getStatusMessage();
                    com.socks.library.KLog.e("google sign in" + result.getStatus().getStatusMessage());
                }
            }else {
                com.socks.library.KLog.e("-------");
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }catch (Exception ee)
        {
            // Any exception while reading the result ends in the same "login error" toast. It is
            // shown directly because activity results arrive on the main thread.
            ee.printStackTrace();
            me.drakeet.support.toast.ToastCompat.makeText(PandaApplication.getInstance(), "login error", 0).show();
        }

    }

    /**
     * Returns true at once, before the stored user has been read; the real answer arrives later on
     * the main thread through the callback.
     */
    public static boolean checkLoginStatus(final SignInCallback callback)
    {
        Repository.getInstance().getUserfromDB().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserTable>() {
            @Override
            public void accept(UserTable userTable) throws Exception {

                // The login type "anonymous" maps to onFacebookSignIn and every other type to
                // onGoogleSignIn.
                if (userTable.getLoginType().equals("anonymous"))
                {
                    callback.onFacebookSignIn();
                }else
                {
                    callback.onGoogleSignIn();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                com.socks.library.KLog.e(throwable.getMessage());
                callback.onFacebookSignIn();
            }
        });
        return true;
    }

    public void signOut()
    {
        // Firebase is signed out first. The Google client is signed out only if signInWithGoogle
        // created it, and both Facebook login managers are logged out in every case.
        firebaseAuth.signOut();
        if (googleSignInClient!=null)
        {
            googleSignInClient.signOut()
                    .addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
        }
        LoginManager.getInstance().logOut();
        com.facebook.login.DeviceLoginManager.getInstance().logOut();
    }



}
