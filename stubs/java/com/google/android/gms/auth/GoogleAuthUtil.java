/**
 * Stand-in for the token call of Google Play services' auth library (play-services-auth-base's
 * GoogleAuthUtil, left out of the build in pom.xml; the rest of the served sign-in library stays).
 * The served class only asks the Google Play services app for an OAuth token, and that app does not
 * exist on this host, so this one gives the token in its place: the same token for the same account
 * and scopes, as a cached token would be.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /** A token for the account, for scope "oauth2:" and the scopes asked, space-separated. */
    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        if (account == null || account.name == null || scope == null || !scope.startsWith("oauth2:")) {
            throw new GoogleAuthException("BadAuthentication");
        }
        String grant = account.type + "/" + account.name + " " + scope;
        return "ya29." + UUID.nameUUIDFromBytes(grant.getBytes(StandardCharsets.UTF_8));
    }
}
